/*
 * Callers choose a state through setViewState with one of the integer codes, or through the show
 * and set methods. Each set method inflates its layout the first time, records the root's id in
 * addedViewIds, adds it at index 0, records the state and then shows only children that have that
 * id. Showing content hides every child whose id is in addedViewIds and shows all the others.
 * State calls rely on the inflater and the id list that onFinishInflate creates. Detaching removes
 * the state views and clears their ids.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * FrameLayout that switches between content and state views: full or part loading, empty, error
 * and no network. Each state view is inflated once while attached, added at index 0, and
 * afterwards only changes visibility.
 */
public class UiStateView extends FrameLayout {

    private final String TAG = "UIStateView";
    private View contentView;
    private View loadingFullView;
    private View loadingPartView;
    private View emptyView;
    private View noNetView;
    private View errorView;
    private TextViewTypeFace emptyText;
    private ImageView emptyIcon;

    /** 记录View id */
    private List<Integer> addedViewIds;

    /**
     * The state recorded by the last show call; the two hide codes leave it unchanged.
     */
    private int viewState;
    private static final int LOADING_FULL = 0;
    private static final int LOADING_PART = 1;
    private static final int CONTENT = 2;
    private static final int EMPTY = 3;
    private static final int NO_NET = 4;
    private static final int ERROR = 5;
    private static final int HIDE_LOADING_FULL = 6;
    private static final int HIDE_LOADING_PART = 7;

    private int contentLayoutId;
    private int loadingFullLayoutId;
    private int loadingPartLayoutId;
    private int emptyLayoutId;
    private int noNetLayoutId;
    private int errorLayoutId;

    private LayoutInflater inflater;
    private OnUIStateClickListener clickListener;
    /**
     * A single shared params object, used for every state view added with default sizing.
     */
    private FrameLayout.LayoutParams defaultParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public interface OnUIStateClickListener {

    }

