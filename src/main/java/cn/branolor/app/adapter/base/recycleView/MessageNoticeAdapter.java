/*
 * Binds system-notice rows with a time, title, short content and an optional cover image. A cover
 * is sized only after layout: a one-shot global-layout listener reads the cover's real width, sets
 * its height to 0.6 of that width, and then loads the image with Glide. The "read all" text
 * forwards the row position to the inherited onItemClick.
 */
package cn.branolor.app.adapter.base.recycleView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.model.message.MessageNoticeM;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageNoticeAdapter extends BaseRecycerAdapter<MessageNoticeM> {

    /**
     * Despite its name, this field holds the width of the most recently laid-out cover view. All
     * rows share it, and each layout pass overwrites it.
     */
    private int  screenWidth;
    public MessageNoticeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.list_item_system_notice;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) recyclerholder;
        final MessageNoticeM object = getItem(position);
        viewHolder.tv_item_time.setText(getDateToString(object.getCreateTime() *1000L));
        // An empty or null cover hides the image with GONE, so it takes no space in the row.
        if(!TextUtils.isEmpty(object.getCover())){
            viewHolder.iv_item_cover.setVisibility(View.VISIBLE);
            // The listener waits for layout, because getWidth() returns 0 before the view has been
            // measured.
            ViewTreeObserver viewTreeObserver = viewHolder.iv_item_cover.getViewTreeObserver();

            viewTreeObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so it runs once for each bind
                            // that adds it.
                            viewHolder.iv_item_cover.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            screenWidth = viewHolder.iv_item_cover.getWidth();

                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.iv_item_cover.getLayoutParams(); //取封面图当前的布局参数
                            // For example, a cover 1000 px wide gets 600 px of height. The cast
                            // drops any fraction.
                            linearParams.height = (int) (screenWidth * 0.6); // 高度设为宽度的0.6倍
                            viewHolder.iv_item_cover.setLayoutParams(linearParams);
                            // The load starts only after the height is set, so Glide fits the
                            // image to the final size.
                            Glide.with(mContext)
                                    .load(object.getCover())
                                    .crossFade()
                                    .into(viewHolder.iv_item_cover);
                        }
                    });

        }else {
            viewHolder.iv_item_cover.setVisibility(View.GONE);
        }
        viewHolder.tv_item_title.setText(object.getTitle());
        viewHolder.tv_item_content.setText(object.getSimpleContent());

        // position is the value captured at bind time. onItemClick must be set before a tap, or
        // the call throws.
        viewHolder.tv_item_read_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看详情
                onItemClick.onClick(position);
            }
        });
    }
    /**
     * Formats month, day, hours and minutes without a year, using the default locale and time
     * zone.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sf.format(d);
    }
    /**
     * The field initializers run after super(view), so they depend on the base holder already
     * having the row view.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {

        TextView tv_item_time = (TextView) findViewById(R.id.tv_item_time);
        ImageView iv_item_cover = (ImageView) findViewById(R.id.iv_item_cover);
        TextView tv_item_title = (TextView) findViewById(R.id.tv_item_title);
        TextView tv_item_content = (TextView) findViewById(R.id.tv_item_content);
        TextView tv_item_read_all = (TextView) findViewById(R.id.tv_item_read_all);


        public ViewHolder(View view) {
            super(view);
        }

    }
}
