/*
 * Wallet home screen: it shows the balance, a bounty amount, card and coupon counts, a deposit
 * status, and a clickable banner of promotions. A WalletPresenterImpl built in initData loads the
 * data and calls back showWallet and showBanner. The activity forwards its resume, refresh and
 * destroy events to the presenter as resume, reload and detach. showWallet also stores the URL and
 * deposit routing values that later clicks on the bounty and deposit rows read, so those rows do
 * nothing until wallet data has arrived.
 */
package com.ixlavex.moudles.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.WalletInfo;
import com.ixlavex.moudles.deposit.DepositPrivilegeActivity;
import com.ixlavex.moudles.deposit.pay.PayDepositActivity;
import com.ixlavex.moudles.ranking.BannerImageLoader;
import com.ixlavex.moudles.wallet.cardpackage.CardPackageActivity;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.AllDetailActivity;
import com.ixlavex.views.activities.TicketActivity;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener, WalletContract.WalletView, OnBannerListener {

    /**
     * These are values of the wallet data's whichDepositToGoTo field. openDeposit maps -1 to the
     * deposit payment screen, and 4, together with 2, to the privilege screen.
     */
    public static final int DEPOSIT_PAY = -1;
    public static final int EARN_SCORE = 4;

    private Banner banner;
    private FrameLayout loadingView;
    private TextViewTypeFace balanceText;
    private TextViewTypeFace bountyText;
    private TextViewTypeFace cardCountText;
    private TextViewTypeFace ticketCountText;
    private TextViewTypeFace depositText;
    private ImageView depositImage;
    private WalletContract.WalletPresenter walletPresenter;
    /**
     * Picture URLs are kept in the same order as bannerDataList, so a banner click position
     * indexes both lists.
     */
    private List<String> bannerImageUrls;
    private List<BannerData> bannerDataList;
    /* 押金跳转类型 */
    private int depositTarget = 0;
    /**
     * This field and the next two are filled by showWallet and read only by the click handlers.
     */
    private String depositPageUrl;
    private int depositTurn;
    private String contractCardUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_wallet);
        ImageView backBtn = (ImageView) findViewById(R.id.back);
        FrameLayout balance = (FrameLayout) findViewById(R.id.item_yue_fl);
        balanceText = (TextViewTypeFace) findViewById(R.id.item_yue_tv);
        FrameLayout bountyFl = (FrameLayout) findViewById(R.id.item_bounty_fl);
        bountyText = (TextViewTypeFace) findViewById(R.id.item_bounty_tv);
        FrameLayout cardFl = (FrameLayout) findViewById(R.id.item_card_fl);
        cardCountText = (TextViewTypeFace) findViewById(R.id.item_card_tv);
        FrameLayout ticketFl = (FrameLayout) findViewById(R.id.item_ticket_fl);
        ticketCountText = (TextViewTypeFace) findViewById(R.id.item_ticket_tv);
        FrameLayout depositFl = (FrameLayout) findViewById(R.id.item_deposit_fl);
        depositText = (TextViewTypeFace) findViewById(R.id.item_deposit_tv);
        depositImage = (ImageView) findViewById(R.id.item_deposit_img);
        banner = (Banner) findViewById(R.id.wallet_banner);
        loadingView = (FrameLayout) findViewById(R.id.loading);

        /* 设置 监听*/
        backBtn.setOnClickListener(this);
        balance.setOnClickListener(this);
        bountyFl.setOnClickListener(this);
        cardFl.setOnClickListener(this);
        ticketFl.setOnClickListener(this);
        depositFl.setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // initBanner must run before the presenter starts, because showBanner clears
        // bannerImageUrls, which is created there.
        initBanner();
        walletPresenter = new WalletPresenterImpl(this);
        walletPresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        walletPresenter.detach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        walletPresenter.resume();
    }

    @Override
    public void onRefresh() {
        walletPresenter.reload();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // loadingView is assigned in initView, so initView must have run before showLoading or
        // hideLoading.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(View.GONE);
    }

    private void initBanner() {
        //设置图片集合
        bannerImageUrls = new ArrayList<>();
        //设置banner样式
        banner.setBannerStyle(1);
        //设置轮播时间间隔
        banner.setDelayTime(2000);
        //设置指示器位置和图片加载器
        banner.setIndicatorGravity(7);
        banner.setImageLoader(new BannerImageLoader());
        //设置点击banner
        banner.setOnBannerListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.item_yue_fl:
                openActivity(BalanceActivity.class);
                break;
            case R.id.item_bounty_fl:
                // The bounty row does nothing while the received contract card URL is null or
                // empty.
                if (!TextUtils.isEmpty(contractCardUrl)) {
                    openWebPage(contractCardUrl);
                }
                break;
            case R.id.item_card_fl:
                openActivity(CardPackageActivity.class);
                EventTracker.track(R.string.click_wallet_kabao);
                break;
            case R.id.item_ticket_fl:
                openActivity(TicketActivity.class);
                break;
            case R.id.item_deposit_fl:
                openDeposit();
                break;
            case R.id.title_right:
                Intent intent = new Intent(MPApplication.getContext(), AllDetailActivity.class);
                intent.putExtra("all_detail_title", getString(R.string.all_detail_consume_title));
                intent.putExtra("all_detail_exercise_flag", false);
                openActivity(intent);
                break;
        }
    }

    private void openDeposit() {
        // Routing works by depositTarget. 0, which is also the value before any wallet data
        // arrives, does nothing. -1 opens PayDepositActivity, 1 opens depositPageUrl as a web
        // page, and 2 and 4 open DepositPrivilegeActivity with depositTurn. Any other value, such
        // as 3, falls through the switch and does nothing. Example: whichDepositToGoTo 2 with turn
        // 1 opens the privilege screen with the extra set to 1.
        if (depositTarget==0){
            return;
        }
        switch (depositTarget) {
            case DEPOSIT_PAY:
                openActivity(PayDepositActivity.class);
                break;
            case 1:
                openWebPage(depositPageUrl);
                break;
            case 2:
            case EARN_SCORE:
                Intent intent = new Intent(MPApplication.getContext(), DepositPrivilegeActivity.class);
                intent.putExtra("privilet_deposit_transfer_card_state", depositTurn);
                intent.putExtra("event_key_from_page", "from_wallet");
                openActivity(intent);
                break;
        }
    }

    @Override
    public void showWallet(WalletInfo.Wallet wallet) {
        // The cash and cashback balances are also stored in the UserInfo singleton, outside this
        // screen.
        UserInfo.getInstance().setPrivilegeWalletMoney(wallet.cashBalance, wallet.cashbackBalance);
        // 余额
        balanceText.setText(String.format("%s 元", MoneyFormatter.format(wallet.totalBalance)));
        // 产品悬赏
        contractCardUrl = wallet.incentivePayment.contractCardUrl;
        bountyText.setText(String.format("%s 元", MoneyFormatter.format(wallet.incentivePayment.incentivePayment)));
        // 卡包
        cardCountText.setText(String.format("%s 张", wallet.cardTotal));
        // 优惠券
        ticketCountText.setText(String.format("%s 张", wallet.couponTotal));
        // 押金
        depositText.setText(wallet.goToDTO.depositDesc);
        // A deposit status of 0, 2 or 3 picks the first colour; any other status, such as 1, picks
        // the second.
        depositText.setTextColor(Color.parseColor(wallet.depositStatus == 0 || 2 == wallet.depositStatus || 3 == wallet.depositStatus ?
                "#FF7D7D" : "#333333"));
        depositTarget = wallet.goToDTO.whichDepositToGoTo;
        // The arrow image is shown only for a non-zero target.
        depositImage.setVisibility(depositTarget == 0 ? View.INVISIBLE : View.VISIBLE);
        depositTurn = wallet.goToDTO.turn;
        depositPageUrl = wallet.goToDTO.pageUrl;
    }

    @Override
    public void showBanner(List<BannerData> bannerDataList) {
        // A null or empty list hides the banner and returns early, keeping the previous list and
        // URLs for clicks.
        if (bannerDataList != null && bannerDataList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
            return;
        }
        this.bannerDataList = bannerDataList;
        // Clearing first keeps exactly one URL per banner entry when showBanner is called again.
        bannerImageUrls.clear();
        for (BannerData data : bannerDataList) {
            bannerImageUrls.add(data.pictureUrl);
        }
        banner.setImages(bannerImageUrls);
        banner.start();
    }


    @Override
    public void OnBannerClick(int position) {
        // The position indexes the list from the last non-empty showBanner call; entries that are
        // null or whose skip flag is false ignore the click.
        BannerData bannerData = bannerDataList.get(position);
        if (bannerData == null || !bannerData.skip) {
            return;
        }
        openWebPage(bannerData.advertisingUrl);
    }
}
