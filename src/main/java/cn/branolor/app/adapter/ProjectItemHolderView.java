/*
 * Binds a HomeProject to one page of a banner. createView inflates the page layout and keeps its
 * five child views in fields, and UpdateUI later fills those same views, so createView must run
 * before UpdateUI on each instance. UpdateUI loads the cover through Glide, picks the status label
 * and its background colour from the stage number, picks the unit for the goal from the type, and
 * shows the rate as a two-decimal percentage. formatStatus maps a stage number to a label string
 * only.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.model.home.HomeProject;
import cn.branolor.app.singleton.DMApplication;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;

 public class  ProjectItemHolderView implements Holder<HomeProject> {
    ImageView imageView;
    TextView tvTitle;
    TextView tvGoal;
    RoundTextView tvStatus;
    TextView tvProgress;

    @Override
    public View createView(Context context) {
        // The inflated view and the cached child views belong to this holder, and UpdateUI writes
        // into them every time a page is shown.
        View view=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_item_home_project,null);
        imageView =(ImageView)view.findViewById(R.id.imageView4);
        tvTitle=(TextView) view.findViewById(R.id.textView13);
        tvStatus=(RoundTextView) view.findViewById(R.id.textView14);
        tvGoal=(TextView) view.findViewById(R.id.textView16);
        tvProgress=(TextView) view.findViewById(R.id.textView17);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeProject data) {
        // The application context ties the Glide request to the application's lifecycle rather
        // than to the screen passed in as context. The placeholder shows until the formatted cover
        // path has loaded.
        Glide.with(DMApplication.getContext())
                .load(ImagePathUtil.formatPath(data.getCover()))
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .crossFade()
                .into(imageView);
        tvTitle.setText(data.getProjectName());
        Logger.e("data.getStage():"+data.getStage());
        // Stage 4 shows the corporation label on the primary colour, 5 the wait label on red, 8
        // the fail label on gray, 9 the success label on green and 1 the warmup label on red. Any
        // other stage, such as 0 or 7, falls to the warmup label on the primary colour.
        switch (data.getStage()){
            case 4:
                //替换自定义TextView中的背景颜色
                tvStatus.setText(tvStatus.getResources().getString(R.string.home_title_project_corporation));
                // The colour goes through the RoundTextView delegate, which draws the view's
                // rounded background.
                tvStatus.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 5:
                tvStatus.setText(context.getResources().getString(R.string.home_title_project_wait));
                tvStatus.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.red_status));
                break;
            case 8:
                tvStatus.setText(context.getResources().getString(R.string.home_title_project_fail));
                tvStatus.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.gray_btn));
                break;
            case 9:
                tvStatus.setText(context.getResources().getString(R.string.home_title_project_success));
                tvStatus.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.green_status));
                break;
            case 1:
                tvStatus.setText(tvStatus.getResources().getString(R.string.home_title_project_warmup));
                tvStatus.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.red_status));
                break;
            default:
                tvStatus.setText(context.getResources().getString(R.string.home_title_project_warmup));
                tvStatus.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                break;
        }

        // Comparing the literal "4" first means a null type takes the else branch instead of
        // throwing. Type "4" appends the ten-thousand-dollar unit and every other type appends the
        // total amount unit.
        if("4".equals(data.getType())){
            // The fund is divided by 10000, so the number is shown in units of ten thousand: a
            // fund of 50000 shows as 5 followed by the unit text.
            tvGoal.setText((data.getTotalFund()/10000)+context.getResources().getString(R.string.unit_ten_thousand_dolor));
        }else{
            tvGoal.setText((data.getTotalFund()/10000)+context.getResources().getString(R.string.home_total_amount_unit));
        }
        // The "0.00" pattern always gives two decimals and at least one integer digit. So a rate of
        // 0.5 shows as "50.00%", and a rate of 0 shows as "0.00%".
        DecimalFormat df = new DecimalFormat("0.00");
        tvProgress.setText(context.getResources().getString(R.string.home_title_project_progress) +df.format(data.getRate()*100f) +"%");
    }


    /**
     * Returns the label for a stage number without touching any view. Any stage not listed falls
     * back to the corporation label.
     */
    private String formatStatus(int projectStatus, Context context){
        String statusStr;
        switch (projectStatus){
            case 1:
                statusStr=context.getResources().getString(R.string.home_title_project_warmup);
                break;
            case 4:
                statusStr=context.getResources().getString(R.string.home_title_project_corporation);
                break;
            case 5:
                statusStr=context.getResources().getString(R.string.home_title_project_wait);
                break;
            case 8:
                statusStr=context.getResources().getString(R.string.home_title_project_success);
                break;
            case 9:
                statusStr=context.getResources().getString(R.string.home_title_project_fail);
                break;
             default:
                statusStr=context.getResources().getString(R.string.home_title_project_corporation);
                break;
        }
        return statusStr;
    }
}
