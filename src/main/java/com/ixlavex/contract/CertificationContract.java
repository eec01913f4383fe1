package com.ixlavex.contract;

import com.ixlavex.base.LoadingView;

/**
 * Real-name certification with a name and a mainland ID number.
 */
public interface CertificationContract {

    interface CertificationView extends LoadingView {
        void onSuccess();
    }
}
