/*
 * Binds Project records to investment list rows: cover, name, leader, region, industry,
 * discussion-group count, funding figures, source site, a stage badge with a progress circle, and
 * a rotating strip of project news. What a row shows depends on whether a user is signed in and
 * whether a token exists, and both are checked again on every bind. News lists fetched through
 * ProjectApi are cached by adapter position, together with the id of the project they belong to.
 * Each ViewHolder keeps the project and news it currently shows, so late replies and window attach
 * events only change the right row. A Timer drives the news rotation and posts each title change
 * through a Handler.
 */
package cn.branolor.app.adapter.base.recycleView;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.branolor.app.R;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.helpers.ChatManager;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.helpers.SpannableUtils;
import cn.branolor.app.helpers.WindowsUtils;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.project.Project;
import cn.branolor.app.model.project.ProjectNewsM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.CirclePercentView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 投资列表信息 的adapter
 */

public class PublicInvestmentListAdapter extends BaseRecycerAdapter<Project> {
    /**
     * Stage value treated as preheat. It matches case 1 in StatusViewChange, where no percentage
     * is shown.
     */
    private final int STAGE_PREHEAT = 1;

    /**
     * News lists cached by adapter position. An entry is reused only when newsOwners holds the
     * same project id for that position, so a position that now shows another project fetches
     * again.
     */
    private Map<Integer, List<ProjectNewsM>> projectNews;

    /**
     * Id of the project each cached news list was fetched for, keyed by the same position.
     */
    private Map<Integer, String> newsOwners;

    public PublicInvestmentListAdapter(Context mContext) {
        super(mContext);

        // Both maps start empty and are filled only by successful, non-empty news replies. Nothing
        // in this class removes entries, so they last as long as the adapter.
        projectNews = new HashMap<>();
        newsOwners = new HashMap<>();
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.list_item_project;
    }

    @Override
    protected void ItemVIewChange(final BaseRecyclerViewHolder recyclerholder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) recyclerholder;
        final Project project = getItem(position);

