/*
 * Binds each LeagueProjectInfo into a league-project row: cover image, investment time, project
 * name, a two-colour amount line, and an optional source row. Clicking anywhere on the row
 * forwards the row's position to the base adapter's onItemClick.
 */
package cn.branolor.app.adapter;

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
import cn.branolor.app.helpers.SpannableUtils;
import cn.branolor.app.model.project.LeagueProjectInfo;

import com.bumptech.glide.Glide;

public class LeagueProjectAdapter extends BaseRecycerAdapter<LeagueProjectInfo> {

    public LeagueProjectAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_my_league_project;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, final int position) {
        ViewHolder viewHolder = (ViewHolder) recyclerholder;
        LeagueProjectInfo project = getItem(position);
        // The cover path is passed through ImagePathUtil.formatPath before Glide loads it,
        // centre-cropped over a default drawable.
        Glide.with(mContext).load(ImagePathUtil.formatPath(project.getCover()))
                .centerCrop()
                .placeholder(mContext.getResources().getDrawable(R.drawable.img_project_default))
                .crossFade()
                .into(viewHolder.iv_icon);
        viewHolder.tv_time.setText("投资时间：" + project.getInvestTime());
        viewHolder.tv_proName.setText(project.getName());
        // Builds inline HTML so that Html.fromHtml gives the label gray and the amount blue. The
        // amount is inserted as-is, with no comma formatting.
        String money = "<html>" +
                "<font color=\"#999999\">认投金额：</font>" +
                "<font color=\"#3399E0\">￥" + project.getInvestAmount() + "</font></html>";
        viewHolder.tv_money.setText(Html.fromHtml(money));

        // TextUtils.isEmpty treats null and "" alike. Either one sets the source row to GONE, so a
        // recycled row never shows an earlier row's source.
        if (!TextUtils.isEmpty(project.getSubsiteName())) {
            viewHolder.rl_resource.setVisibility(View.VISIBLE);
            // The source text is the project_source string resource followed by the subsite name.
            // Only the right-hand image gets the subsite logo.
            viewHolder.tv_proSource.setText(SpannableUtils.setTextColor(mContext.getString(R.string.project_source)
                    + project.getSubsiteName(), R.color.black, 4));
            Glide.with(mContext).load(ImagePathUtil.formatPath(project.getSubsiteLogo())).into(viewHolder.iv_priIconRight);
        } else {
            viewHolder.rl_resource.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the base adapter's onItemClick having been assigned before a row is
                // tapped.
                onItemClick.onClick(position);
            }
        });
    }

    /**
     * These field initialisers run after super(itemView) returns, so every findViewById lookup
     * happens once the base holder already has its view.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_time = (TextView) findViewById(R.id.item_my_league_project_tv_time);
        ImageView iv_icon = (ImageView) findViewById(R.id.item_my_league_project_iv_icon);
        TextView tv_proName = (TextView) findViewById(R.id.item_my_league_project_tv_projectName);
        TextView tv_money = (TextView) findViewById(R.id.item_my_league_project_tv_money);
        TextView tv_proSource = (TextView) findViewById(R.id.item_my_league_project_tv_project_source);
        ImageView iv_proIconLeft = (ImageView) findViewById(R.id.image_source1);
        ImageView iv_priIconRight = (ImageView) findViewById(R.id.image_source2);
        RelativeLayout rl_resource = (RelativeLayout) findViewById(R.id.rl_resource);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
