/*
 * Draws the server-driven extras over the home screen and the side menu. MainActivity builds it
 * after its layout is set and passes it the presenter's results. The popup banner flows in two
 * steps: showBanner stores the banner, and a click or autoOpen shows it in a dialog. The VIP card,
 * the mall entry and the owner entry each open their page through activity.openWebPage.
 */
package com.ixlavex.moudles.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.DeviceOwner;
import com.ixlavex.bean.MenuIcon;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.VipCard;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.MessageDialog;

/**
 * What the server puts on top of the home screen: the popup banner, the menu entry, the VIP card
 * and the device owner's entry in the side menu, and messages for the user.
 */
class PopupHelper {

    private final MainActivity activity;
    private final ImageView popupBanner;
    private final View menuEntry, vipCard, ownerEntry;
    private final TextView messageEntry;
    /**
     * Set by showBanner and read by the dialog each time it opens, so the dialog always shows the
     * latest banner.
     */
    private BannerData banner;

    PopupHelper(MainActivity activity) {
        this.activity = activity;
        popupBanner = activity.findViewById(R.id.main_popup_banner);
        menuEntry = activity.findViewById(R.id.main_menu_entry);
        vipCard = activity.findViewById(R.id.drawer_vip);
        ownerEntry = activity.findViewById(R.id.drawer_owner);
        messageEntry = activity.findViewById(R.id.drawer_message);
        // popupBanner becomes visible in showBanner, which sets banner before that, so the dialog
        // has a banner to show.
        popupBanner.setOnClickListener(v -> showBannerDialog());
    }

    /** The side menu as the login allows: the user's own entries and the unread messages. */
    void refresh() {
        // A logout hides the VIP card and the owner entry. A login does not show them again,
        // because showVipCard and showDeviceOwner decide that.
        if (!UserInfo.getInstance().isLogin()) {
            vipCard.setVisibility(View.GONE);
            ownerEntry.setVisibility(View.GONE);
        }
        // For example, a stored count of 3 gives the counted label, while 0 or a logged-out user
        // gives the plain one.
        int count = UserInfo.getInstance().isLogin() ? AppConfig.getInstance().getInt("message_count", 0) : 0;
        messageEntry.setText(count > 0 ? activity.getString(R.string.main_message_count, count)
                : activity.getString(R.string.main_message));
    }

    /** Keeps the banner at hand on the home screen; autoOpen shows it at once. */
    void showBanner(boolean autoOpen, BannerData data) {
        banner = data;
        popupBanner.setVisibility(View.VISIBLE);
        ImageLoader2.load(data.pictureUrl, popupBanner);
        if (autoOpen) showBannerDialog();
    }

    private void showBannerDialog() {
        View view = View.inflate(activity, R.layout.dialog_main_banner, null);
        final CustomDialog dialog = new CustomDialog.CustomDialogBuilder(activity).setView(view).build();
        ImageView image = view.findViewById(R.id.popup_img);
        ImageLoader2.load(banner.pictureUrl, image);
        image.setOnClickListener(v -> {
            // A banner without skip opens nothing, and the dialog stays open.
            if (!banner.skip) return;
            dialog.dismiss();
            activity.openWebPage(banner.advertisingUrl, banner.name, false, "5");
        });
        view.findViewById(R.id.popup_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    void showMessage(String title, String message, boolean cancelable) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(title);
        // An empty message is given to the dialog as null.
        dialog.setContentText(TextUtils.isEmpty(message) ? null : message);
        dialog.setConfirmText(activity.getString(R.string.main_i_know));
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /** The server's menu entry, which opens the mall. */
    void showMenuIcon(final MenuIcon.DataBean menu) {
        // Hidden for a null entry or one whose showStatus is off. The click listener is bound
        // again on each call.
        boolean shown = menu != null && menu.showStatus;
        menuEntry.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) return;
        ((TextView) activity.findViewById(R.id.main_menu_name)).setText(menu.menuName);
        ImageLoader2.load(menu.menuIcon, (ImageView) activity.findViewById(R.id.main_menu_icon));
        // The only page opened with shopFlag set, and with no source.
        menuEntry.setOnClickListener(v -> activity.openWebPage(ApiUrls.MALL_URL, menu.menuName, true, ""));
    }

    /** Someone who looks after devices gets an entry to their page. */
    void showDeviceOwner(final DeviceOwner owner) {
        // Hidden unless the data is there and marks the user as an owner.
        boolean shown = owner.data != null && owner.data.owner;
        ownerEntry.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) ownerEntry.setOnClickListener(v ->
                activity.openWebPage(owner.data.url, activity.getString(R.string.main_device_owner), false, ""));
    }

    void showVipCard(final VipCard.VipData vip) {
        vipCard.setVisibility(vip == null ? View.GONE : View.VISIBLE);
        if (vip == null) return;
        TextView name = activity.findViewById(R.id.vip_name);
        TextView button = activity.findViewById(R.id.vip_btn);
        name.setText(vip.cardName);
        // A colour string that does not parse leaves black.
        name.setTextColor(color(vip.bgFontColor, Color.BLACK));
        ((TextView) activity.findViewById(R.id.vip_label)).setText(vip.labelTxt);
        // The shield shows only when headShield is "1".
        activity.findViewById(R.id.vip_shield).setVisibility("1".equals(vip.headShield) ? View.VISIBLE : View.GONE);
        button.setText(vip.btnTxt);
        button.setTextColor(color(vip.btnFontColor, Color.BLACK));
        button.setOnClickListener(v -> activity.openWebPage(vip.btnUrl, vip.cardName, false, ""));
    }

    void closeDrawer() {
        activity.setDrawerOpen(false);
    }

    /**
     * Color.parseColor throws on a string it cannot read, such as an unknown colour name. Any
     * RuntimeException gives the default colour.
     */
    private static int color(String value, int defaultColor) {
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
