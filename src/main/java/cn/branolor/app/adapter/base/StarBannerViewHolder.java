/*
 * Supplies the pages of the home screen's star banner. ConvenientBanner calls createView once per
 * page to inflate the image layout, then calls UpdateUI to load that page's HomeStar picture into
 * the stored ImageView through Glide, showing a placeholder until it arrives.
 */
package cn.branolor.app.adapter.base;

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

class StarBannerViewHolder implements Holder<HomeStar> {
    ImageView imageView;

    @Override
    public View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with no parent, so the layout's root layout params are not applied.
        View view = inflater.inflate(R.layout.adapter_item_home_star, null);
        imageView = (ImageView) view.findViewById(R.id.imageView3);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeStar data) {
        // Loads through the application context rather than the context passed in, so the request
        // is not tied to the calling screen's lifecycle.
        Glide.with(DMApplication.getContext())
                .load(ImagePathUtil.formatPath(data.getImgUrl()))
                .placeholder(R.drawable.default_img)
                .fitCenter()
                .crossFade()
                .into(imageView);
    }
}
