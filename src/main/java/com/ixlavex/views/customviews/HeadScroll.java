/*
 * Animates a header container inside an AppBarLayout as the bar collapses. On each offset callback
 * it turns the scroll offset into a scale that runs from 1 when expanded to 0 when collapsed. That
 * scale drives the image's scale, the text size, the padding, the container height and the
 * vertical translation. Views are bound in onAttachedToWindow: the AppBarLayout is the parent or
 * grandparent, the Toolbar is a sibling under the same parent, and the image or text is whichever
 * type child 0 has. Sizes are captured once, on the first offset callback, and the listener is
 * removed on detach.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlavex.R;
import com.ixlavex.utils.DensityUtils;

public class HeadScroll extends LinearLayout implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout appBarLayout;
    private RoundedImageView image;
    private TextViewTypeFace textView;
    private Toolbar toolbar;

    /**
     * Extra top space in px. It is added to the captured text height and applied as top padding
     * multiplied by scale, so it shrinks to 0 when collapsed.
     */
    private float topPadding;
    /**
     * App bar height minus toolbar height, captured once; this is the distance over which scale
     * runs from 1 down to 0.
     */
    private float scrollRange;
    private float minImageScale;
    /**
     * Start heights for the interpolation; each one moves toward toolbarHeight as the bar
     * collapses.
     */
    private float imageHeight, textHeight, toolbarHeight;
    private float maxPaddingLeft;
    private float minPaddingLeft;
    private float maxTextSize;
    private float minTextSize;

    /**
     * Makes the sizes get measured only after layout has given the views real heights, and not
     * re-read from the views this class itself resizes while animating.
     */
    private boolean initialized = false;

    public HeadScroll(Context context) {
        this(context, null);
    }

    public HeadScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Values are read by styleable index. The padding and text-size defaults are converted from dp
     * to px, while the image-scale default is a plain 0.8.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HeadScroll);

        minImageScale = array.getDimension(0, 0.8f);
        maxPaddingLeft = array.getDimension(1, DensityUtils.dp2px(40f));
        minPaddingLeft = array.getDimension(3, DensityUtils.dp2px(12f));
        minTextSize = array.getDimension(2, DensityUtils.dp2px(6f));
        maxTextSize = array.getDimension(4, DensityUtils.dp2px(10f));
        topPadding = array.getDimension(5, 0);

        array.recycle();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (!initialized) {
            captureSizes();
            initialized = true;
        }
        // Example: app bar 300, toolbar 100 gives scrollRange 200; a verticalOffset of -100 gives
        // scale 1 - 100/200 = 0.5.
        float scale = 1 - (float) (-verticalOffset) / scrollRange;
        updateLayout(scale, verticalOffset);
    }

    private void captureSizes() {
        toolbarHeight = toolbar.getHeight();
        scrollRange = appBarLayout.getHeight() - toolbar.getHeight();
        if (textView != null) {
            textHeight = textView.getHeight() + topPadding;
        }
        if (image != null) {
            imageHeight = image.getHeight();
        }
    }

    private void updateLayout(float scale, int verticalOffset) {
        float inverseScale = 1 - scale;
        // Undoes the app bar's own scroll (-verticalOffset) and adds a share of the toolbar height
        // that fades to 0. For offset -100, scale 0.5 and toolbar 100, the result is 100 + 50 =
        // 150.
        float containerOffset = -verticalOffset + scale * toolbar.getHeight();
        float containerHeight = 0;

        if (image != null) {
            float imageFactor;
            // Both branches move linearly from the captured height at scale 1 to the toolbar
            // height at scale 0. Example: image 160, toolbar 100, inverseScale 0.5 gives 160 - 60
            // * 0.5 = 130.
            if (imageHeight >= toolbarHeight) {
                imageFactor = imageHeight - (imageHeight - toolbarHeight) * inverseScale;
            } else {
                imageFactor = imageHeight + (toolbarHeight - imageHeight) * inverseScale;
            }
            containerHeight = imageFactor;
            // With minImageScale 0.8 at scale 0.5, the image scale is 0.8 + 0.2 * 0.5 = 0.9.
            float imgScale = minImageScale + (1 - minImageScale) * scale;
            setScaleImg(imgScale);
        }

        if (textView != null) {
            float textHeightFactor;
            if (textHeight >= toolbarHeight) {
                textHeightFactor = textHeight - (textHeight - toolbarHeight) * inverseScale;
            } else {
                textHeightFactor = textHeight + (toolbarHeight - textHeight) * inverseScale;
            }
            // When both an image and a text view are bound, this replaces the image-based height.
            containerHeight = textHeightFactor;
            // Left padding grows as the bar collapses, from minPaddingLeft to maxPaddingLeft,
            // while the text size shrinks from maxTextSize to minTextSize.
            int left = (int) (minPaddingLeft + (maxPaddingLeft - minPaddingLeft) * inverseScale);
            int top = (int) (topPadding * scale);
            setPaddingLeftTop(left, top);
            float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
            setTextSize(textSize);
        }

        // 滚动的距离
        setContainerOffset(containerOffset);
        setContainerHeight((int) containerHeight);
    }

    private void setTextSize(float textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void setPaddingLeftTop(int left, int top) {
        setPadding(left, top, 0, 0);
    }

    private void setScaleImg(float imgScale) {
        if (image != null) {
            image.setScaleX(imgScale);
            image.setScaleY(imgScale);
        }
    }

    public void setContainerOffset(float offset) {
        this.setTranslationY(offset);
    }

    /**
     * Writes straight into the existing layout params, so it needs the view to already sit in a
     * parent; requestLayout makes the new height take effect.
     */
    public void setContainerHeight(int height) {
        this.getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding runs on every attach. isInEditMode skips listener registration in the layout
        // editor.
        bindViews();
        if (!isInEditMode()) appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal happens before super, and only if an AppBarLayout was found when the view was
        // attached.
        if (appBarLayout != null) appBarLayout.removeOnOffsetChangedListener(this);
        super.onDetachedFromWindow();
    }

    private void bindViews() {
        appBarLayout = findAppBarLayout();
        image = findImage();
        toolbar = findToolbar();
        textView = findTextView();
    }

    private TextViewTypeFace findTextView() {
        return getChildAt(0) instanceof TextViewTypeFace ? (TextViewTypeFace) getChildAt(0) : null;
    }

    private Toolbar findToolbar() {
        // The Toolbar is looked up among this view's siblings: the first Toolbar child of the
        // direct parent, which must be a ViewGroup.
        ViewGroup appBarChild = (ViewGroup) getParent();
        int childCount = appBarChild.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = appBarChild.getChildAt(i);
            if (child instanceof Toolbar) {
                return (Toolbar) child;
            }
        }
        return null;
    }

    private RoundedImageView findImage() {
        return getChildAt(0) instanceof RoundedImageView ? (RoundedImageView) getChildAt(0) : null;
    }

    private AppBarLayout findAppBarLayout() {
        // Only the parent and the grandparent are checked. Registration in onAttachedToWindow
        // dereferences the result, so one of the two must be an AppBarLayout.
        ViewParent parent = this.getParent();
        if (parent instanceof AppBarLayout) {
            return (AppBarLayout) parent;
        } else if (parent.getParent() instanceof AppBarLayout) {
            return (AppBarLayout) parent.getParent();
        }
        return null;
    }

}
