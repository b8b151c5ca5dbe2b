/*
 * Lets a user add money to an investment already made in one project: the project id arrives as an
 * intent extra, the project's funding figures are fetched, and the screen shows the amount already
 * paid next to an editable append amount. The field currentAmount holds the running total (amount
 * already paid plus the append) and is kept in step by a text watcher and by plus and minus
 * handlers that move it by step. Confirming checks the amount against the maximum and the
 * checkbox, shows a summary sheet, then posts the append amount and opens the agreement page with
 * the server's reply. The handlers that read the fetched model return early until refreshViews has
 * stored it.
 */
package cn.branolor.app.activity.project;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.project.AppendInvest;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class AppendInvestActivity extends DMBaseActivity {
    /**
     * Intent extra key for the project id; newInstance writes it and onCreate reads it back.
     */
    public static final String KEY_PROJECT = "key_project";
    String projectId;
    private ImageView imageView;
    private TextView tvName;
    private TextView tvIndustry;
    private TextView tvEstimate;
    private TextView tvRate;
    private TextView tvGoal;
    private TextView tvPaid;
    private TextView tvRule;
    private EditText edtMoney;
    private TextView tvTotal;
    private CheckBox ckb;
    private RoundTextView tvLimit;
    private RelativeLayout rl_risk;
    private DialogPlus confirmDialog;

    /**
     * Null until the detail request succeeds; onConfirmClick, showLimitDialog and the plus and
     * minus handlers return early while it is null.
     */
    AppendInvest appendInvest;

    /**
     * The limit, rule and risk-hint dialogs are built on first use and reused afterwards, so the
     * limit dialog's text is fixed from the data present at its first build.
     */
    private AlertDialog limitDialog;
    private AlertDialog ruleDialog;
    private AlertDialog riskDialog;

    private double preInvest = 0;  //之前的投资总额

    /**
     * Set only in onConfirmClick as currentAmount minus preInvest, then truncated to an int when
     * the confirm sheet posts it.
     */
    private double appentAmount = 0;  //追投金额
    /**
     * The watcher recomputes this as preInvest plus the parsed field value on every edit, so after
     * each setText it matches the field; e.g. 5000 paid and 1000 typed gives 6000.
     */
    private double currentAmount = 0;  //投资总额
    private double currentRate = 0;
    /**
     * Increment for the plus and minus buttons; refreshViews replaces it with the project's fund
     * step, falling back to 1000 when that is zero, negative or unparseable.
     */
    private double step = 1000;
    private double total = 0;
    private double minimum = 0;

    /**
     * Builds the intent that opens this screen for one project; an empty or missing id makes
     * onCreate toast and finish.
     */
    public static Intent newInstance(Context context, String id){
        Intent intent = new Intent(context, AppendInvestActivity.class);
        intent.putExtra(KEY_PROJECT, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_activity_project_invest_append));
        projectId = getIntent().getStringExtra(KEY_PROJECT);

        // Stops before any view lookup or network call, since the detail request needs the id.
        if(TextUtils.isEmpty(projectId)){
            DMToast.show("项目ID为空");
            finish();
            return;
        }

        // Views must be bound before initData, because the response callback writes into them.
        initViews();
        initData();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_append_invest;
    }

    /**
     * Binds the widgets once, forces the risk row visible and hooks up the limit badge, the risk
     * row and the clickable rules text.
     */
    private void initViews(){
        imageView = (ImageView) findViewById(R.id.imageView7);
        tvName = (TextView) findViewById(R.id.textView60);
        tvIndustry = (TextView) findViewById(R.id.textView61);
        tvEstimate = (TextView) findViewById(R.id.textView62);
        tvRate = (TextView) findViewById(R.id.textView63);
        tvGoal = (TextView) findViewById(R.id.textView64);
        tvPaid = (TextView) findViewById(R.id.textView70);
        tvRule = (TextView) findViewById(R.id.textView74);
        edtMoney = (EditText) findViewById(R.id.editText2);
        tvTotal = (TextView) findViewById(R.id.textView91);
        ckb = (CheckBox) findViewById(R.id.checkBox);
        tvLimit = (RoundTextView) findViewById(R.id.textView14);
        tvLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitDialog();
            }
        });
        rl_risk = (RelativeLayout) findViewById(R.id.top_rl_risk);
        rl_risk.setVisibility(View.VISIBLE);
        rl_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRiskDialog();
            }
        });
        setRuleClicked();
    }

    /**
     * Fetches the append details with the signed-in user's token and openid; success hides the
     * progress dialog and passes the data to refreshViews, failure hides it and hands the error to
     * the shared network error handler.
     */
    private void initData() {
        DMProgressBar.showProgressDialog(this);
        ProjectApi.getInstance().appendInvestDetail(DMApplication.getmMyselfUser().getAccess_token(),
                DMApplication.getmMyselfUser().getOpenid(), projectId, new Response.Listener<AppendInvest.AppendInvestRequestData>() {
                    @Override
                    public void onResponse(AppendInvest.AppendInvestRequestData response) {
                        DMProgressBar.hideProgressDislog();
                        refreshViews(response.getData());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMProgressBar.hideProgressDislog();
                        new DMNetErrorHandler().handleError(error, AppendInvestActivity.this);
                    }
                }, this);
    }

    /**
     * Stores the fetched model, fills the display fields and seeds the amount state: preInvest
     * from the paid amount, step from the fund step, and currentAmount as their sum, e.g. 5000
     * paid and step 1000 give 6000 with 1000 in the field.
     */
    private void refreshViews(AppendInvest invest){
        appendInvest = invest;

        Glide.with(this).load(ImagePathUtil.formatPath(appendInvest.getCover())).crossFade()
                .placeholder(R.drawable.default_img).into(imageView);

        // Missing or unparseable strings become 0 through formatDoubleFromString rather than
        // throwing.
        minimum = formatDoubleFromString(appendInvest.getMin_follow_fund());
        total = formatDoubleFromString(appendInvest.getFinal_valuation());

        tvName.setText(appendInvest.getProject_name());
        tvIndustry.setText(appendInvest.getIndustry_name());
        // formatMoney with divide true scales the value down by ten thousand, e.g. 1500000 becomes
        // 150.0.
        tvEstimate.setText(formatMoney(appendInvest.getProject_valuation(), true));
        tvPaid.setText(MyTextViewUtils.addCommaToNumber(appendInvest.getPaid_amount()) + " 元");

        // Replaces the estimate text set above with the final valuation, scaled by ten thousand
        // and passed through removeZero.
        tvEstimate.setText(MyTextViewUtils.removeZero(formatMoney(appendInvest.getFinal_valuation(), true)));
        tvRate.setText("" + appendInvest.getRate());
        tvPaid.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(appendInvest.getPaid_amount()))  + " 元");

        tvGoal.setText(MyTextViewUtils.addCommaToNumber(formatMoney(appendInvest.getNeed_fund(), true)));

        preInvest = formatDoubleFromString(appendInvest.getPaid_amount());
        // The fund step is concatenated into a string first so the same lenient parser handles it
        // whatever its type.
        step = formatDoubleFromString("" + appendInvest.getFund_step());
        if(step <= 0) step = 1000;

        currentAmount = preInvest + step;
        // This text is set before the watcher is attached, so it does not pass through
        // onTextChanged; that is why currentAmount is assigned directly on the line above.
        edtMoney.setText(MyTextViewUtils.removeZero(step));
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or non-numeric input parses as 0, so clearing the field leaves
                // currentAmount at preInvest.
                double c = formatDoubleFromString(s.toString().trim());
                // A negative entry such as -500 is replaced by 0; that setText re-enters this
                // method with 0, which again sets currentAmount to preInvest and updates the
                // total.
                if(c < 0){
                    edtMoney.setText("0");
                    currentAmount = preInvest;
                }else{
                    currentAmount = preInvest + c;
                }
                tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The initial total is paid amount plus step, matching currentAmount because the watcher
        // did not fire for the seeded text.
        tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(formatDoubleFromString(appendInvest.getPaid_amount()) + step)) + "元");
    }

    /**
     * Builds a new risk confirmation dialog on every call with its close icon shown and the
     * confirm area hidden; it is not cancelable, so the close icon dismisses it, and each rule
     * link opens its page in WebPageActivity with an empty title.
     */
    private void showRiskDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_check_example);
        Dialog dialog = builder.show();

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_investment_confirm, null, false);
        // The content view inflated here replaces the one given to the builder, and the lookups
        // below search this inflated view.
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_time = (TextView) view.findViewById(R.id.dialog_confirm_tv_time);
        ImageView iv_loading = (ImageView) view.findViewById(R.id.dialog_confirm_iv_loading);
        RelativeLayout rl_loading = (RelativeLayout) view.findViewById(R.id.dialog_confirm_rl_loading);
        RelativeLayout rl_confirm = (RelativeLayout) view.findViewById(R.id.dialog_confirm_rl_confirm);
        ImageView iv_close = (ImageView) view.findViewById(R.id.dialog_confirm_close);
        TextView tv_leadInvest_rule = (TextView) view.findViewById(R.id.dialog_confirm_investment_rule);
        TextView tv_confirm_risk_rule = (TextView) view.findViewById(R.id.dialog_confirm_risk_rule);
        TextView tv_confirm_manager_rule = (TextView) view.findViewById(R.id.dialog_confirm_manager_rule);
        TextView tv_confirm_notify_rule = (TextView) view.findViewById(R.id.dialog_confirm_notify_rule);
        tv_leadInvest_rule.setText("《跟投规则》");
        iv_close.setVisibility(View.VISIBLE);
        rl_confirm.setVisibility(View.GONE);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_leadInvest_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.invest-platform.example/static/about/key/follow.html";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ""));
            }
        });
        tv_confirm_risk_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.invest-platform.example/static/about/key/fenpei";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ""));
            }
        });
        tv_confirm_manager_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.invest-platform.example/static/about/key/after";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ""));
            }
        });
        tv_confirm_notify_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.invest-platform.example/static/about/key/shenmingshu.html";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ""));
            }
        });
    }

    /**
     * Takes a single View, the signature of a layout onClick handler; no listener in this class
     * calls it. Builds the risk notice once and reuses it, and its negative button opens the risk
     * statement page with a fixed title.
     */
    public void onRiskHintClick(View view){
        if(riskDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("风险提示");
            builder.setIcon(R.drawable.dialog_invest_risk);
            builder.setMessage(R.string.project_invest_dialog_risk_content);
            builder.setNegativeButton(R.string.project_invest_dialog_risk_document, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String url = "https://www.invest-platform.example/static/about/key/shenmingshu";
                    startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, "投资风险提示书"));
                }
            });
            riskDialog = builder.create();
        }
        riskDialog.show();
    }

    /**
     * Layout click handler shape. Checks run in order and only the first failure is reported:
     * nothing to append, total above a positive maximum, unchecked checkbox; only when all pass
     * does the confirm sheet open.
     */
    public void onConfirmClick(View v){
        if(appendInvest == null){
            return;
        }
        // Refreshed here so the confirm sheet posts the amount validated on this click.
        appentAmount = currentAmount - preInvest;
        if(appentAmount <= 0){
            DMToast.show("追投金额不能为0");
        }else if(formatDoubleFromString(appendInvest.getMax_follow_fund()) > 0 &&
                currentAmount > formatDoubleFromString(appendInvest.getMax_follow_fund())){
            DMToast.show("不能大于最高投资额");
        }else if(!ckb.isChecked()){
            showRuleDialog();
        }else{
            showConfirmDialog();
        }
    }

    /**
     * Shows minimum, maximum and step from the fetched data; the positive button only closes the
     * dialog.
     */
    private void showLimitDialog(){
        if(appendInvest == null){
            return;
        }
        if(limitDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = getLayoutInflater().inflate(R.layout.dialog_layout_invest_limit, null);
            TextView textViewMim = (TextView) view.findViewById(R.id.textView92);
            TextView textViewMax = (TextView) view.findViewById(R.id.textView93);
            TextView textViewStep = (TextView) view.findViewById(R.id.textView94);
            textViewMim.setText(getString(R.string.dialog_invest_limit_minimum) + MyTextViewUtils.removeZero(appendInvest.getMin_follow_fund()));
            textViewMax.setText(getString(R.string.dialog_invest_limit_max) + MyTextViewUtils.removeZero(appendInvest.getMax_follow_fund()));
            textViewStep.setText(getString(R.string.dialog_invest_limit_step) + MyTextViewUtils.removeZero(appendInvest.getFund_step()));
            builder.setView(view).setPositiveButton(R.string.dialog_invest_limit_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            limitDialog = builder.create();
        }
        limitDialog.show();
    }

    /**
     * Shown when the checkbox is unchecked; its button only closes it.
     */
    private void showRuleDialog(){
        if(ruleDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("遵守投资规则");
            builder.setMessage("亲，您还没有同意遵守投资规则");
            builder.setIcon(R.drawable.dialog_invest_rule);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            ruleDialog = builder.create();
        }

        ruleDialog.show();
    }

    /**
     * The DialogPlus sheet is created once, but its texts and listeners are rewritten on every
     * call so they reflect the current amounts.
     */
    private void showConfirmDialog(){
        if(confirmDialog == null){
            confirmDialog = DialogPlus.newDialog(this)
                    .setExpanded(false)
                    .setContentHolder(new ViewHolder(R.layout.dialog_layout_invest_mine))
                    .create();
        }
        View view = confirmDialog.getHolderView();

        TextView tvDialogFundTitle = (TextView) view.findViewById(R.id.textView83);
        tvDialogFundTitle.setText(getResources().getString(R.string.project_invest_append_confirm_dialog_fund));
        view.findViewById(R.id.rl_type).setVisibility(View.GONE);

        TextView tvDialogTotalTitle = (TextView) view.findViewById(R.id.textView85);
        tvDialogTotalTitle.setText(getResources().getString(R.string.project_invest_append_confirm_dialog_total));

        TextView tvDialogFund = (TextView) view.findViewById(R.id.textView86);
        // The appended part is recomputed as currentAmount minus preInvest, the same value
        // onConfirmClick just put in appentAmount.
        tvDialogFund.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount - preInvest)));

        TextView tvDialogRate = (TextView) view.findViewById(R.id.textView87);
        // Rates come from MyTextViewUtils.getRate over an amount and the final valuation, once for
        // the appended part here and once for the whole total below.
        tvDialogRate.setText(MyTextViewUtils.getRate((currentAmount - preInvest), formatDoubleFromString(appendInvest.getFinal_valuation())));

        TextView tvDialogTotal = (TextView) view.findViewById(R.id.textView88);
        tvDialogTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");

        View v = view.findViewById(R.id.layout_append);
        v.setVisibility(View.VISIBLE);
        TextView tvDialogTotalRate = (TextView) view.findViewById(R.id.textView90);
        tvDialogTotalRate.setText(MyTextViewUtils.getRate(currentAmount, formatDoubleFromString(appendInvest.getFinal_valuation())));

        ImageView imageViewClose = (ImageView) view.findViewById(R.id.imageView14);
        Button btnConfirm = (Button) view.findViewById(R.id.button15);

        imageViewClose.setClickable(true);

        btnConfirm.setText("确认追投");
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast drops any fraction, e.g. 1500.7 is posted as 1500.
                appendInvest(projectId, "" + (int)appentAmount);
            }
        });

        confirmDialog.show();
    }

    /**
     * Posts the append; on success the response string goes to AgreementWebActivity and this
     * screen finishes, on failure the progress dialog closes and the error goes to the shared
     * handler while the sheet stays open.
     */
    private void appendInvest(final String projectId, String amount){
        DMProgressBar.showProgressDialog(this);
        ProjectApi.getInstance().postAppendInvest(projectId, amount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMProgressBar.hideProgressDislog();
                startActivity(AgreementWebActivity.newInstance(AppendInvestActivity.this, projectId, response, true));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMProgressBar.hideProgressDislog();
                new DMNetErrorHandler().handleError(error, AppendInvestActivity.this);
            }
        }, this);
    }

    /**
     * Lenient parse: null, empty or malformed text returns 0 instead of throwing, so callers treat
     * bad data as zero.
     */
    private double formatDoubleFromString(String string){
        double c = 0;
        if(!TextUtils.isEmpty(string)){
            try{
                c =Double.parseDouble(string);
            }catch (Exception e){}
        }
        return c;
    }

    /**
     * Returns the value as a Double string, divided by 10000 when divide is true; empty or
     * malformed input yields "0".
     */
    private String formatMoney(String money, boolean divide){
        String c = "0";
        try{
            if(!TextUtils.isEmpty(money)){
                c = "" + (Double.parseDouble(money) / (1.0 * (divide ? 10000 : 1)));
            }
        }catch (Exception e){}
        return c;
    }

    /**
     * Layout click handler shape. Lowers the total by one step, but if that would fall below the
     * minimum follow amount it toasts and resets the total to minimum plus step, e.g. min 1000,
     * step 1000, total 1500: 500 is below 1000, so the total becomes 2000.
     */
    public void onDecreaseClick(View view){
        if(appendInvest == null){
            return;
        }
        if(currentAmount - step < formatDoubleFromString(appendInvest.getMin_follow_fund())){
            DMToast.show("不能小于最低投资额");
            currentAmount = formatDoubleFromString(appendInvest.getMin_follow_fund()) + step;
            // The field gets total minus preInvest; the watcher then recomputes currentAmount and
            // the total text from it.
            edtMoney.setText(MyTextViewUtils.removeZero(currentAmount - preInvest));
        }else {
            currentAmount -= step;
            tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");
            edtMoney.setText(MyTextViewUtils.removeZero(currentAmount - preInvest));
        }
    }

    /**
     * Layout click handler shape. Raises the total by one step; with a positive maximum, a step
     * past it clamps the total to the maximum instead, e.g. max 8000, total 7500, step 1000 gives
     * 8000, and a field of 3000 when 5000 was paid.
     */
    public void onIncreaseClick(View view){
        if(appendInvest == null){
            return;
        }
        if(formatDoubleFromString(appendInvest.getMax_follow_fund()) > 0 &&
                currentAmount + step > formatDoubleFromString(appendInvest.getMax_follow_fund())){
            DMToast.show("已经超过最大投资额");
            currentAmount = formatDoubleFromString(appendInvest.getMax_follow_fund());
            edtMoney.setText(MyTextViewUtils.removeZero(currentAmount - preInvest));
        }else {
            currentAmount += step;
            tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");
            edtMoney.setText(MyTextViewUtils.removeZero(currentAmount - preInvest));
        }
    }

    /**
     * Builds the rules sentence as grey hint text followed by link spans, each drawn in the
     * primary colour without underline and opening its page in WebPageActivity titled with its own
     * text. Each span range is computed from the running lengths so it covers exactly the text
     * appended just before it.
     */
    public void setRuleClicked(){
        String ruleContent = getString(R.string.project_invest_follow_rule_hint);
        final String ruleFollow = getString(R.string.project_invest_follow_rule);
        final String ruleFront = "";
        final String ruleChanlge = "";
        tvRule.setText("");
        SpannableStringBuilder spanText = new SpannableStringBuilder(ruleContent);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, ruleContent.length(), 0);

        spanText.append(ruleFollow);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "https://www.invest-platform.example/static/about/key/follow";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ruleFollow));
            }
        }, ruleContent.length(), ruleContent.length() + ruleFollow.length(),
                0);

        spanText.append(ruleFront);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "https://www.invest-platform.example/static/about/key/fenpei";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ruleFront));
            }
        }, ruleContent.length() + ruleFollow.length(), ruleContent.length() + ruleFollow.length() + ruleFront.length(),
                0);

        spanText.append(ruleChanlge);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "https://www.invest-platform.example/static/about/key/after";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ruleChanlge));
            }
        }, ruleContent.length() + ruleFollow.length() + ruleFront.length(),
                ruleContent.length() + ruleFollow.length() + ruleFront.length() + ruleChanlge.length(), 0);
        // LinkMovementMethod lets taps reach the ClickableSpan onClick methods; without it the
        // links render but do nothing.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvRule.setText(spanText, TextView.BufferType.SPANNABLE);
    }
}
