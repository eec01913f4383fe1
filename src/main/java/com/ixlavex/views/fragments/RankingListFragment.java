/*
 * Adds a second request to BaseListFragment's paging: each refresh also fetches the user's own
 * rank. Both replies are checked against the city that is current when they return, so after a
 * city change only the newest city is shown. A view loads on creation only when it is the current
 * page and a city is known. updateCity refreshes at once if the view already exists.
 */
package com.ixlavex.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.PictureSpec;
import com.ixlavex.bean.RankingList;
import com.ixlavex.bean.SelfRankBean;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.activities.ShareRankingActivity;
import com.ixlavex.views.adapters.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One ranking of a city by exercise time (type 6 day, 7 month, 8 total): the user's own row with
 * its share button above the ranked users, who can be liked. Only the current page loads when its
 * view is made; the rankings screen hands each page its city as it is shown.
 */
public class RankingListFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * Indexed by type minus 6, so types 6, 7 and 8 pick the first, second and third name for the
     * share card.
     */
    private static final String[] RANKING_NAMES = {"日", "月", "总"};

    private int type;
    private String cityCode;
    /**
     * Starts empty rather than null because it is sent to the share screen as it is.
     */
    private String cityName = "";
    /**
     * Set by the owning screen before the view is made. Only the current page loads in
     * onViewCreated.
     */
    private boolean currentPage;
    private final List<RankingList.DataBean.RankListBean> rows = new ArrayList<>();
    private final ListAdapter<RankingList.DataBean.RankListBean> adapter =
            new ListAdapter<RankingList.DataBean.RankListBean>(rows, R.layout.item_ranking) {
                @Override
                protected void bind(View row, RankingList.DataBean.RankListBean rank, int position) {
                    bindRow(row, String.valueOf(rank.sequence), rank.avatarUrl, rank.nickName, rank.usedTime, rank.likenum);
                    View like = row.findViewById(R.id.tv_like);
                    // The position stored in the tag lets onClick find this row's user in rows.
                    like.setTag(position);
                    // Like buttons share the fragment's onClick with the share button, and the two
                    // are told apart by view id.
                    like.setOnClickListener(RankingListFragment.this);
                }
            };
    private SelfRankBean.DataBean self;
    private View selfRow;

    public static RankingListFragment newInstance(int type, String cityCode) {
        RankingListFragment fragment = new RankingListFragment();
        Bundle args = new Bundle();
        args.putInt("ranking_type", type);
        args.putString("ranking_city_code", cityCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the day ranking when no type was given.
        type = getArguments().getInt("ranking_type", 6);
        // A city set through updateCity before onCreate is kept in place of the one in the
        // arguments.
        if (cityCode == null) cityCode = getArguments().getString("ranking_city_code", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        initList(view, adapter);
        selfRow = view.findViewById(R.id.ll_self_rank);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Other pages wait for updateCity, which refreshes them once their view exists.
        if (currentPage && !TextUtils.isEmpty(cityCode)) onRefresh();
    }

    /** Shows the ranking of the city, reloading it when the page is on screen. */
    public void updateCity(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        // Without a view, the new city is only stored. It is loaded when onViewCreated runs for
        // the current page.
        if (getView() != null) onRefresh();
    }

    public void setCurrentPage(boolean currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void onRefresh() {
        // The base resets to page 1 and calls loadPage, so the list and the self rank are
        // requested together.
        super.onRefresh();
        // The city is captured so the reply can be compared with cityCode when it returns.
        final String city = cityCode;
        ApiClient.getInstance().getSelfRank(type, city, presenter.reply(response -> {
            if (city.equals(cityCode)) showSelf(response.data);
        }));
    }

    /** Replies may come back out of order: one for a city no longer shown is dropped. */
    @Override
    protected void loadPage(final int page) {
        final String city = cityCode;
        ApiClient.getInstance().getRankingList(type, city, page, 10, presenter.reply(response -> {
            // Example: the user picks city A, then city B. A late page for A finds cityCode is now
            // B and is ignored.
            if (!city.equals(cityCode)) return;
            // Page 1 replaces the list, and later pages append to it, so a page 2 of 10 rows takes
            // rows from 10 to 20.
            if (page == 1) rows.clear();
            rows.addAll(response.data.rankList);
            // hasMore decides whether the base's onLoadMore asks for the next page.
            hasMore = response.data.hasNextPage;
            adapter.notifyDataSetChanged();
        }));
    }

    private void showSelf(SelfRankBean.DataBean data) {
        self = data;
        bindRow(selfRow, data.sequence, data.avatarUrl, data.nickName, data.usedTime, data.likenum);
        // The share button appears only when the user's own rank data allows sharing.
        getView().findViewById(R.id.tv_share).setVisibility(data.share ? View.VISIBLE : View.GONE);
    }

    private static void bindRow(View row, String sequence, PictureSpec avatar, String nickName, String usedTime, int likes) {
        ((TextView) row.findViewById(R.id.tv_sequence)).setText(sequence);
        ((TextView) row.findViewById(R.id.tv_nick)).setText(nickName);
        ((TextView) row.findViewById(R.id.tv_time)).setText(usedTime);
        ((TextView) row.findViewById(R.id.tv_like)).setText(String.valueOf(likes));
        // A missing avatar gives a null url, and the placeholder icon is shown instead.
        ImageLoader2.loadWithPlaceholder(avatar == null ? null : avatar.realmGet$sUrl(),
                (ImageView) row.findViewById(R.id.iv_avatar), R.drawable.icon_avatar);
    }

    /** Shares the user's own rank as a card; a tapped like button likes its row's user. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            Intent intent = new Intent(getContext(), ShareRankingActivity.class);
            // The share card's values come from the last self rank that was shown.
            intent.putExtra("ranking_type", RANKING_NAMES[type - 6]);
            intent.putExtra("ranking_time", self.shareDataDate);
            intent.putExtra("ranking_ranking", self.sequence);
            intent.putExtra("ranking_duration", self.usedTime);
            intent.putExtra("ranking_nickname", self.nickName);
            intent.putExtra("ranking_select_city", cityName);
            startActivity(intent);
            return;
        }
        // The like goes to this row's user. On success, the count goes up by one locally instead
        // of reloading the list, and the reply's message is shown as a toast.
        final RankingList.DataBean.RankListBean row = rows.get((Integer) v.getTag());
        ApiClient.getInstance().rankingLike(type, cityCode, row.userId, presenter.reply(response -> {
            row.likenum++;
            adapter.notifyDataSetChanged();
            ToastUtils.show(response.data);
        }));
    }
}
