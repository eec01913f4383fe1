package com.ixlavex.views.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.BannerData;
import com.ixlavex.utils.ImageLoader2;

import java.util.List;

/**
 * The message centre's activity banners: picture and name. A tap reaches the listener as the
 * card_view, tagged with its position.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.Holder> {
    private final List<BannerData> banners;
    private View.OnClickListener listener;

    public BannerAdapter(List<BannerData> banners) {
        this.banners = banners;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BannerData banner = banners.get(position);
        holder.name.setText(banner.name);
        ImageLoader2.load(banner.pictureUrl, holder.picture);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.banner_img);
            name = (TextView) itemView.findViewById(R.id.banner_name);
        }
    }
}
