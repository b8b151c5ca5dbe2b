/*
 * Binds each FollowProjectInfo into a followed-project row with the formatted cover image, the
 * project name and the stage name. There is no click handling here.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.model.attention.FollowProjectInfo;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;

public class MyAttentionProAdapter extends BaseRecycerAdapter<FollowProjectInfo> {

    public MyAttentionProAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_attention_project;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, final int position) {
        ViewHolder viewHolder = (ViewHolder) recyclerholder;
        FollowProjectInfo project = getItem(position);

        // The cover path goes through ImagePathUtil.formatPath and loads centre-cropped over a
        // default drawable, with a crossfade.
        Glide.with(mContext).load(ImagePathUtil.formatPath(project.getCover()))
                .centerCrop()
                .placeholder(mContext.getResources().getDrawable(R.drawable.img_project_default))
                .crossFade()
                .into(viewHolder.iv_icon);
        viewHolder.tv_title.setText(project.getProjectName());
        // Sets only the stage text. Unlike the investment list, no stage-based colour is applied,
        // so the badge keeps its layout colour.
        viewHolder.tv_state.setText(project.getStageName());
    }

    /**
     * The views are found in field initialisers, which run after super(itemView) has stored the
     * item view.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_icon = (ImageView) findViewById(R.id.item_attention_iv_icon);
        TextView tv_title = (TextView) findViewById(R.id.item_attention_tv_title);
        RoundTextView tv_state = (RoundTextView) findViewById(R.id.tv_project_status);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
