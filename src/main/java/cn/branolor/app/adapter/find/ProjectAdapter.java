/*
 * Fills each row of a recycler list with one FindProjectInfo project: cover, title, like and
 * comment counts, an optional latest-comment block and an image shown for one status value. As in
 * ActiveAdapter, the overrides give the base adapter the layout, the holder and the binding step
 * for each position.
 */
package cn.branolor.app.adapter.find;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.model.news.FindProjectInfo;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProjectAdapter extends BaseRecycerAdapter<FindProjectInfo> {

    public ProjectAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_find_project_2;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, int position) {
        ViewHolder viewHolder = (ViewHolder) recyclerholder;
        FindProjectInfo project = getItem(position);

        Glide.with(mContext)
                .load(ImagePathUtil.formatPath(project.getCover()))
                .centerCrop()
                .placeholder(mContext.getResources().getDrawable(R.drawable.img_project_default))//加载预设图片
                .crossFade()
                .into(viewHolder.iv_icon);
        // The latest-comment block and its divider line appear only when a commenter photo URL is
        // present. Otherwise both are GONE so the row shrinks. This is set again on every bind
        // because holders are recycled.
        if(!TextUtils.isEmpty(project.getLastestCommentPhotoUrl())){
            viewHolder.rl_comment.setVisibility(View.VISIBLE);
            viewHolder.item_line.setVisibility(View.VISIBLE);
            // Unlike the cover, the commenter photo URL is loaded as given, without
            // ImagePathUtil.formatPath.
            Glide.with(mContext)
                    .load(project.getLastestCommentPhotoUrl())
                    .centerCrop()
                    .placeholder(mContext.getResources().getDrawable(R.drawable.img_project_default))//加载预设图片
                    .crossFade()
                    .into(viewHolder.civ_head);
        }else {
            viewHolder.rl_comment.setVisibility(View.GONE);
            viewHolder.item_line.setVisibility(View.GONE);
        }
        // Appending an empty string turns the counts into text. Passing an int to setText would
        // instead look it up as a string resource ID.
        viewHolder.tv_good.setText(project.getSupportCnt()+"");
        viewHolder.tv_comment.setText(project.getCommentCnt()+"");
        viewHolder.tv_title.setText(project.getProjectName()+"");
        // Builds HTML so the nickname and colon show in blue before the plain content. For
        // nickname Ann and content Hi, the row reads a blue "Ann:" followed by "Hi".
        String comment="<html><font color=\"#3399e0\">"+project.getLastestCommentNickname()+":</font>"+project.getLastestCommentContent()+"</html>";
        viewHolder.tv_comment_content.setText(Html.fromHtml(comment));
        // Only status 3 shows the iv_yzc image; every other value hides it with GONE.
        if (project.getStatus()==3){
            viewHolder.iv_yzc.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_yzc.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends BaseRecyclerViewHolder {

        ImageView iv_yzc = (ImageView) findViewById(R.id.item_find_project_2_iv_yzc);
        ImageView iv_icon = (ImageView) findViewById(R.id.item_find_project_2_iv_icon);
        TextView tv_title = (TextView) findViewById(R.id.item_find_project_2_tv_title);
        TextView tv_good = (TextView) findViewById(R.id.item_find_project_2_tv_like);
        TextView tv_comment = (TextView) findViewById(R.id.item_find_project_2_tv_comment);
        CircleImageView civ_head = (CircleImageView) findViewById(R.id.item_find_project_2_civ_head);
        TextView tv_comment_content = (TextView) findViewById(R.id.item_find_project_2_tv_content);
        RelativeLayout rl_comment = (RelativeLayout) findViewById(R.id.item_find_project_2_rl_comment);
        private View item_line=findViewById(R.id.item_line);
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
