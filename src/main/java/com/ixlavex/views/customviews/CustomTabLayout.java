/*
 * A FrameLayout that wraps a TabLayout inflated from custom_tab_layout and styles tabs whose
 * custom views contain tab_item_text and tab_item_indicator. Colours and mode are read from
 * attributes once. On selection, the selected tab gets the selected text colour and a visible
 * indicator, and the rest get the unselected colour with the indicator hidden. After
 * setupWithViewPager, a ViewPagerTabListener also moves the pager and applies the same styling to
 * the views in getCustomViewList.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlavex.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * TabLayout布局
 */
public class CustomTabLayout extends FrameLayout implements TabLayout.OnTabSelectedListener {
	private TabLayout tabLayout;
	private List<String> titles;
	private List<View> customViews;
	private int selectedIndicatorColor, unselectedTextColor, selectedTextColor, indicatorHeight,
			tabPadding, tabTextPadding, tabMode;// 字体资源颜色， 底部线属性

	public CustomTabLayout(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public CustomTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	/**
	 * 初始化组件属性 和 布局
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		// The numeric indexes are positions in R.styleable.CustomTabLayout.
		final TypedArray array = context.obtainStyledAttributes(
				attrs, R.styleable.CustomTabLayout);
		selectedIndicatorColor = array.getColor(
				0,
				context.getResources().getColor(R.color.colorAccent));
		unselectedTextColor = array.getColor(
				4,
				Color.parseColor("#666666"));
		selectedTextColor = array.getColor(
				3,
				context.getResources().getColor(R.color.colorAccent));
		indicatorHeight = array.getDimensionPixelSize(
				1, 1);
		tabPadding = array.getDimensionPixelSize(2, 0);
		tabTextPadding = array.getDimensionPixelSize(5, 16);
		// A value of 1 picks MODE_FIXED. Any other value, including the default 2, picks
		// MODE_SCROLLABLE.
		tabMode = array.getInt(6, 2);
		array.recycle();

		titles = new ArrayList<>();
		customViews = new ArrayList<>();
		// Inflating with attach set to true returns this layout as the root, so findViewById
		// searches the newly added children.
		tabLayout = (TabLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.custom_tab_layout, this, true)
				.findViewById(R.id.custom_tab_view);
		tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
		tabLayout.addOnTabSelectedListener(this);
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Stops at the first tab that has no custom view, so any tabs after it keep their previous
		// styling.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			View view = tabLayout.getTabAt(i).getCustomView();
			if (null == view) {
				return;
			}
			TextView textView = (TextView) view.findViewById(R.id.tab_item_text);
			View indicator = view.findViewById(R.id.tab_item_indicator);

			// Example: selecting tab 1 of 3 colours tab 1 and shows its indicator, while tabs 0
			// and 2 get the unselected colour. INVISIBLE keeps the indicator's space, so tab
			// heights do not change.
			if (i == tab.getPosition()) {
				textView.setTextColor(selectedTextColor);
				indicator.setBackgroundColor(selectedIndicatorColor);
				indicator.setVisibility(View.VISIBLE);
			} else {
				textView.setTextColor(unselectedTextColor);
				indicator.setVisibility(View.INVISIBLE);
			}

		}
	}


	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	/**
	 * 未选择
	 * @param tab
	 */
	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	/**
	 * Links tab selection to a ViewPager and restyles the views in getCustomViewList. It holds the
	 * layout through a WeakReference, so once the layout has been collected the pager still moves
	 * but no styling is done.
	 */
	public static class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {
		private final ViewPager pager;
		private final WeakReference<CustomTabLayout> layoutRef;

		public ViewPagerTabListener(ViewPager vp, CustomTabLayout layout) {
			pager = vp;
			layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// The pager moves before any styling check, so it follows the tab even when styling is
			// skipped.
			pager.setCurrentItem(tab.getPosition());
			CustomTabLayout customTabLayout = layoutRef.get();
			if (null != customTabLayout) {
				List<View> viewList = customTabLayout.getCustomViewList();
				// A null or empty list leaves the tabs unstyled. A null entry stops the loop at
				// that index.
				if (viewList == null || viewList.size() == 0) {
					return;
				}
				for (int i = 0; i < viewList.size(); i++) {
					View view = viewList.get(i);
					if (null == view) {
						return;
					}
					TextView textView = (TextView) view.findViewById(R.id.tab_item_text);
					View indicator = view.findViewById(R.id.tab_item_indicator);

					if (i == tab.getPosition()) {
						// A nested class can read the outer class's private colour fields
						// directly.
						textView.setTextColor(customTabLayout.selectedTextColor);
						indicator.setBackgroundColor(customTabLayout.selectedIndicatorColor);
						indicator.setVisibility(View.VISIBLE);
					} else {
						textView.setTextColor(customTabLayout.unselectedTextColor);
						indicator.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	}

	public void setupWithViewPager(ViewPager viewPager) {
		// Adds this listener alongside the layout itself, so both run on every selection. It only
		// links tab to pager; nothing here updates the tabs when the pager is swiped.
		tabLayout.addOnTabSelectedListener(new ViewPagerTabListener(viewPager, this));
	}

	public List<View> getCustomViewList() {
		// Returns the live list, not a copy, so changes made through it are what
		// ViewPagerTabListener iterates.
		return customViews;
	}

	public TabLayout getTabLayout() {
		return tabLayout;
	}
}
