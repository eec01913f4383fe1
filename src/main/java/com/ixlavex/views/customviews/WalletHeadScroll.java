/*
 * Moves this layout, and fades its first child, in step with how far an enclosing AppBarLayout has
 * collapsed. On attach it finds the AppBarLayout (parent or grandparent), the first Toolbar among
 * its parent's children, and a RelativeLayout at child index 0. It then listens for offset changes
 * until detach. The first offset callback caches the toolbar, container and scroll-range heights,
 * and every callback turns the offset into a fraction from 1 to 0 and sets translation and alpha
 * from it.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlavex.R;

/**
 * @ClassName: WalletHeadScroll
 * @Description: 钱包内部区域定制
 */
public class WalletHeadScroll extends LinearLayout implements AppBarLayout.OnOffsetChangedListener {

    private float toolbarHeight;
    private float containerHeight;
    private float scrollRange;
    /**
     * Never reset, so the heights measured on the first callback are used for the view's whole
     * life.
     */
    private boolean initialized = false;
    private float collapsedOffset;

    private RelativeLayout container;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    public WalletHeadScroll(Context context) {
        this(context, null);
    }

    public WalletHeadScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads attribute index 0, which defaults to 0 when it is absent or when attrs is null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WalletHeadScroll);
        collapsedOffset = array.getDimension(0, 0f);
        array.recycle();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (!initialized) {
            measureViews();
            initialized = true;
        }
        // The offset runs from 0 (expanded) to -scrollRange (collapsed), so this goes from 1 to
        // 0. For example, appbar 300, toolbar 100 and offset -100 give 0.5. If the appbar is no
        // taller than the toolbar, this divides by 0.
        float onePercentageOfScroll = 1 - (-verticalOffset / scrollRange);
        applyOffset(onePercentageOfScroll, verticalOffset);
    }

    private void measureViews() {
        // If no Toolbar or AppBarLayout was found at attach time, these calls throw
        // NullPointerException.
        toolbarHeight = toolbar.getHeight();
        if (container != null) containerHeight = container.getHeight();
        // The distance the offset can travel, for example 300 - 100 = 200.
        scrollRange = appBarLayout.getHeight() - toolbar.getHeight();
    }

    private void applyOffset(float percentage, int verticalOffset) {
        // Cancels the bar's scroll and adds a shrinking share of the toolbar height: with toolbar
        // 100 and range 200, offset 0 gives 100, -100 gives 100 + 50 = 150, and -200 gives 200.
        float availableOffset = -verticalOffset + (toolbarHeight * percentage);

        setContainerOffset(availableOffset);
        if (container != null) {
            // The child slides down by up to toolbarHeight and fades out: at fraction 0.5 that is
            // 50 px and alpha 0.5.
            container.setTranslationY(toolbarHeight * (1 - percentage));
            container.setAlpha(percentage);
        }
    }

    public void setContainerOffset(float availableOffset) {
        setTranslationY(availableOffset);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindViews();
        // Skipped in the layout editor preview, where the view stays untranslated.
        if (!isInEditMode()) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // appBarLayout is null when no AppBarLayout ancestor was found.
        if (appBarLayout != null) appBarLayout.removeOnOffsetChangedListener(this);
        super.onDetachedFromWindow();
    }

    private void bindViews() {
        appBarLayout = findAppBarLayout();
        toolbar = findToolbar();
        container = findContainer();
    }

    @Nullable
    private RelativeLayout findContainer() {
        // Only index 0 is checked; with any other first child the container is null and only this
        // view moves.
        if (getChildAt(0) instanceof RelativeLayout)
            return (RelativeLayout) getChildAt(0);
        else return null;
    }

    @Nullable
    private Toolbar findToolbar() {
        // Searches direct siblings only, not nested views, and returns the first Toolbar in child
        // order.
        ViewGroup root = (ViewGroup) getParent();
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            View child = root.getChildAt(i);
            if (child instanceof Toolbar) return ((Toolbar) child);
        }
        return null;    // Illegal state
    }

    @Nullable
    private AppBarLayout findAppBarLayout() {
        // Checks only the parent and the grandparent.
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) return ((AppBarLayout) parent);
        else if (parent.getParent() instanceof AppBarLayout)
            return (AppBarLayout) parent.getParent();
        else return null; // Illegal State
    }
}