        String imgUrl = ImagePathUtil.formatPath(project.getCover());

        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.img_project_default)
                .crossFade()
                .into(viewHolder.iv_cover);

        // The cover height is three fifths of the screen width, computed in integers with the
        // multiply first. A 1080 px wide screen gives 1080 * 3 / 5 = 648 px.
        int width = WindowsUtils.getScreenWidth(mContext);
        viewHolder.iv_cover.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 3 / 5));

        viewHolder.tvName.setText(project.getProject_name());

        String learder_text = mContext.getResources().getString(R.string.project_leader)
                + project.getLeader_name();

        // An empty or null leader name shows the label followed by "--" instead of nothing.
        if (TextUtils.isEmpty(project.getLeader_name())) {
            learder_text = mContext.getResources().getString(R.string.project_leader)
                    + "--";
        }

        int color = R.color.black;
        viewHolder.tv_leader_investment.setText(SpannableUtils.setTextColor(learder_text, color, 4));

        // The preheat stage replaces the leader line set just above with a fixed text in the red
        // status color, and passes 0 instead of 4 as the last argument.
        if (project.getStage() == STAGE_PREHEAT) {
            learder_text = "领投人虚位以待 ";
            color = R.color.red_status;
            viewHolder.tv_leader_investment.setText(SpannableUtils.setTextColor(learder_text, color, 0));
        }
        // Signed-in users see the leader and goal blocks. Otherwise those blocks are hidden and
        // the not-logged-in block is shown in their place.
        if (DMApplication.getmMyselfUser() != null) {
            viewHolder.notLoginView.setVisibility(View.GONE);
            viewHolder.leadView.setVisibility(View.VISIBLE);
            viewHolder.goalView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.notLoginView.setVisibility(View.VISIBLE);
            viewHolder.goalView.setVisibility(View.GONE);
            viewHolder.leadView.setVisibility(View.GONE);
        }


        viewHolder.tv_region.setText(project.getProvince_name());

        String s = project.getIndustry_name().split(" ")[0];
        viewHolder.tv_lable.setText(project.getIndustry_name());

        viewHolder.tvGroup.setText(mContext.getResources().getString(R.string.project_group)
                + project.getTribe_user_count() + mContext.getResources().getString(R.string.project_group_unit));
        // Tapping the group count sends a signed-out user to the login screen. A signed-in user
        // joins the project group only when the count parses to a nonzero number and a tribe id is
        // present. The Long the API returns goes to ChatManager to build the chat intent, and
        // request errors go to DMNetErrorHandler. A zero count and a missing tribe id show the
        // same toast.
        viewHolder.tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DMApplication.getmMyselfUser() == null) {
                    DMToast.show("请登录");
                    mContext.startActivity(LoginRegisterActivity.newIntent(mContext));
                } else {
                    if (Integer.parseInt(project.getTribe_user_count()) != 0) {
                        String id = project.getTribe_id();
                        if (!TextUtils.isEmpty(id)) {
                            ProjectApi.getInstance().joinProjectGroup(project.getId(), new Response.Listener<Long>() {
                                @Override
                                public void onResponse(Long s) {
                                    ChatManager chatManager = ChatManager.getInstance();
                                    mContext.startActivity(chatManager.getTribeIntent(mContext, s, true));
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    DMNetErrorHandler errorHandler = new DMNetErrorHandler();
                                    errorHandler.handleError(error, mContext);
                                }
                            }, mContext);
                        } else {
                            DMToast.show("讨论组不存在");
                        }
                    } else {
                        DMToast.show("讨论组不存在");
                    }
                }

            }
        });

        // Funding is shown in units of ten thousand. For type "4" the goal is rounded to whole
        // units, so need_fund "1234567" gives 123. The total for type "4" is rounded to a whole
        // number first and then divided as a float, so "1234567.8" gives about 123.4568; these
        // rows use the dollar unit string and the US label. Other types round both figures, giving
        // 123 for both examples.
        if (DMApplication.getmMyselfUser() != null) {
            String str_goal = "";
            String str_total = "";
            if (project.getType().equals("4")) {
                str_goal = mContext.getResources().getString(R.string.home_title_project_goal) +
                        Math.round(Double.parseDouble(project.getNeed_fund()) / 10000) + mContext.getResources().getString(R.string.unit_ten_thousand_dolor);
                str_total = mContext.getResources().getString(R.string.project_fund) +
                        Math.round(Double.parseDouble(project.getTotal_fund())) / 10000f + mContext.getResources().getString(R.string.unit_ten_thousand_dolor);
                viewHolder.usa_label.setVisibility(View.VISIBLE);
            } else {
                str_goal = mContext.getResources().getString(R.string.home_title_project_goal) +
                        Math.round(Double.parseDouble(project.getNeed_fund()) / 10000) + mContext.getResources().getString(R.string.unit_ten_thousand);
                str_total = mContext.getResources().getString(R.string.project_fund) +
                        Math.round(Double.parseDouble(project.getTotal_fund()) / 10000) + mContext.getResources().getString(R.string.unit_ten_thousand);
                viewHolder.usa_label.setVisibility(View.GONE);

            }
            viewHolder.tv_goal.setText(SpannableUtils.setTextColor(str_goal, 5));
            viewHolder.tv_investment_total.setText(SpannableUtils.setTextColor(str_total, 5));
        } else {
            // Signed-out users see masked figures. Both lines use the project_fund label followed
            // by asterisks, and the US label is hidden even for type "4".
            String str_goal = mContext.getResources().getString(R.string.project_fund) + "******";
            String str_total = mContext.getResources().getString(R.string.project_fund) + "******";
            viewHolder.tv_goal.setText(SpannableUtils.setTextColor(str_goal, R.color.black, 5));
            viewHolder.tv_investment_total.setText(SpannableUtils.setTextColor(str_total, R.color.black, 5));
            viewHolder.usa_label.setVisibility(View.GONE);
        }

        // When there is a source site name, the source row, the divider and the site logo are
        // shown. The logo URL is a fixed host joined with the project's logo path. Without a name,
        // the row, logo and divider are hidden and the text gets a fixed fallback.
        if (!TextUtils.isEmpty(project.getFrom_site_name())) {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.tvSource.setText(SpannableUtils.setTextColor(mContext.getString(R.string.project_source)
                    + project.getFrom_site_name(), R.color.black, 4));
            Glide.with(mContext)
                    .load("https://www.projectsite.example" + project.getFrom_site_logo())
                    .asBitmap()
                    .placeholder(R.drawable.img_project_default)
                    .into(viewHolder.imageViewSource2);
            viewHolder.sourceView.setVisibility(View.VISIBLE);
            viewHolder.imageViewSource2.setVisibility(View.VISIBLE);

        } else {
            viewHolder.sourceView.setVisibility(View.GONE);
            viewHolder.imageViewSource2.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.tvSource.setText(SpannableUtils.setTextColor(mContext.getString(R.string.project_source)
                    + "无", R.color.black, 4));
        }
        // Type "4" projects override the source block above, so this check must stay after it.
        // Both logos are hidden, the row is forced visible and a fixed source text replaces the
        // site name.
        if (project.getType().equals("4")) {
            viewHolder.usa_label.setVisibility(View.VISIBLE);
            viewHolder.imageViewSource1.setVisibility(View.GONE);
            viewHolder.imageViewSource2.setVisibility(View.GONE);
            viewHolder.sourceView.setVisibility(View.VISIBLE);
            viewHolder.tvSource.setText(SpannableUtils.setTextColor(mContext.getString(R.string.project_source) + "propel（x）", R.color.black, 4));
        }

        StatusViewChange(viewHolder, project);

        // These are reset first because holders are reused. The news strip reappears only once
        // this project's news is known. Clearing boundNews keeps the attach listener from
        // restarting the rotation with another project's list.
        viewHolder.layout_news.setVisibility(View.GONE);
        viewHolder.boundProject = project;
        viewHolder.boundNews = null;

        //项目动态
        if (!TextUtils.isEmpty(DMApplication.getToken())) {
            // A cached list for the same project binds at once. Otherwise page "1" with size "10"
            // is requested, and the reply fills the cache for the position captured at bind time,
            // and the holder if it still shows this project.
            if (projectNews.get(position) != null
                    && String.valueOf(project.getId()).equals(newsOwners.get(position))) {
                viewHolder.layout_news.setVisibility(View.VISIBLE);
                viewHolder.bindNews(projectNews.get(position));
            } else {
                ProjectApi.getInstance().getProjectNewsList(project.getId(), "1", "10",
                        new Response.Listener<DMListReqRetWrapper<ProjectNewsM>>() {
                            @Override
                            public void onResponse(DMListReqRetWrapper<ProjectNewsM> projectNewsMDMListReqRetWrapper) {
                                // An empty reply caches nothing, so the next bind of this position
                                // sends the request again.
                                if (projectNewsMDMListReqRetWrapper.getDataList().size() > 0) {
                                    projectNews.put(position, projectNewsMDMListReqRetWrapper.getDataList());
                                    newsOwners.put(position, String.valueOf(project.getId()));
                                    // Compares by identity with the holder's current project. If
                                    // the holder was rebound while the request ran, the reply
                                    // still fills the cache, but the visible row is left alone.
                                    if (viewHolder.boundProject == project) {
                                        viewHolder.layout_news.setVisibility(View.VISIBLE);
                                        viewHolder.bindNews(projectNewsMDMListReqRetWrapper.getDataList());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures are only logged. Since nothing is cached, the next bind of this
                        // position requests again.
                        Logger.e(volleyError.getMessage());
                    }
                }, this);
            }
        }
    }

    /**
     * Turns a color resource id into its color value before applying it, because setTextColor
     * takes a color and not an id.
     */
    private void setColor(TextView textView, int color) {
        textView.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * Sets the status badge from the project stage. Stage 1 hides the percentage, shows the
     * warm-up text in red and resets the circle to 0 with no animation. Stages 4, 5 and 9 show the
     * percentage in the primary color, each with its own text, and animate the circle to it. Stage
     * 8 does the same in gray. Any other stage changes nothing, so a reused holder keeps the badge
     * from its previous binding.
     */
    private void StatusViewChange(final ViewHolder viewHolder, Project project) {
        int stage = project.getStage();
        // The rate is a fraction scaled to percent and cut toward zero. A rate of 0.456 gives 45
        // and the label "45%".
        final int intPercnet = (int) (project.getRate() * 100);
        final String percnet = (int) (project.getRate() * 100) + "%";

        switch (stage) {
            case 1:
                // 预热 无进度条
                viewHolder.tv_status_title.setVisibility(View.GONE);
                viewHolder.tv_status_subtitle.setText(mContext.getResources().getString(R.string.home_title_project_warmup));
                setColor(viewHolder.tv_status_title, R.color.red_status);
                setColor(viewHolder.tv_status_subtitle, R.color.red_status);
                viewHolder.mProgressCircleView.setTotalPercent(0);
                break;
            case 4:
                viewHolder.tv_status_title.setVisibility(View.VISIBLE);
                viewHolder.tv_status_title.setText(percnet);
                viewHolder.tv_status_subtitle.setText(mContext.getResources().getString(R.string.home_title_project_corporation));
                setColor(viewHolder.tv_status_title, R.color.colorPrimary);
                setColor(viewHolder.tv_status_subtitle, R.color.colorPrimary);
                viewHolder.mProgressCircleView.setTotalPercent(intPercnet);
                viewHolder.mProgressCircleView.runAnimate();
                break;
            case 5:
                viewHolder.tv_status_title.setVisibility(View.VISIBLE);
                viewHolder.tv_status_title.setText(percnet);
                viewHolder.tv_status_subtitle.setText(mContext.getResources().getString(R.string.home_title_project_wait));
                setColor(viewHolder.tv_status_title, R.color.colorPrimary);
                setColor(viewHolder.tv_status_subtitle, R.color.colorPrimary);
                viewHolder.mProgressCircleView.setTotalPercent(intPercnet);
                viewHolder.mProgressCircleView.runAnimate();
                break;
            case 8://8 失败 有进度条
                viewHolder.tv_status_title.setVisibility(View.VISIBLE);
                viewHolder.tv_status_title.setText(percnet);
                viewHolder.tv_status_subtitle.setText(mContext.getResources().getString(R.string.home_title_project_fail));
                setColor(viewHolder.tv_status_title, R.color.gray_status);
                setColor(viewHolder.tv_status_subtitle, R.color.gray_status);
                viewHolder.mProgressCircleView.setTotalPercent(intPercnet);
                viewHolder.mProgressCircleView.runAnimate();
                break;
            case 9://9 成功 有进度条
                viewHolder.tv_status_title.setVisibility(View.VISIBLE);
                viewHolder.tv_status_title.setText(percnet);
                viewHolder.tv_status_subtitle.setText(mContext.getResources().getString(R.string.home_title_project_success));
                setColor(viewHolder.tv_status_title, R.color.colorPrimary);
                setColor(viewHolder.tv_status_subtitle, R.color.colorPrimary);
                viewHolder.mProgressCircleView.setTotalPercent(intPercnet);
                viewHolder.mProgressCircleView.runAnimate();
                break;

        }
    }


    /**
     * Holds the views of one project row plus the state of its current binding: the bound project
     * and news list, the news Timer and the index of the title last shown.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {

        ImageView iv_cover;
        ImageView usa_label;
        TextView tvName, tvGroup, tv_status_title, tv_status_subtitle;
        TextView tv_region, tv_lable;
        TextView tv_leader_investment;
        RoundTextView tvSearchLeader;
        TextView tv_investment_total, tv_goal;
        TextView tvSource;
        TextSwitcher switch_txt_news;
        final View layout_news;
        View goalView;
        View leadView;
        View sourceView;
        ImageView imageViewSource1;
        ImageView imageViewSource2;
        View notLoginView;
        View item;
        View divider;
        private CirclePercentView mProgressCircleView;

        RelativeLayout rela_status;
        /**
         * Index of the news title most recently shown, copied from the running task on each
         * switch.
         */
        private int currentIndex = 0;
        /**
         * Timer driving the news rotation. It is null while no rotation runs, for example after
         * the switcher leaves the window.
         */
        Timer timer;
        /**
         * Project this holder was last bound to. A news reply compares against it by identity.
         */
        Project boundProject;
        /**
         * News list last passed to bindNews, used to restart the rotation on reattach. It is null
         * while the current project has no news shown.
         */
        List<ProjectNewsM> boundNews;


        public ViewHolder(View view) {
            super(view);

            switch_txt_news = (TextSwitcher) view.findViewById(R.id.switch_txt_news);
            layout_news = findViewById(R.id.layout_news);

            iv_cover = (ImageView) findViewById(R.id.iv_cover);
            usa_label = (ImageView) findViewById(R.id.image_usa_label);
            tvName = (TextView) findViewById(R.id.textView24);
            tv_region = (TextView) findViewById(R.id.tv_region);
            tv_lable = (TextView) findViewById(R.id.tv_lable);
            tvGroup = (TextView) findViewById(R.id.textView30);
            tv_goal = (TextView) findViewById(R.id.tv_goal);
            tv_investment_total = (TextView) findViewById(R.id.tv_investment_total);
            tvSource = (TextView) findViewById(R.id.textView58);
            goalView = findViewById(R.id.layout_goal);
            leadView = findViewById(R.id.layout_lead);
            tv_leader_investment = (TextView) findViewById(R.id.tv_leader_investment);
            tvSearchLeader = (RoundTextView) findViewById(R.id.tv_search);
            sourceView = findViewById(R.id.layout_source);
            notLoginView = findViewById(R.id.layout_notlogin);
            imageViewSource1 = (ImageView) findViewById(R.id.image_source1);
            imageViewSource2 = (ImageView) findViewById(R.id.image_source2);
            item = findViewById(R.id.id_item);
            divider = findViewById(R.id.id_divider);

            // initial view for showing news that related with project
            switch_txt_news.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView tv = new TextView(mContext);
                    tv.setTextSize(12);
                    tv.setSingleLine();
                    tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    tv.setTextColor(mContext.getResources().getColor(R.color.gray_light));
                    return tv;
                }
            });


            // The rotation stops while the switcher is off screen and starts again when it returns.
            switch_txt_news.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Restarts only when no timer is running and a list is bound, so reattaching
                    // never starts a second timer.
                    if (timer == null && boundNews != null) {
                        bindNews(boundNews);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancelling and nulling the timer lets the attach handler above start it
                    // again later.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            });

            mProgressCircleView = (CirclePercentView) findViewById(R.id.progressCircleView);

            rela_status = (RelativeLayout) findViewById(R.id.rela_status);
            tv_status_title = (TextView) findViewById(R.id.tv_status_title);
            tv_status_subtitle = (TextView) findViewById(R.id.tv_status_subtitle);
        }


        /**
         * Starts rotating the given titles in the news switcher and replaces any rotation already
         * running on this holder. The Handler takes the calling thread's looper, so bindNews must
         * run on the UI thread for the posted updates to reach the views there. The Timer's own
         * thread only schedules those updates.
         */
        public void bindNews(final List<ProjectNewsM> news) {
            final Handler mHandler = new Handler();
            boundNews = news;

            // Cancelled first so that at most one timer posts to this switcher.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();

            // rotate through the news titles every 4 seconds
            timer.scheduleAtFixedRate(new TimerTask() {
                int currentIndex = 0;
                int length = news.size();

                @Override
                public void run() {
                    // An empty list posts nothing, so the switcher keeps whatever text it had.
                    if (length > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch_txt_news.setText(news.get(currentIndex).getTitle());
                                ViewHolder.this.currentIndex = currentIndex;
                                int i = currentIndex + 1;
                                currentIndex = i;
                                // With three titles the shown indexes run 0, 1, 2, 0, and so on:
                                // after each title the index steps by one and wraps to 0 when it
                                // reaches the length.
                                if (currentIndex == length) {
                                    currentIndex = 0;
                                }
                            }
                        });
                    }
                }
            }, 0, 4000);
        }
    }

}
