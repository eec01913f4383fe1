package com.ixlavex.moudles.main.old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class MyRefreshHeader extends ClassicsHeader {


    public MyRefreshHeader(Context context) {
        super(context);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRefreshHeader(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx,attrs,defStyle);
    }

    /**
     * True sets k to GONE, which also removes its layout space, and false sets it to VISIBLE.
     */
    public void setlastUpdateHide(boolean hide){
        if(hide){
            k.setVisibility(View.GONE);
        }else {
            k.setVisibility(View.VISIBLE);
        }
    }


}
