/*
 * Shows help pages loaded by UseHelpPresenter in a ViewPager, with a row of indicator dots below
 * them. initData starts the load. onHelpLoaded adds one dot per page and installs the adapter.
 * onPageSelected then highlights only the dot at the current position. The close button and
 * onRequestDone both leave through closeWithResult, which returns result code 28.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.UseHelp;
import com.ixlavex.contract.UseHelpContract;
import com.ixlavex.presenter.UseHelpPresenter;
import com.ixlavex.views.adapter.HelpPagerAdapter;

import java.util.List;

/**
 * 使用帮助详情
 */
public class UseHelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, UseHelpContract.UseHelpView {
	private ViewPager pager;

	/**
	 * Holds one dot per help page, in page order. onPageSelected relies on the child index
	 * matching the page position.
	 */
	private LinearLayout hintContainer;

	private UseHelpPresenter presenter;

	private FrameLayout loadingLayout;

	/**
	 * 加载布局
	 * @param savedInstanceState
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_use_help);
		pager = (ViewPager) findViewById(R.id.pager);
		ImageView close = (ImageView) findViewById(R.id.close);
		loadingLayout = (FrameLayout) findViewById(R.id.loading);

		hintContainer = (LinearLayout) findViewById(R.id.hint_pos_ll);

		close.setOnClickListener(this);
		pager.addOnPageChangeListener(this);
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void initData() {
		presenter = new UseHelpPresenter(this);
		presenter.loadHelps();
	}

	/**
	 * 退出时调用
	 */
	@Override
	protected void onDestroy() {
		// The request is cancelled and the presenter released before super.onDestroy runs.
		presenter.cancelRequest();
		presenter.release();
		super.onDestroy();
	}

	@Override
	public void onRequestDone() {
		// When the presenter reports the request is done, the screen closes with the same result
		// as the close button.
		presenter.cancelRequest();
		closeWithResult();
	}
	/**
	 * 显示加载中
	 */
	@Override
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		super.showLoading();
	}
	/**
	 * 隐藏加载中
	 */
	@Override
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		super.hideLoading();
	}
	/**
	 * 回退
	 */
	private void closeWithResult() {
		setResult(28);
		finish();
	}

	@Override
	protected boolean isTitleBarEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.close == id) {
			closeWithResult();
		}
	}

	@Override
	public void onHelpLoaded(List<UseHelp.DataBean> list) {
		// Dots are appended without clearing the container, so each call to this method adds
		// another full set.
		addHints(list.size());
		HelpPagerAdapter adapter = new HelpPagerAdapter(list);
		pager.setAdapter(adapter);
	}
	/**
	 * 添加页面指示点
	 * @param size
	 */
	private void addHints(int size) {
		for (int i = 0; i < size; ++i) {
			FrameLayout layout = (FrameLayout) View.inflate(getApplicationContext(), R.layout.part_view_pager_hint, null);
			// The first dot starts with the highlighted drawable because the pager opens at page
			// 0.
			layout.setBackgroundResource(i == 0? R.drawable.circle_orange_ffe800 : R.drawable.circle_gray_bc_9);
			hintContainer.addView(layout);

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	/**
	 * 改变提示样式
	 * @param position
	 */
	@Override
	public void onPageSelected(int position) {
		try {
			int size = hintContainer.getChildCount();
			for (int i = 0; i < size; ++i) {
				// Example: selecting position 2 of 4 gives dot 2 the circle_orange_ffe800 drawable
				// and dots 0, 1 and 3 the gray one. Any exception during the loop is printed and
				// swallowed.
				hintContainer.getChildAt(i).setBackgroundResource(i == position ? R.drawable.circle_orange_ffe800 : R.drawable.circle_gray_bc_9);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
