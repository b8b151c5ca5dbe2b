/*
 * Renders one HomeStar as a banner image. createView inflates the page layout and keeps its
 * ImageView, and UpdateUI loads the star's formatted image path into that view through Glide, with
 * a placeholder.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.model.home.HomeStar;
import cn.branolor.app.singleton.DMApplication;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

 class  StarBannerViewHolder implements Holder<HomeStar> {
    ImageView imageView;

    @Override
    public View createView(Context context) {
        View view=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_item_home_star,null);
        imageView =(ImageView) view.findViewById(R.id.imageView3);
        // FIT_XY stretches whatever bitmap arrives to the view's full bounds, even though Glide's
        // fitCenter first scales the image within the view size.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    public void UpdateUI(Context context, final int position, HomeStar data) {
        Glide.with(DMApplication.getContext())
                .load(ImagePathUtil.formatPath(data.getImgUrl()))
                .placeholder(R.drawable.default_img)
                .fitCenter()
                .crossFade()
                .into(imageView);
    }
}
