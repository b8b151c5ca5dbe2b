/*
 * Builds each home carousel page by inflating the shared layout and loading the banner's mobile
 * image into its imageView with Glide. Taps are forwarded, with the page position, to the listener
 * kept in BannerAdapter. The page view is added to the container and returned as the page key,
 * which BannerAdapter's identity check and destroyItem rely on.
 */
package cn.branolor.app.adapter;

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

/**
 * @说明 首页Banner轮播图的适配器
 */
public class HomeBannerAdapter extends BannerAdapter<HomeBanner> {

    //构造器
    public HomeBannerAdapter(List<HomeBanner> banners, Context context, int layout) {
        super(banners, context, layout);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's LayoutParams are not applied; addView
        // then uses the container's default params.
        View view = inflater.inflate(mLayout, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        Glide.with(mContext).load(mObjects.get(position).getMobileImgUrl()).placeholder(R.drawable.default_img).into(imageView);
        imageView.setClickable(true);
        // Returning false leaves the touch unconsumed, so the click listener set below still
        // fires.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        //添加点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClickPage(v, position);
                }
            }
        });

        container.addView(view);
        return view;
    }
}
