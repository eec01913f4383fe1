/*
 * Changes the status bar of an activity's window: its colour, a transparent bar with the content
 * drawn beneath it, and dark icons.
 */
package com.ixlavex.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(int color, Activity activity) {
        Window window = activity.getWindow();
        // Window.setStatusBarColor takes effect only when the window draws system bar backgrounds
        // and is not translucent, hence these two flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public static void setTransparent(Activity activity) {
        setStatusBarColor(Color.TRANSPARENT, activity);
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps the flags already set, such as the light mode flag from setLightMode.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark status bar icons, for light screens.
     */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Existing flags are kept, so this combines with setTransparent whichever is called first.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
