/*
 * Shows the lead-investment form for one project and submits the user's lead investment. onCreate
 * reads the project id from the launching Intent, binds the views and requests the project's
 * lead-investment detail. refreshViews stores the returned model in leadInvest and fills the
 * screen. The amount field can then be typed into or moved by step buttons, and the mailing
 * address can be replaced from the address screen. onConfirmClick checks the amount, the address
 * and the rules checkbox before leadInvest posts the request. The handlers share the fields
 * leadInvest, current, step, address and addressId, and those that need the model return early
 * until it has arrived.
 */
package com.drarovan.branolor.activity.project;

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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.WebPageActivity;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.me.setting.address.AddressManageActivity;
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.helpers.ImagePathUtil;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.project.LeadInvest;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 领投
 */
public class LeadInvestActivity extends DMBaseActivity {

    /**
     * Extra key that newInstance writes the project id under and onCreate reads it back from.
     */
    public static final String KEY_PROJECT = "key_project";

    private ImageView imageView;
    private TextView tvName;
    private TextView tvIndustry;
    private TextView tvEstimate;
    private TextView tvRate;
    private TextView tvGoal;
    private TextView tvAtRate;
    private TextView tvMin;
    private TextView tvAddress;
    private TextView tvRule;
    private EditText edtMoney;
    private EditText edtReason;
    private CheckBox ckb;

    // 默认的增减
    private double step = 1;
    // 最大
    private double total = 0;
    // 最小
    private double minimum = 0;
    // 当前
    private double current = 0;
    //项目id
    String projectId;
    // 汇率
    private String rateString = null;
    // 地址
    private String address = null;
    // 原因
    private String reason = null;
    // 地址id
    private String addressId;
    // 地址设置
    public static final int REQUEST_ADDRESS = 999;
    // 弹窗
    private DialogPlus confirmDialog;
    // 风险提示
    private AlertDialog riskDialog;
    // 规则提示
    private AlertDialog ruleDialog;

