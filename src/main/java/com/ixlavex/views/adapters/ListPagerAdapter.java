/*
 * Base for single-layout ViewPager lists: each page is inflated fresh, filled by the subclass's
 * bind, added to the container and returned as its own key; destroyItem removes it again.
 */
package com.ixlavex.views.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a list as pages with one page layout; the subclass fills each page from its item.
 */
public abstract class ListPagerAdapter<T> extends PagerAdapter {

    protected final List<T> items;
    private final int pageLayout;

    protected ListPagerAdapter(List<T> items, int pageLayout) {
        this.items = items;
        this.pageLayout = pageLayout;
    }

    protected abstract void bind(View page, T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are not reused, so bind always gets a fresh page and has nothing left over from an
        // earlier item to reset.
        View page = View.inflate(container.getContext(), pageLayout, null);
        bind(page, items.get(position), position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
