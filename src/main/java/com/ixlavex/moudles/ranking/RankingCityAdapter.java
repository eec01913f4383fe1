/*
 * Binds each region to a row that is itself a TextView, marking the row at selectedPosition as
 * selected with darker text. Every row carries its index as a tag and the one shared click
 * listener, so the listener can read which city was tapped.
 */
package com.ixlavex.moudles.ranking;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.RankingCityListBean;
import com.ixlavex.views.adapters.ListAdapter;

import java.util.List;

/**
 * The cities with rankings; each item (rootView) is tagged with its index and the selected one is
 * highlighted.
 */
public class RankingCityAdapter extends ListAdapter<RankingCityListBean.DataBean.RegionBean> {

    private View.OnClickListener listener;
    /**
     * -1 matches no index, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public RankingCityAdapter(List<RankingCityListBean.DataBean.RegionBean> cities) {
        super(cities, R.layout.item_ranking_city);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every row is rebound, so the old highlight is cleared as well as the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, RankingCityListBean.DataBean.RegionBean region, int position) {
        TextView city = (TextView) row;
        boolean selected = position == selectedPosition;
        city.setText(region.name);
        city.setSelected(selected);
        city.setTextColor(Color.parseColor(selected ? "#333333" : "#888888"));
        city.setTag(position);
        city.setOnClickListener(listener);
    }
}
