/*
 * Holds one news row: it caches the image, title and time views, binds a HomeNews into them, and
 * handles clicks on the whole row. A click logs a "news" analytics event, then passes the view and
 * the current adapter position to the optional CustomItemClickListener.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeNews;
import cn.branolor.app.singleton.DMApplication;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

class NewsViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
    ImageView imageView;
    TextView tvTitle;
    TextView tvTime;

    CustomItemClickListener listener;

    public NewsViewHolder(View itemView, CustomItemClickListener listener) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView5);
        tvTitle = (TextView) itemView.findViewById(R.id.textView20);
        tvTime = (TextView) itemView.findViewById(R.id.textView21);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    /**
     * Reads the holder's current adapter position at bind time to decide whether the image is
     * shown.
     */
    public void bind(HomeNews news, Context context) {
        tvTitle.setText(news.getTitle());
        tvTime.setText(news.getCreateTime());
        // only the item at adapter position 6 shows an image
        if (getAdapterPosition() - 6 == 0) {
            Glide.with(context)
                    .load(news.getUrl())
                    .placeholder(R.drawable.default_img)
                    .crossFade()
                    .into(imageView);

            imageView.setVisibility(View.VISIBLE);
        } else {
            // Every other position hides the image, so a recycled holder never keeps one loaded
            // for position 6.
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The analytics event is recorded even when no listener is set.
        MobclickAgent.onEvent(DMApplication.getContext(), "news");
        if (listener != null) {
            // The position is read at click time, not captured during bind, so it reflects where
            // the row is now.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
