/*
 * submit checks that name and ID number are both non-empty, showing a hint and stopping at the
 * first empty one, then sends them; on success it shows the server's message and tells the view,
 * and cancelRequest cancels the certification request by name.
 */
package com.ixlavex.presenter;

import android.text.TextUtils;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.StringBean;
import com.ixlavex.contract.CertificationContract;
import com.ixlavex.network.ApiClient;

/**
 * Sends the name and ID number for real-name certification; the server checks the ID number.
 */
public class CertificationPresenter extends BasePresenter<CertificationContract.CertificationView> {

    public CertificationPresenter(CertificationContract.CertificationView view) {
        super(view);
    }

    public void submit(String name, String idNumber) {
        if (TextUtils.isEmpty(name)) {
            view.showHint("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            view.showHint("请输入身份证号");
            return;
        }
        ApiClient.getInstance().certification(name, idNumber, reply((StringBean response) -> {
            view.showHint(response.data);
            view.onSuccess();
        }));
    }

    public void cancelRequest() {
        cancel("certification");
    }
}