    public UiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewState = CONTENT;
        //通过AttributeSet解析自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UiStateView, defStyleAttr, 0);
        // Indexes are positions in R.styleable.UiStateView. A content id of -1 means no
        // content layout, so the XML children act as content.
        loadingFullLayoutId = array.getResourceId(3, R.layout.ui_loading_full);
        loadingPartLayoutId = array.getResourceId(4, R.layout.ui_loading_part);
        emptyLayoutId = array.getResourceId(1, R.layout.ui_empty);
        errorLayoutId = array.getResourceId(2, R.layout.ui_error);
        noNetLayoutId = array.getResourceId(5, R.layout.ui_no_net);
        contentLayoutId = array.getResourceId(0, -1);
        array.recycle();
    }

    public UiStateView(Context context) {
        this(context, null);
    }

    public UiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        addedViewIds = new ArrayList<>();
        // Starting in CONTENT inflates contentLayoutId, when one is set, at index 0 ahead of the
        // XML children.
        setViewState(CONTENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again inflates its state views anew.
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the inflated state views, which are made again when next shown. contentView is
        // kept.
        removeViews(errorView, noNetView, loadingFullView, loadingPartView, emptyView);
        // With the fields null, the next set call adds a fresh view. The ids are cleared with
        // them, so showing content does not hide children by an id that is no longer used.
        errorView = noNetView = loadingFullView = loadingPartView = emptyView = null;
        if (addedViewIds != null)
            addedViewIds.clear();
        inflater = null;
    }

    /**
     * Removal errors are logged, and once one removal throws, the remaining views in the list are
     * skipped.
     */
    private void removeViews(View... views) {
        try {
            for (View view : views) {
                if (view != null)
                    removeView(view);
            }
        } catch (Exception e) {
            Logger.error(TAG, "UI清除报错", e);
        }
    }

    /**
     * 空界面（无图标）
     */
    public void showEmptyWithoutIcon(String text) {
        showEmpty(text);
        emptyIcon.setVisibility(GONE);
    }

    /**
     * 空界面（有图标）
     */
    public void showEmptyWithIcon(String text, int iconResId) {
        showEmpty(text);
        emptyIcon.setImageResource(iconResId);
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        // The empty string is not applied by setEmpty, so EMPTY reached this way keeps the
        // previous message.
        setViewState(viewState, "");
    }

    public void setViewState(int viewState, String text) {
        switch (viewState) {
            case CONTENT:
                showContent();
                break;
            case LOADING_FULL:
                showLoadingFull();
                break;
            case LOADING_PART:
                showLoadingPart();
                break;
            case EMPTY:
                showEmpty(text);
                break;
            case ERROR:
                showError();
                break;
            case NO_NET:
                showNoNet();
                break;
            case HIDE_LOADING_FULL:
                // Hiding a loading view leaves viewState unchanged and makes no other child
                // visible.
                hideLoadingFull();
                break;
            case HIDE_LOADING_PART:
                hideLoadingPart();
                break;
            default:
                Logger.error(TAG, "不知道的状态");
                break;
        }
    }

    /**
     * 隐藏加载中局部
     */
    private void hideLoadingPart() {
        if (loadingPartView != null)
            loadingPartView.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载中全屏
     */
    private void hideLoadingFull() {
        if (loadingFullView != null)
            loadingFullView.setVisibility(View.GONE);
    }

    /**
     * 显示加载中全屏
     */
    private void showLoadingFull() {
        setLoadingFull(loadingFullLayoutId, defaultParams);
    }

    public void setLoadingFull(int loadingFullLayoutId, FrameLayout.LayoutParams params) {
        // A new view is inflated on every call, but the View overload keeps only the first one, so
        // a different layout id passed later has no effect.
        this.setLoadingFull(inflateView(loadingFullLayoutId), params);
    }

    /**
     * 设置加载中全屏
     */
    public void setLoadingFull(View loadingFullView, FrameLayout.LayoutParams params) {
        if (this.loadingFullView == null) {
            this.loadingFullView = loadingFullView;
            addedViewIds.add(this.loadingFullView.getId());
            addView(this.loadingFullView, 0, params);
        }
        setState(LOADING_FULL);
        // Every child whose id differs is hidden, including the content and the XML children;
        // children that share the id are shown together.
        showOnlyView(this.loadingFullView.getId());
    }

    /** 只显示指定id的子布局 */
    private void showOnlyView(int id) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.setVisibility(view.getId() == id ? VISIBLE : GONE);
        }
    }

    /** 设置当前布局文件处于某状态下的标记 */
    private void setState(int state) {
        viewState = state;
    }

    private View inflateView(int resLayoutId) {
        // Inflated without a parent, so the root's own layout attributes are dropped and the
        // params passed to addView apply instead.
        View inflatedView = inflater.inflate(resLayoutId, null);
        // emptyText and emptyIcon are looked up only when the layout id equals emptyLayoutId, so a
        // different empty layout leaves them as they were.
        if (emptyLayoutId == resLayoutId) {
            emptyText = (TextViewTypeFace) inflatedView.findViewById(R.id.empty_text);
            emptyIcon = (ImageView) inflatedView.findViewById(R.id.iv_empty);
        }
        return inflatedView;
    }

    /**
     * 显示加载中局部
     */
    private void showLoadingPart() {
        setLoadingPart(loadingPartLayoutId, defaultParams);
    }

    /**
     * 设置加载中局部
     */
    public void setLoadingPart(int loadingPartLayoutId, FrameLayout.LayoutParams params) {
        this.setLoadingPart(inflateView(loadingPartLayoutId), params);
    }

    /**
     * 设置加载中局部
     */
    public void setLoadingPart(View loadingPartView, FrameLayout.LayoutParams params) {
        if (this.loadingPartView == null) {
            this.loadingPartView = loadingPartView;
            addedViewIds.add(this.loadingPartView.getId());
            addView(this.loadingPartView, 0, params);
        }
        setState(LOADING_PART);
        showOnlyView(this.loadingPartView.getId());
    }

    public void showEmpty(String text) {
        setEmpty(emptyLayoutId, defaultParams, text);
    }

    public void setEmpty(int resLayoutId, FrameLayout.LayoutParams params, String text) {
        // Once shown, the empty view is kept with its text and icon.
        this.setEmpty(emptyView != null ? emptyView : inflateView(resLayoutId), params, text);
    }

    public void setEmpty(View emptyView, FrameLayout.LayoutParams params, String text) {
        if (this.emptyView == null) {
            this.emptyView = emptyView;
            addedViewIds.add(this.emptyView.getId());
            addView(this.emptyView, 0, params);
        }
        // Text is applied only when it is non-empty and the empty layout supplied a text view.
        if (emptyText != null && !TextUtils.isEmpty(text)) {
            emptyText.setText(text);
        }
        setState(EMPTY);
        showOnlyView(this.emptyView.getId());
    }

    /** 显示内容界面 */
    private void showContent() {
        // Without a content layout, the XML children are the content and are simply made visible
        // again.
        if (contentView == null && contentLayoutId != -1) {
            contentView = inflater.inflate(contentLayoutId, null);
            addView(contentView, 0, defaultParams);
        }
        setState(CONTENT);
        refreshChildVisibility();
    }

    private void refreshChildVisibility() {
        int count = getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            // Example: with state roots A and B listed, children with those ids become GONE, and
            // every other child, including the content, becomes VISIBLE.
            view.setVisibility(addedViewIds.contains(view.getId()) ? GONE : VISIBLE);
        }
    }

    private void showError() {
        setError(errorLayoutId, defaultParams);
    }

    public void setError(int resLayoutId, FrameLayout.LayoutParams params) {
        this.setError(inflateView(resLayoutId), params);
    }

    public void setError(View errorView, FrameLayout.LayoutParams params) {
        if (this.errorView == null) {
            this.errorView = errorView;
            addedViewIds.add(this.errorView.getId());
            addView(this.errorView, 0, params);
        }
        setState(ERROR);
        showOnlyView(this.errorView.getId());
    }

    private void showNoNet() {
        setNoNet(noNetLayoutId, defaultParams);
    }

    public void setNoNet(int resLayoutId, FrameLayout.LayoutParams params) {
        this.setNoNet(inflateView(resLayoutId), params);
    }

    private void setNoNet(View noNetView, FrameLayout.LayoutParams params) {
        if (this.noNetView == null) {
            this.noNetView = noNetView;
            addedViewIds.add(this.noNetView.getId());
            addView(this.noNetView, 0, params);
        }
        setState(NO_NET);
        showOnlyView(this.noNetView.getId());
    }

    public void setOnUIStateClickListener(OnUIStateClickListener listener) {
        clickListener = listener;
    }

}
