/*
 * Builds each row of a project list for an adapter whose rows come from the inherited mData list.
 * getView binds one Project to a recycled or new row: cover image, text fields, status badge,
 * funding figures, a group-chat shortcut, and blocks shown or hidden by login state and project
 * stage. A progress bar animates up to the funding rate once per list position.
 * lastAniamtedPosition is shared state that only moves forward as rows are bound, and only
 * resetData sets it back. Every visibility is set on each bind, because a reused row keeps
 * whatever the previous project left behind.
 */
package cn.branolor.app.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.helpers.ChatManager;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.model.project.Project;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;

import java.util.List;

 public class ProjectListAdapter extends DMListAdapter<Project> {

     /**
      * Declared but not read anywhere in this class.
      */
     private final int MSG_PROGRESS = 1;

     /**
      * Highest position whose progress bar has already played its animation; -1 means none yet, so
      * position 0 animates on first bind.
      */
     private int lastAniamtedPosition = -1;


     public ProjectListAdapter(Context context, List<cn.branolor.app.model.project.Project> projects) {
         // 注意：我们的 mData 是继承的 父类的 mData
         super(context, projects);
     }

     /**
      * 清空数据
      */
     public void clearData(){
         // Empties the inherited list in place, then redraws; lastAniamtedPosition is left
         // unchanged here.
         mData.clear();
         this.notifyDataSetChanged();
     }


     /**
      * 重置数据
      */
     public void resetData(List<Project> projectList){

         // Resets before setData so the new list's rows replay the progress animation from
         // position 0.
         lastAniamtedPosition = -1;
         this.setData(projectList);

     }


     @Override
     public View getView(final int position, View convertView, ViewGroup parent){

         // Reuses the holder stored in the view's tag when Android passes back a recycled row,
         // which saves repeated findViewById calls.
         ViewHolder viewHolder = null;
         if (convertView != null){
             viewHolder = (ViewHolder) convertView.getTag();
         }else {
             // Inflates against the parent for correct layout params but does not attach, because
             // the ListView adds the row itself.
             convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_project, parent, false);
             viewHolder = new ViewHolder(convertView);
             convertView.setTag(viewHolder);
         }


         // 数据的关联
         final Project project = mData.get(position);


         // 图片
         Glide.with(mContext)
             .load(ImagePathUtil.formatPath(project.getCover()))
             .centerCrop()
             .placeholder(mContext.getResources().getDrawable(R.drawable.img_project_default))
             .crossFade()
             .into(viewHolder.imageView);


         viewHolder.tvName.setText(project.getProject_name());
         viewHolder.tvContent.setText(project.getAbstractX());

         // 状态
         formatStatus(viewHolder.tvStatus, project.getStage());

         // 进度
         viewHolder.tvProgress.setText(mContext.getResources().getString(R.string.project_progress)
         + (int)(project.getRate() * 100)
         + "%");

         // 先都置成0
         if (viewHolder.progressAnimator != null) viewHolder.progressAnimator.cancel();
         // Clearing to 0 here gives the animation below a known start value and removes the
         // previous project's progress from a reused row.
         viewHolder.progressBar.setProgress(0);

         viewHolder.tvRegion.setText(project.getProvince_name());
         viewHolder.tvLabel.setText(project.getIndustry_name());

         // parseInt throws NumberFormatException if the count is null or not a decimal integer.
         // INVISIBLE rather than GONE keeps the space reserved, so the row layout does not shift.
         if (Integer.parseInt(project.getTribe_user_count()) != 0) {
             viewHolder.tvGroup.setVisibility(View.VISIBLE);
         }
         else {
             viewHolder.tvGroup.setVisibility(View.INVISIBLE);
         }
         // The text is filled in even when the label is hidden.
         viewHolder.tvGroup.setText(mContext.getResources().getString(R.string.project_group) +
                                    project.getTribe_user_count() +
                                    mContext.getResources().getString(R.string.project_group_unit));
         // A fresh listener is set on every bind and captures this row's final project, so a
         // recycled view never opens the chat for an earlier project.
         viewHolder.tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: not logged in sends the user to login, then a zero
                // member count or an empty tribe id shows a toast and stops.
                if (DMApplication.getmMyselfUser() == null) {
                    DMToast.show("请登录");
                    mContext.startActivity(LoginRegisterActivity.newIntent(mContext));
                    return;
                 }
                 if (Integer.parseInt(project.getTribe_user_count()) == 0) {
                     DMToast.show("讨论组不存在");
                     return;
                 }

                 String teamId = project.getTribe_id();
                 if (!TextUtils.isEmpty(teamId)){
                     ProjectApi mProjectManager = ProjectApi.getInstance();
                     // Asks the server to join the project's group. On success the returned tribe
                     // id opens the chat screen; on failure the error goes to DMNetErrorHandler.
                     mProjectManager.joinProjectGroup(project.getId(),
                             new Response.Listener<Long>() {
                                 @Override
                                 public void onResponse(Long tribeId) {
                                     ChatManager chatManager = ChatManager.getInstance();
                                     mContext.startActivity(chatManager.getTribeIntent(mContext, tribeId.longValue(), true));
                                 }
                             },
                             new Response.ErrorListener() {
                                 @Override
                                 public void onErrorResponse(VolleyError error) {
                                     new DMNetErrorHandler().handleError(error, mContext);
                                 }
                             },
                         mContext);
                 }
                 else {
                     DMToast.show("讨论组不存在");
                 }
            }
         });

         // Type "4" uses the dollar-unit strings and shows the flag badge; every other type uses
         // the plain ten-thousand unit. For example, need_fund "1500000" gives 1500000 / 10000 =
         // 150.0, and string concatenation prints it as "150.0".
         if (project.getType().equals("4")) {
             viewHolder.tvGoal.setText(mContext.getResources().getString(R.string.home_title_project_goal)
                     + Double.parseDouble(project.getNeed_fund()) / 10000
                     + mContext.getResources().getString(R.string.unit_ten_thousand_dolor));
             viewHolder.tvFund.setText(mContext.getResources().getString(R.string.project_fund)
                     + Double.parseDouble(project.getTotal_fund()) / 10000
                     + mContext.getResources().getString(R.string.unit_ten_thousand_dolor));
             viewHolder.usa_label.setVisibility(View.VISIBLE);
         }
         else {
             viewHolder.tvGoal.setText(mContext.getResources().getString(R.string.home_title_project_goal)
                     + Double.parseDouble(project.getNeed_fund()) / 10000
                     + mContext.getResources().getString(R.string.unit_ten_thousand));
             viewHolder.tvFund.setText(mContext.getResources().getString(R.string.project_fund)
                     + Double.parseDouble(project.getTotal_fund()) / 10000
                     + mContext.getResources().getString(R.string.unit_ten_thousand));
             viewHolder.usa_label.setVisibility(View.GONE);
         }
         // Sets the default leader text; the login block below may replace it when no leader name
         // exists.
         viewHolder.tvLead.setText(mContext.getResources().getString(R.string.project_leader) + project.getLeader_name());

         // 进度条动画，每个位置只播放一次
         if (position > lastAniamtedPosition) {

             lastAniamtedPosition = position;

             // Animates the "progress" property from the 0 set above to the truncated percentage,
             // so a rate of 0.456 animates to 45. The animator is kept in the holder so a later
             // rebind can cancel it.
             ObjectAnimator animation = ObjectAnimator.ofInt (viewHolder.progressBar, "progress", (int) (project.getRate() * 100) );
             animation.setDuration (1000);
             animation.setInterpolator(new DecelerateInterpolator());
             animation.start ();
             viewHolder.progressAnimator = animation;

         } else {
             // Positions already animated, for example when scrolling back up, get the final value
             // at once.
             viewHolder.progressBar.setProgress((int)(project.getRate() * 100));
         }

         // Stage 1 replaces the percentage text set earlier with a fixed not-started label and
         // hides the raised-fund line. The else branch restores both views, because a recycled row
         // may have been a stage-1 row.
         if (1==project.getStage()){
             viewHolder.progressBar.setVisibility(View.VISIBLE);
             viewHolder.tvProgress.setText(mContext.getResources().getString(R.string.project_progress)
                     + "未开始");
             viewHolder.tvProgress.setVisibility(View.VISIBLE);
             viewHolder.tvFund.setVisibility(View.GONE);
         } else {
             viewHolder.progressBar.setVisibility(View.VISIBLE);
             viewHolder.tvProgress.setVisibility(View.VISIBLE);
             viewHolder.tvFund.setVisibility(View.VISIBLE);
         }

         // Shows the source row only when a source site name exists. The logo URL is built by
         // putting a fixed base address in front of the stored logo path.
         if (!TextUtils.isEmpty(project.getFrom_site_name())) {
             viewHolder.sourceView.setVisibility(View.VISIBLE);
             viewHolder.tvSource.setText(mContext.getString(R.string.project_source) + project.getFrom_site_name());
             Glide.with(mContext)
                     .load("http://www.site.example" + project.getFrom_site_logo())
                     .into(viewHolder.imageViewSource2);
         }
         else {
             viewHolder.sourceView.setVisibility(View.GONE);
         }

         // Logged-in users see the goal block. The lead block appears when a leader name exists,
         // or when none exists and the stage is 1, in which case a placeholder and the search
         // button are shown. Logged-out users see only the not-logged-in block.
         if (DMApplication.getmMyselfUser() != null) {
             viewHolder.notLoginView.setVisibility(View.GONE);
             viewHolder.goalView.setVisibility(View.VISIBLE);
             if (TextUtils.isEmpty(project.getLeader_name())) {
                 if (project.getStage() == 1) {
                     viewHolder.leadView.setVisibility(View.VISIBLE);
                     viewHolder.tvLead.setText("领投方：领投待定");
                     viewHolder.tvSearchLeader.setVisibility(View.VISIBLE);
                 }
                 else {
                     viewHolder.leadView.setVisibility(View.GONE);
                 }
             }
             else {
                 viewHolder.leadView.setVisibility(View.VISIBLE);
                 viewHolder.tvSearchLeader.setVisibility(View.GONE);
             }
         }
         else {
             viewHolder.notLoginView.setVisibility(View.VISIBLE);
             viewHolder.goalView.setVisibility(View.GONE);
             viewHolder.leadView.setVisibility(View.GONE);
         }

         return convertView;
     }


     /**
      * 格式化对应的状态
      */
    private void formatStatus(RoundTextView tvStatus, int status) {
        // Maps a stage code to a badge label and background colour. Codes 1, 4, 5, 8 and 9 have
        // their own entries. Any other code gets the warm-up label with the primary colour, which
        // differs from code 1's red. For example, 9 gives the success label on green.
        switch (status) {
            case 1:
               tvStatus.setText(tvStatus.getResources().getString(R.string.home_title_project_warmup));
                tvStatus.getDelegate().setBackgroundColor(tvStatus.getResources().getColor(R.color.red_status));
                break;

            case 4:
               tvStatus.setText(tvStatus.getResources().getString(R.string.home_title_project_corporation));
                tvStatus.getDelegate().setBackgroundColor(tvStatus.getContext().getResources().getColor(R.color.colorPrimary));
                break;

            case 5:
               tvStatus.setText(tvStatus.getResources().getString(R.string.home_title_project_wait));
               tvStatus.getDelegate().setBackgroundColor(tvStatus.getContext().getResources().getColor(R.color.red_status));
                break;

            case 8:
               tvStatus.setText(tvStatus.getResources().getString(R.string.home_title_project_fail));
               tvStatus.getDelegate().setBackgroundColor(tvStatus.getContext().getResources().getColor(R.color.gray_btn));
                break;

            case 9:
                tvStatus.setText(tvStatus.getResources().getString(R.string.home_title_project_success));
                tvStatus.getDelegate().setBackgroundColor(tvStatus.getContext().getResources().getColor(R.color.green_status));
                break;

            default:
               tvStatus.setText(tvStatus.getResources().getString(R.string.home_title_project_warmup));
               tvStatus.getDelegate().setBackgroundColor(tvStatus.getContext().getResources().getColor(R.color.colorPrimary));
                break;
        }
    }


     /**
      * ViewHolder
      */
     public class ViewHolder {

         /**
          * Fields 285 to 306 are looked up once when a row is inflated and reused on every later
          * bind of that row.
          */
         ImageView imageView;
         ImageView imageViewSource1;
         ImageView imageViewSource2;
         ImageView usa_label;
         TextView tvName;
         TextView tvContent;
         ProgressBar progressBar;
         /**
          * Not a layout view: it holds the progress animation currently running on this row, or
          * null before the first one starts.
          */
         ObjectAnimator progressAnimator;
         TextView tvProgress;
         TextView tvRegion;
         TextView tvLabel;
         TextView tvGroup;
         RoundTextView tvStatus;
         RoundTextView tvSearchLeader;
         TextView tvGoal;
         TextView tvFund;
         TextView tvLead;
         TextView tvSource;
         View goalView;
         View leadView;
         View sourceView;
         View notLoginView;

         public ViewHolder(View view){
             imageView = (ImageView) view.findViewById(R.id.imageView6);
             usa_label = (ImageView) view.findViewById(R.id.image_usa_label);
             tvName = (TextView) view.findViewById(R.id.textView24);
             tvContent = (TextView) view.findViewById(R.id.textView25);
             progressBar = (ProgressBar)view.findViewById(R.id.number_progress_bar);
             tvProgress = (TextView) view.findViewById(R.id.textView26);
             tvRegion = (TextView) view.findViewById(R.id.textView28);
             tvLabel = (TextView) view.findViewById(R.id.textView29);
             tvGroup = (TextView) view.findViewById(R.id.textView30);
             tvStatus = (RoundTextView) view.findViewById(R.id.textView14);
             tvSearchLeader = (RoundTextView) view.findViewById(R.id.tv_search);
             tvGoal = (TextView) view.findViewById(R.id.textView51);
             tvFund = (TextView) view.findViewById(R.id.textView52);
             tvLead = (TextView) view.findViewById(R.id.textView57);
             tvSource = (TextView) view.findViewById(R.id.textView58);
             goalView = view.findViewById(R.id.layout_goal);
             leadView = view.findViewById(R.id.layout_lead);
             sourceView = view.findViewById(R.id.layout_source);
             notLoginView = view.findViewById(R.id.layout_notlogin);
             imageViewSource1 = (ImageView) view.findViewById(R.id.image_source1);
             imageViewSource2 = (ImageView) view.findViewById(R.id.image_source2);
         }
     }

}
