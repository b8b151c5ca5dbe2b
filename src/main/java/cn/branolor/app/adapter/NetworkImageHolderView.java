/*
 * Supplies banner pages for the convenientbanner Holder interface. createView inflates the page
 * and keeps its ImageView in a field, and UpdateUI loads a HomeBanner's mobile image into it, so
 * createView must run before UpdateUI.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeBanner;
import cn.branolor.app.singleton.DMApplication;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

class NetworkImageHolderView implements Holder<HomeBanner> {

    ImageView imageView;

    @Override
    public View createView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the page with no parent and returns it to the banner library.
        View inflate = layoutInflater.inflate(R.layout.adapter_item_home_banner, null);
        imageView = (ImageView) inflate.findViewById(R.id.imageView);
        return inflate;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeBanner data) {
        // Loads through the application context rather than the passed one, so the request follows
        // the application lifecycle, not an activity's.
        Glide.with(DMApplication.getContext())
                .load(data.getMobileImgUrl())
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .crossFade()
                .into(imageView);
    }
}