    /**
     * Stays null until the detail response reaches refreshViews, so the click handlers test it
     * before reading amounts or the address id.
     */
    LeadInvest leadInvest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_invest);
        setTitle(getResources().getString(R.string.title_activity_project_invest_lead));

        // A missing or empty id ends the screen with a toast, and the return keeps the views and
        // network request from being set up on a finishing activity.
        projectId = getIntent().getStringExtra(KEY_PROJECT);
        if (TextUtils.isEmpty(projectId)) {
            DMToast.show("项目ID为空");
            finish();
            return;
        }
        // Views are bound before the request starts because the response callback writes straight
        // into them.
        initViews();
        initData();
    }

    /**
     * setRuleClicked runs last because it needs tvRule to be bound.
     */
    private void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView7);
        tvName = (TextView) findViewById(R.id.textView60);
        tvIndustry = (TextView) findViewById(R.id.textView61);
        tvEstimate = (TextView) findViewById(R.id.textView62);
        tvRate = (TextView) findViewById(R.id.textView63);
        tvGoal = (TextView) findViewById(R.id.textView64);
        tvAtRate = (TextView) findViewById(R.id.textView70);
        tvMin = (TextView) findViewById(R.id.textView71);
        tvAddress = (TextView) findViewById(R.id.textView73);
        tvRule = (TextView) findViewById(R.id.textView74);

        edtMoney = (EditText) findViewById(R.id.editText2);
        edtReason = (EditText) findViewById(R.id.editText3);
        ckb = (CheckBox) findViewById(R.id.checkBox);

        setRuleClicked();
    }

    /**
     * Requests the detail with the signed-in user's access token and openid, and both callbacks
     * hide the progress dialog that is shown here.
     */
    private void initData() {
        DMProgressBar.showProgressDialog(this);
        ProjectManager mManager = new ProjectManager();
        mManager.leadInvestDetail(DMApplication.getmMyselfUser().getAccess_token(), DMApplication.getmMyselfUser().getOpenid(), projectId,
                new Response.Listener<LeadInvest.LeadInvestRequestData>() {
                    @Override
                    public void onResponse(LeadInvest.LeadInvestRequestData response) {
                        DMProgressBar.hideProgressDislog();
                        // The response wraps the model, and getData() is what refreshViews keeps.
                        refreshViews(response.getData());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMProgressBar.hideProgressDislog();
                        DMNetErrorHandler errorHandler = new DMNetErrorHandler();
                        errorHandler.handleError(error, LeadInvestActivity.this);
                    }
                }, this);
    }

    /**
     * 刷新布局
     *
     * @param leadInvest 领投信息
     */
    private void refreshViews(LeadInvest leadInvest) {
        this.leadInvest = leadInvest;

        Glide.with(LeadInvestActivity.this)
                .load(ImagePathUtil.formatPath(this.leadInvest.getCover()))
                .crossFade()
                .placeholder(R.drawable.default_img)
                .into(imageView);

        // Empty or non-numeric values become 0 through formatDoubleFromString.
        minimum = formatDoubleFromString(this.leadInvest.getMin_lead_fund());
        total = formatDoubleFromString(this.leadInvest.getFinal_valuation());
        addressId = this.leadInvest.getAddress_id();
        // The combined name, mobile and address always holds at least two spaces, so the emptiness
        // test in onConfirmClick only fails for it before this line runs.
        address = this.leadInvest.getRealname() + " " + this.leadInvest.getMobile() + " " + this.leadInvest.getDefault_address();

        tvName.setText(this.leadInvest.getProject_name());
        tvIndustry.setText(this.leadInvest.getIndustry_name());
        tvEstimate.setText("-");
        tvRate.setText("-");
        // The goal is shown in units of ten thousand, so "1500000" becomes "150.0" before
        // removeZero.
        tvGoal.setText(MyTextViewUtils.removeZero(formatMoney(this.leadInvest.getNeed_fund(), true)));
        tvAtRate.setText("-");
        // Only an empty step falls back to 1. A non-empty value that does not parse becomes 0.
        if (TextUtils.isEmpty(this.leadInvest.getFund_step())) {
            step = 1;
        } else {
            step = formatDoubleFromString(this.leadInvest.getFund_step());
        }
        tvMin.setText(getResources().getString(R.string.project_invest_lead_min_fund) + formatMoney(this.leadInvest.getMin_lead_fund(), false) + getResources().getString(R.string.unit_yuan));

        // The field is filled before the watcher is attached, so this first value does not update
        // current. onConfirmClick reads the field again anyway.
        edtMoney.setText(MyTextViewUtils.removeZero(formatMoney(this.leadInvest.getMin_lead_fund(), false)));
        // 输入监听
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or non-numeric text parses to 0, so only an explicitly negative entry such
                // as "-5" takes the reset branch and puts the step value back into the field.
                double c = formatDoubleFromString(s.toString().trim());
                if (c < 0) {
                    current = step;
                    edtMoney.setText(MyTextViewUtils.removeZero(current));
                } else {
                    current = c;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With no default address a prompt is shown in place of the combined contact text.
        if (TextUtils.isEmpty(this.leadInvest.getDefault_address())) {
            tvAddress.setText("您还没邮寄地址，请添加");
        } else {
            tvAddress.setText(address);
        }
    }


    /**
     * 管理地址的点击事件
     *
     * @param view
     */
    public void onAddressClick(View view) {
        // The chosen address comes back through onActivityResult under REQUEST_ADDRESS.
        startActivityForResult(AddressManageActivity.newInstance(this), REQUEST_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match before the extras are read.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADDRESS) {
            address = data.getStringExtra("key_address");
            addressId = data.getStringExtra("key_address_id");
            // The model is updated as well because onConfirmClick reads the address id from
            // leadInvest, not from the field. The check covers a return before the detail has
            // loaded.
            if (leadInvest != null) {
                leadInvest.setDefault_address(address);
                leadInvest.setAddress_id(addressId);
            }
            tvAddress.setText(address);
        }
    }

    /**
     * 风险提示
     * @param view
     */
    public void onRiskHintClick(View view) {

        // The dialog is built on first use and the same instance is shown again on later taps.
        if (riskDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("风险提示");
            // 图标
            builder.setIcon(R.drawable.dialog_invest_risk);
            // 消息文本
            builder.setMessage(R.string.project_invest_dialog_risk_content);
            // 按钮
            builder.setNegativeButton(R.string.project_invest_dialog_risk_document, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button opens the risk statement in the in-app web page, titled
                    // with the text passed here.
                    String url = "http://www.invest-platform.example/static/about/key/shenmingshu";
                    startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, "投资风险提示书"));
                }
            });
            riskDialog = builder.create();
        }
        riskDialog.show();
    }

    /**
     * 确定点击事件
     */
    public void onConfirmClick(View v) {
        // Nothing can be checked before the detail has loaded.
        if (this.leadInvest == null) return;
        // The amount is read again from the field here, not taken from what the watcher last
        // stored.
        current = formatDoubleFromString(edtMoney.getText().toString().trim());
        addressId = this.leadInvest.getAddress_id();
        // refreshViews sets this view to "-", and that text is what the confirmation dialog shows.
        rateString = tvAtRate.getText().toString();
        reason = edtReason.getText().toString().trim();

        // The checks run in order and the first one that fails shows its toast. With min lead fund
        // 50000, need fund 1000000 and step 10000, an entry of 55000 passes the first three, but
        // 55000 % 10000 is 5000, so the field is reset to 50000.
        if (current < formatDoubleFromString(this.leadInvest.getFund_step())) {
            DMToast.show("不能小于最低投资额");
        } else if (current < formatDoubleFromString(this.leadInvest.getMin_lead_fund())) {
            DMToast.show("不能小于最低投资额");
        } else if (current > formatDoubleFromString(this.leadInvest.getNeed_fund())) {
            DMToast.show("不能大于融资额度");
        } else if (!(current % step == 0)) {
            DMToast.show("投资金额必须是投资幅度的倍数");
            current = minimum;
            // "" + current yields text such as "50000.0", which removeZero then receives.
            edtMoney.setText(MyTextViewUtils.removeZero("" + current));
        } else if (TextUtils.isEmpty(addressId) || TextUtils.isEmpty(address)){
            DMToast.show("请填写邮寄地址");
        } else {
            // An unchecked rules box only shows the rule dialog and submits nothing. The int cast
            // drops any fraction, so 50000.7 would be sent as "50000".
            if (!ckb.isChecked()) {
                showRuleDialog();
            } else {
               leadInvest(projectId, "" + (int) current, addressId, reason);
            }
        }
    }

    /**
     * 展示规则提示框
     */
    private void showRuleDialog() {
        // Built once and reused. Its single button only closes the dialog.
        if (ruleDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("遵守投资规则");
            builder.setMessage("亲，您还没有同意遵守投资规则");
            builder.setIcon(R.drawable.dialog_invest_rule);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            ruleDialog = builder.create();
        }
        ruleDialog.show();
    }

    /**
     * The DialogPlus is created once, but its views are looked up and rebound on every call, so it
     * always shows the latest amount, rate and address.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = DialogPlus.newDialog(this)
                    .setExpanded(false)
                    .setContentHolder(new ViewHolder(R.layout.dialog_layout_invest_mine))
                    .create();
        }
        View view = confirmDialog.getHolderView();

        TextView tvDialogFund = (TextView) view.findViewById(R.id.textView86);
        TextView tvDialogRate = (TextView) view.findViewById(R.id.textView87);
        TextView tvDialogAddress = (TextView) view.findViewById(R.id.textView88);
        ImageView imageViewClose = (ImageView) view.findViewById(R.id.imageView14);
        Button btnConfirm = (Button) view.findViewById(R.id.button15);

        imageViewClose.setClickable(true);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the values captured in the fields at the moment the button is pressed.
                leadInvest(projectId, "" + (int) current, addressId, reason);
            }
        });

        // The amount is cut to an int, given thousands separators and followed by the yuan
        // character.
        tvDialogFund.setText(MyTextViewUtils.addCommaToNumber(""+(int) current) +"元");
        tvDialogRate.setText(rateString);
        // The text is copied from the screen, so the add-address prompt is shown here when no
        // address is set.
        tvDialogAddress.setText(tvAddress.getText());

        confirmDialog.show();
    }

    /**
     * 提交领投
     *
     * @param projectId 项目Id
     * @param amount    投资金额
     * @param addressId 地址id
     * @param remark    备注
     */
    private void leadInvest(String projectId, String amount, String addressId,
                            String remark) {
        // On success the result screen is opened and this one finishes, so Back does not return to
        // the filled form. On failure the shared handler reports the error and the form stays.
        DMProgressBar.showProgressDialog(this);
        ProjectManager manager = new ProjectManager();
        manager.postLeadInvest(projectId, amount, addressId, remark,
                new Response.Listener<LeadInvest.LeadRequestData>() {
                    @Override
                    public void onResponse(LeadInvest.LeadRequestData response) {
                        DMProgressBar.hideProgressDislog();
                        startActivity(InvestResultActivity.newinstance(LeadInvestActivity.this));
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMProgressBar.hideProgressDislog();
                        DMNetErrorHandler errorHandler = new DMNetErrorHandler();
                        errorHandler.handleError(error, LeadInvestActivity.this);
                    }
                }, this);
    }

    /**
     * 判断字符串是否为空，并转成double类型
     *
     * @param string 需要转换的字符串
     * @return 转换后的double
     */
    private double formatDoubleFromString(String string) {
        // Empty or null input and any parse failure both give 0, so "abc" and "" both become 0.0
        // while "1e3" becomes 1000.0.
        double d = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                d = Double.parseDouble(string);
            } catch (Exception e) {

            }
        }
        return d;
    }

    /**
     * 格式字符串成金钱
     *
     * @param string 字符串
     * @return 金钱
     */
    private String formatMoney(String string, boolean isShowByWan) {
        // Returns "0" for empty or unparsable input. Otherwise it returns Double.toString of the
        // value, so "50000" becomes "50000.0" and values of ten million or more use exponent form,
        // e.g. "12000000" becomes "1.2E7".
        double d = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                d = Double.parseDouble(string);
                if (isShowByWan) {
                    string = "" + d / 10000;
                } else {
                    string = "" + d;
                }
            } catch (Exception e) {
                string = "0";
            }
        } else {
            string = "0";
        }
        return string;
    }

    /**
     * 减少一个计步
     *
     * @param view view
     */
    public void onDecreaseClick(View view) {
        // With min lead fund 50000, step 10000 and 55000 in the field, 45000 would fall below the
        // minimum, so the field is set to 50000. From 70000 it becomes 60000.
        if (this.leadInvest == null) return;
        double currentMoney = formatDoubleFromString(edtMoney.getText().toString().trim());
        if (currentMoney - step < formatDoubleFromString(this.leadInvest.getMin_lead_fund())) {
            DMToast.show("不能小于最低投资额");
            edtMoney.setText(MyTextViewUtils.removeZero(this.leadInvest.getMin_lead_fund()));
        } else {
            currentMoney -= step;
            edtMoney.setText(MyTextViewUtils.removeZero(currentMoney));
        }
    }

    /**
     * 增加一个计步
     *
     * @param view view
     */
    public void onIncreaseClick(View view) {
        // Ignored until the detail has loaded, since the goal comes from the model.
        if (this.leadInvest == null) return;
        double currentMoney = formatDoubleFromString(edtMoney.getText().toString().trim());
        // If adding a step would pass the funding goal the field snaps to the goal. Otherwise one
        // step is added.
        if(currentMoney + step > formatDoubleFromString(this.leadInvest.getNeed_fund())) {
            // With a goal of 1000000 and step 10000, 995000 would become 1005000, so the field is
            // set to 1000000.
            DMToast.show("已经超过融资额度");
            edtMoney.setText(MyTextViewUtils.removeZero(this.leadInvest.getNeed_fund()));
        } else {
            currentMoney += step;
            edtMoney.setText(MyTextViewUtils.removeZero(currentMoney));
        }
    }


    /**
     * Builds one spannable line from a gray hint followed by three clickable rule titles. Each
     * title opens its own page in the web screen, titled with that text.
     */
    public void setRuleClicked () {
        String ruleContent = getString(R.string.project_invest_follow_rule_hint);
        final String ruleLead = getString(R.string.project_invest_lead_rule);
        final String ruleShare = getString(R.string.project_invest_share_rule);
        final String ruleAfter = getString(R.string.project_invest_after_rule);
        // The text is cleared before the spannable is assigned.
        tvRule.setText("");
        //规则提示
        SpannableStringBuilder spanText = new SpannableStringBuilder(ruleContent);
        // Only the hint prefix is grayed. The link colors are set by each span's updateDrawState.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)),0, ruleContent.length(), 0);

        //领投规则
        spanText.append(ruleLead);
        // Each span's range is the running total of the lengths appended before it, so the appends
        // and ranges must keep this order.
        spanText.setSpan(new ClickableSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text is drawn without an underline and in the primary color.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }
            @Override
            public void onClick(View widget) {
                String url = "http://www.invest-platform.example/static/about/key/lead";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ruleLead));
            }
        }, ruleContent.length(), ruleContent.length() + ruleLead.length(), 0);

        //分配规则
        spanText.append(ruleShare);
        spanText.setSpan(new ClickableSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));

            }
            @Override
            public void onClick(View widget) {
                String url = "http://www.invest-platform.example/static/about/key/fenpei";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ruleShare));
            }
        }, ruleContent.length() + ruleLead.length(),ruleContent.length() + ruleLead.length() + ruleShare.length(), 0);
        //投后规则
        spanText.append(ruleAfter);
        spanText.setSpan(new ClickableSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));

            }
            @Override
            public void onClick(View widget) {
                String url = "http://www.invest-platform.example/static/about/key/after";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ruleAfter));
            }
        }, ruleContent.length() + ruleLead.length() + ruleShare.length(), ruleContent.length() + ruleLead.length() + ruleShare.length() + ruleAfter.length(), 0);

        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpans.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvRule.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * 创建领投界面Intent
     *
     * @param context   Context
     * @param projectId 项目ID
     * @return Intent
     */
    public static Intent newInstance(Context context, String projectId) {
        // Puts the project id under KEY_PROJECT, which onCreate requires to be non-empty.
        Intent intent = new Intent(context, LeadInvestActivity.class);
        intent.putExtra(KEY_PROJECT, projectId);
        return intent;
    }

}
