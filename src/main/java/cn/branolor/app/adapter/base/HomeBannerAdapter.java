/*
 * Banner pager over HomeBanner items. Each page inflates mLayout, loads the banner's mobile image
 * through Glide with default_img shown until it loads, and sends clicks to the base class's
 * listener with the page position. The inflated view is both added to the container and returned
 * as the page key, which matches the base class's identity check.
 */
package cn.branolor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeBanner;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<HomeBanner> {


    public HomeBannerAdapter(List<HomeBanner> projects, Context context, int layout) {
        super(projects, context, layout);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params from the XML are not applied; the
        // view joins the container later through addView.
        View view = inflater.inflate(mLayout, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        Glide.with(mContext).load(mObjects.get(position).getMobileImgUrl()).placeholder(R.drawable.default_img).into(imageView);
        imageView.setClickable(true);
        // Returning false leaves the touch unconsumed, so normal click handling still runs.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnClickListener != null) {
                    // position is fixed when the page is created; the listener is optional and is
                    // checked for null first.
                    mOnClickListener.onClickPage(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }
}
