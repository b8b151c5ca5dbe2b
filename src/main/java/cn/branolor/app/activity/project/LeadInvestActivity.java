/*
 * Collects a lead investment for one project. The project id comes from the launching intent and
 * drives a fetch of the lead-invest details, which fill the form. After validation, the app posts
 * the amount, address id, certificate type and delivery choice. onCreate runs initViews, then
 * initData (whose response calls refreshViews), then bindEven, and then opens the
 * risk-confirmation dialog, whose accept area unlocks after a five-second countdown driven by the
 * shared Timer and TimerTask. The certificate chooser sets isChoosePaper while open and paperFlag
 * and deliveryFlag when confirmed; onConfirmClick and the confirm dialog check these before
 * leadInvest posts.
 */
package cn.branolor.app.activity.project;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.me.setting.address.AddressManageActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.project.LeadInvest;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Timer;
import java.util.TimerTask;

public class LeadInvestActivity extends DMBaseActivity {

    /**
     * Intent extra key that newInstance writes and onCreate reads; a missing or empty value closes
     * the activity at once.
     */
    public static final String KEY_PROJECT = "key_project";
    /**
     * Request code matched in onActivityResult to pick up the address chosen in
     * AddressManageActivity.
     */
    public static final int REQUEST_ADDRESS = 999;
    /**
     * Null until the detail fetch succeeds; the click handlers that read it return early while it
     * is null.
     */
    LeadInvest leadInvest;
    String projectId;
    private RelativeLayout rl_risk;
    private EditText edtMoney;
    private AlertDialog riskDialog;
    private AlertDialog ruleDialog;
    private DialogPlus confirmDialog;
    /**
     * Amount added or removed by the plus and minus buttons, and the value the text watcher puts
     * back when a negative amount is typed; refreshViews replaces the default of 1 with fund_step
     * when that is non-empty.
     */
    private double step = 1;
    /**
     * Set from final_valuation in refreshViews.
     */
    private double total = 0;
    /**
     * Set from min_lead_fund in refreshViews; onConfirmClick and onDecreaseClick parse
     * min_lead_fund again rather than reading this field.
     */
    private double minimum = 0;
    /**
     * Latest amount in yuan, updated by the text watcher and reread from the field in
     * onConfirmClick; the confirm dialog and the post cast it to int, dropping any fraction.
     */
    private double current = 0;
    /**
     * Copied from tvAtRate in onConfirmClick just before the confirm dialog shows it.
     */
    private String rateString = null;
    private String addressId;
    private String deliveryFlag;//是否选择聚募积分 0免费 1选择积分 2选择成本费
    /**
     * Null until the certificate dialog's confirm button has run; the confirm dialog's button will
     * not post while it is null.
     */
    private Integer paperFlag;//是否选择的是纸质版 0. 纸质版 1.电子版
    private String address = null;
    private String reason = null;
    private CheckBox ckb;
    private EditText edtReason;
    private TextView tvName;
    private TextView tvIndustry;
    private ImageView imageView;
    private TextView tvGoal;
    private TextView tvAtRate;
    private TextView tvEstimate;
    private TextView tvMin;
    private TextView tvAddress;
    private TextView tvRule;
    private TextView tv_time;
    private RelativeLayout rl_confirm;
    /**
     * One Timer for the activity; it is cancelled when the countdown ends, and a cancelled Timer
     * rejects any further schedule call.
     */
    Timer timer = new Timer();
    /**
     * Stays false until the countdown reaches zero; until then, clicks on the accept area of the
     * risk dialog are ignored.
     */
    private boolean isCanClickAeecptRisk = false;
    /**
     * Seconds left in the risk countdown, starting at 5 and shown in tv_time.
     */
    private int recLen = 5;
    private TextView tv_invest_reason_title;
    private RelativeLayout rl_chooseProve;
    /**
     * Three states: null means no choice, true means paper and false means electronic. Option
     * clicks set it while the chooser is open, and its close icon resets it to null.
     */
    private Boolean isChoosePaper;//是否选择的纸质版，
    /**
     * Set only by the points switch listener; read when a returning user confirms a paper
     * certificate, to choose between the points and fee delivery flags.
     */
    private boolean ischoosePoint;
    private TextView tv_proveType;

    /**
     * Runs on the Timer's background thread once per second, starting one second after scheduling.
     * It posts each tick to the UI thread because views may only be changed there. Starting from
     * 5, the field shows 4, 3, 2, 1, 0; at 0, about five seconds in, the timer is cancelled, the
     * spinner stops, the loading overlay hides, the accept area turns the primary color and
     * accepting is allowed.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen--;
                    // tv_time and the other views used here are fields that showRiskDialog
                    // reassigns, so each tick updates the views of the most recently built risk
                    // dialog.
                    tv_time.setText(recLen + "");
                    if (recLen <= 0) {
                        timer.cancel();
                        iv_loading.clearAnimation();
                        rl_loading.setVisibility(View.GONE);
                        rl_confirm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        isCanClickAeecptRisk = true;
                    }
                }
            });
        }
    };
    /**
     * Reassigned on every showRiskDialog call to the spinner of the new dialog.
     */
    private ImageView iv_loading;
    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_activity_project_invest_lead));
        projectId = getIntent().getStringExtra(KEY_PROJECT);
        // Returning right after finish skips view setup, the network fetch and the countdown for a
        // launch without a project id.
        if (TextUtils.isEmpty(projectId)) {
            DMToast.show("项目ID为空");
            finish();
            return;
        }
        // Views must be looked up before initData, because refreshViews runs from the network
        // response and writes into them.
        initViews();

        initData();
        bindEven();
        // Mode 1 shows the countdown version of the risk dialog, which cannot be dismissed until
        // the timer unlocks it.
        showRiskDialog(1);
        // Raised here and lowered again in onDestroy, so the flag is true only while this screen
        // exists.
        FollowInvestActivity.canEditAddress = true;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_lead_invest;
    }

    /**
     * Wires the certificate-type row to the chooser dialog, and the risk row to a read-only risk
     * dialog (mode 2) that has a close icon, no accept area and no countdown.
     */
    private void bindEven() {
        rl_chooseProve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseProveTypeDialog();
            }
        });
        rl_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRiskDialog(2);
            }
        });
    }

    private void initViews() {
        rl_risk = (RelativeLayout) findViewById(R.id.top_rl_risk);
        rl_risk.setVisibility(View.VISIBLE);
        tv_proveType = (TextView) findViewById(R.id.textView733);
        imageView = (ImageView) findViewById(R.id.imageView7);
        tvName = (TextView) findViewById(R.id.textView60);

        tvGoal = (TextView) findViewById(R.id.textView64);
        tvAtRate = (TextView) findViewById(R.id.textView70);
        tvMin = (TextView) findViewById(R.id.textView71);
        tvAddress = (TextView) findViewById(R.id.textView73);
        tvRule = (TextView) findViewById(R.id.textView74);

        edtMoney = (EditText) findViewById(R.id.editText2);
        edtReason = (EditText) findViewById(R.id.editText3);
        ckb = (CheckBox) findViewById(R.id.checkBox);
        rl_chooseProve = (RelativeLayout) findViewById(R.id.lead_invest_rl_choose);

        tv_invest_reason_title = myFindViewsById(R.id.tv_invest_reason_title);
        // Html.fromHtml renders the label with its "required" suffix in gray.
        tv_invest_reason_title.setText(Html.fromHtml("投资理由<font color='#9c9c9c'>(必填)<font>"));

        setRuleClicked();

    }

    /**
     * The progress dialog is shown before the request and hidden in both callbacks; the request
     * uses the access token and openid of the signed-in user from DMApplication.
     */
    private void initData() {
        DMProgressBar.showProgressDialog(this);
        ProjectApi.getInstance().leadInvestDetail(DMApplication.getmMyselfUser().getAccess_token(), DMApplication.getmMyselfUser().getOpenid(), projectId, new Response.Listener<LeadInvest.LeadInvestRequestData>() {
            @Override
            public void onResponse(LeadInvest.LeadInvestRequestData response) {
                DMProgressBar.hideProgressDislog();
                refreshViews(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMProgressBar.hideProgressDislog();
                new DMNetErrorHandler().handleError(error, LeadInvestActivity.this);
            }
        }, LeadInvestActivity.this);
    }

    /**
     * Stores the fetched details and fills the form. Numbers are parsed with
     * formatDoubleFromString, so a missing or malformed value becomes 0 instead of throwing.
     */
    private void refreshViews(LeadInvest data) {
        leadInvest = data;
        Glide.with(this).load(ImagePathUtil.formatPath(leadInvest.getCover())).crossFade().placeholder(R.drawable.default_img).into(imageView);
        minimum = formatDoubleFromString(leadInvest.getMin_lead_fund());
        total = formatDoubleFromString(leadInvest.getFinal_valuation());
        addressId = leadInvest.getAddress_id();
        // Joins name, phone and default address with spaces; Java string concatenation never
        // yields an empty result, so the empty-address label below is chosen by testing
        // default_address instead.
        address = leadInvest.getRealname() + " " + leadInvest.getMobile() + " " + leadInvest.getDefault_address();
        tvName.setText(leadInvest.getProject_name());
        tvAtRate.setText(data.getMin_lead_fund() + "元");
        // need_fund is shown in units of ten thousand yuan; for example, "500000" becomes 500000 /
        // 10000 = "50.0" before removeZero.
        tvGoal.setText(Html.fromHtml("目标金额：" + "<font  color='#3399e0'>" + MyTextViewUtils.removeZero(formatMoney(leadInvest.getNeed_fund(), true)) + "</font>" + "（万元）"));

        // An empty fund_step falls back to 1; a non-numeric one parses to 0, which makes the plus
        // and minus buttons leave the amount unchanged.
        if (TextUtils.isEmpty(leadInvest.getFund_step())) {
            step = 1;
        } else {
            step = formatDoubleFromString(leadInvest.getFund_step());
        }

        tvMin.setText(getResources().getString(R.string.project_invest_lead_min_fund) + formatMoney(leadInvest.getMin_lead_fund(), false) + getResources().getString(R.string.unit_yuan));

        // The field is filled before the watcher is attached, so this initial value does not reach
        // current; onConfirmClick rereads the field anyway.
        edtMoney.setText(MyTextViewUtils.removeZero(formatMoney(leadInvest.getMin_lead_fund(), false)));
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty or unparsable text parses to 0, which is not negative, so current becomes
                // 0. Typing "-3" with a step of 1000 sets the field to 1000; that setText calls
                // this watcher again with 1000, which takes the else branch and ends the loop.
                double c = formatDoubleFromString(charSequence.toString().trim());
                if (c < 0) {
                    current = step;
                    edtMoney.setText(MyTextViewUtils.removeZero(current));
                } else {
                    current = c;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The default address, not the joined string, decides between the prompt and the address
        // line.
        if (TextUtils.isEmpty(leadInvest.getDefault_address())) {
            tvAddress.setText("您还没邮寄地址，请添加");
        } else {
            tvAddress.setText(address);
        }


    }

    /**
     * Opens address management for a result; onActivityResult handles the reply under
     * REQUEST_ADDRESS.
     */
    public void onAddressClick(View view) {
        startActivityForResult(AddressManageActivity.newInstance(this), REQUEST_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the address request is handled; the intent is read without
        // a null check on that path.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADDRESS) {
                address = data.getStringExtra("key_address");
                addressId = data.getStringExtra("key_address_id");
                if (leadInvest != null) {
                    // The new id is written back into leadInvest because onConfirmClick reloads
                    // addressId from leadInvest; without this, the chosen address id would be
                    // replaced by the old one at confirm time.
                    leadInvest.setDefault_address(address);
                    leadInvest.setAddress_id(addressId);
                }
                tvAddress.setText(address);
            }
        }
    }

    /**
     * The risk hint dialog is built on first use and the same instance is shown afterwards; its
     * negative button opens the risk statement page in WebPageActivity.
     */
    public void onRiskHintClick(View view) {
        if (riskDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("风险提示");
            builder.setIcon(R.drawable.dialog_invest_risk);
            builder.setMessage(R.string.project_invest_dialog_risk_content);
            builder.setNegativeButton(R.string.project_invest_dialog_risk_document, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String url = "https://www.invest-portal.example/static/about/key/shenmingshu";
                    startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, "投资风险提示书"));
                }
            });
            riskDialog = builder.create();
        }
        riskDialog.show();
    }

    /**
     * Validation runs in order and stops at the first failure: minimum amount, maximum amount,
     * address, certificate type, then rule agreement; the confirm dialog then posts. The amount is
     * reread from the field rather than trusted from the watcher.
     */
    public void onConfirmClick(View v) {
        if (leadInvest == null) {
            return;
        }
        current = formatDoubleFromString(edtMoney.getText().toString().trim());
        // Reloaded from leadInvest, which onActivityResult keeps in step with the latest chosen
        // address.
        addressId = leadInvest.getAddress_id();
        rateString = tvAtRate.getText().toString();
        reason = edtReason.getText().toString().trim();
        // Both fund_step and min_lead_fund act as floors, so the larger one governs. With a
        // minimum of 10000 and a step of 1000, an amount of 5000 fails here, and a missing value
        // parses to 0 and sets no floor.
        if ((current < formatDoubleFromString(leadInvest.getFund_step())) || (current < formatDoubleFromString(leadInvest.getMin_lead_fund()))) {
            DMToast.show("不能小于最低投资额");
        } else if ((current > formatDoubleFromString(leadInvest.getNeed_fund()))) {
            DMToast.show("不能大于融资额度");
        } else if (TextUtils.isEmpty(addressId) || TextUtils.isEmpty(address)) {
            DMToast.show("请填写邮寄地址");
        } else {
            // The certificate choice is checked before the rule checkbox, so the rule dialog
            // appears only after a certificate type is chosen.
            if (isChoosePaper == null) {
                DMToast.show("请选择证书类型");
            } else {
                if (!ckb.isChecked()) {
                    showRuleDialog();
                } else {
                    showConfirmDialog();
                }
            }
        }
    }

    /**
     * Built once and reused; the positive button has an empty handler, so pressing it only closes
     * the dialog.
     */
    private void showRuleDialog() {
        if (ruleDialog == null) {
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
     * The bottom dialog is created once, but its texts and listeners are applied again on every
     * call, so it always shows the amount, rate and address of the current attempt.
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
                // paperFlag is set only by the chooser's confirm button, so picking an option
                // without confirming the chooser never leads to a post.
                if (paperFlag != null) {
                    // The amount is sent as a whole number; for example, 10500.75 is sent as
                    // "10500".
                    leadInvest(projectId, (int) current + "", addressId, reason);
                } else {
                    Toast.makeText(LeadInvestActivity.this, "请选择出资证明书类型", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvDialogFund.setText(MyTextViewUtils.addCommaToNumber((int) current + "") + "元");
        tvDialogRate.setText(rateString);
        tvDialogAddress.setText(tvAddress.getText());
        confirmDialog.show();
    }

    /**
     * Posts the investment with the current deliveryFlag and paperFlag. On success it opens the
     * result screen and finishes this one; on failure the shared network error handler reports the
     * error and the form stays open for another try.
     */
    private void leadInvest(String id, String fund, String addressId, String reason) {
        DMProgressBar.showProgressDialog(this);
        ProjectApi.getInstance().postLeadInvest(id, fund, addressId, deliveryFlag, reason, paperFlag, new Response.Listener<LeadInvest.LeadRequestData>() {
            @Override
            public void onResponse(LeadInvest.LeadRequestData response) {
                DMProgressBar.hideProgressDislog();
                startActivity(InvestResultActivity.newinstance(LeadInvestActivity.this));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMProgressBar.hideProgressDislog();
                new DMNetErrorHandler().handleError(error, LeadInvestActivity.this);
            }
        }, this);
    }

    /**
     * Returns 0 for null, empty or unparsable input, so a bad value cannot be told apart from a
     * real zero. Double.parseDouble also accepts forms such as "1e3", which gives 1000.
     */
    private double formatDoubleFromString(String number) {
        double result = 0;
        try {
            if (!TextUtils.isEmpty(number)) {
                result = Double.parseDouble(number);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns "0" on empty or bad input. Otherwise it returns the double as text, divided by 10000
     * when isWan is true: "250000" gives "25.0" and otherwise "250000.0". Double.toString switches
     * to scientific form at ten million, so "12000000" becomes "1.2E7".
     */
    private String formatMoney(String number, boolean isWan) {
        String result = "0";
        try {
            if (!TextUtils.isEmpty(number)) {
                double temp = Double.parseDouble(number);
                if (isWan) {
                    result = "" + temp / 10000;
                } else {
                    result = "" + temp;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Subtracts one step unless that would fall below min_lead_fund; in that case the field is
     * reset to the minimum. With step 1000 and minimum 10000, 12000 becomes 11000, while 10500
     * would become 9500 and is reset to 10000 with a toast. Either setText passes through the text
     * watcher, which updates current.
     */
    public void onDecreaseClick(View view) {
        if (leadInvest == null) {
            return;
        }
        double currentMoney = formatDoubleFromString(edtMoney.getText().toString().trim());
        if (currentMoney - step < formatDoubleFromString(leadInvest.getMin_lead_fund())) {
            DMToast.show("不能小于最低投资额");
            edtMoney.setText(MyTextViewUtils.removeZero(leadInvest.getMin_lead_fund()));
        } else {
            currentMoney = currentMoney - step;
            edtMoney.setText(MyTextViewUtils.removeZero(currentMoney));
        }
    }

    /**
     * Adds one step. The field is set to need_fund instead when one more step would go past it.
     */
    public void onIncreaseClick(View view) {
        if (leadInvest == null) {
            return;
        }
        // With need_fund 50000 and step 1000, 49500 would become 50500, so the field is set to
        // 50000 and a toast is shown.
        double currentMoney = formatDoubleFromString(edtMoney.getText().toString().trim());
        if (currentMoney + step > formatDoubleFromString(leadInvest.getNeed_fund())) {
            DMToast.show("已经超过融资额度");
            edtMoney.setText(MyTextViewUtils.removeZero(leadInvest.getNeed_fund()));
        } else {
            currentMoney = currentMoney + step;
            edtMoney.setText(MyTextViewUtils.removeZero(currentMoney));
        }
    }

    /**
     * Builds one spannable: a gray hint followed by three clickable rule titles that open their
     * pages. Each span starts at the summed length of the strings before it; with lengths 10, 6, 6
     * and 6, the spans cover [10,16), [16,22) and [22,28). LinkMovementMethod is what lets the
     * ClickableSpans receive taps.
     */
    public void setRuleClicked() {
        String ruleContent = getString(R.string.project_invest_follow_rule_hint);
        String ruleLead = getString(R.string.project_invest_lead_rule);
        String ruleShare = getString(R.string.project_invest_share_rule);
        String ruleAfter = getString(R.string.project_invest_after_rule);
        tvRule.setText("");
        SpannableStringBuilder spanText = new SpannableStringBuilder(ruleContent);
        // Only the hint text is grayed; the clickable titles draw their own color and no underline
        // through updateDrawState.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0,
                ruleContent.length(), 0);
        spanText.append(ruleLead);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "https://www.invest-portal.example/static/about/key/lead";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ruleLead));
            }
        }, ruleContent.length(), ruleContent.length() + ruleLead.length(), 0);

        spanText.append(ruleShare);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "https://www.invest-portal.example/static/about/key/fenpei";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ruleShare));

            }
        }, ruleContent.length() + ruleLead.length(), ruleContent.length() + ruleLead.length() + ruleShare.length(), 0);

        spanText.append(ruleAfter);
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.colorPrimary));
                }

                @Override
                public void onClick(View widget) {
                    String url = "https://www.invest-portal.example/static/about/key/after";
                    startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ruleAfter));
                }
            }, ruleContent.length() + ruleLead.length() + ruleShare.length(), ruleContent.length() + ruleLead.length() + ruleShare.length() + ruleAfter.length(), 0);
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvRule.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the launch intent, carrying the project id under KEY_PROJECT.
     */
    public static Intent newInstance(Context context, String id) {
        Intent intent = new Intent(context, LeadInvestActivity.class);
        intent.putExtra(KEY_PROJECT, id);
        return intent;
    }

    /**
     * A new dialog is built on every call and cannot be cancelled. It is left through the close
     * icon, which clears the choice; through confirm, which needs a choice; or through the notice
     * icon, which hides the dialog and later shows it again. It does nothing until the details
     * have loaded.
     */
    private void chooseProveTypeDialog() {
        if (leadInvest == null) {
            return;
        }
        final DialogPlus choose = DialogPlus.newDialog(this)
                .setExpanded(false).setCancelable(false)
                .setContentHolder(new ViewHolder(R.layout.dialog_my_investment_choose_prove))
                .create();
        View view = choose.getHolderView();
        ImageView iv_close = (ImageView) view.findViewById(R.id.imageView14);
        TextView tv_choose_content = (TextView) view.findViewById(R.id.dialog_choose_tv_content);
        tv_choose_content.setText(Html.fromHtml("出于<font color='#efa55b'>环保</font>考虑，希望您选择电子版出资证明书（电子版可自行下载打印保存）"));
        final ImageView iv_electronic_choose = (ImageView) view.findViewById(R.id.dialog_choose_iv_check_electronic);
        final ImageView iv_paper_choose = (ImageView) view.findViewById(R.id.dialog_choose_iv_check_paper);
        final Button btn_confirm = (Button) view.findViewById(R.id.dialog_choose_btn_confirm);
        RoundTextView tv_sl = (RoundTextView) view.findViewById(R.id.dialog_choose_rtv_look);
        ImageView ivNotice = (ImageView) view.findViewById(R.id.dialog_iv_notice);
        ivNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choose.isShowing()) {
                    choose.dismiss();
                }
                showMsgDialog(choose);
            }
        });
        final TextView userPoint = (TextView) view.findViewById(R.id.dialog_choose_tv_point);
        final SwitchButton cbChoose = (SwitchButton) view.findViewById(R.id.dialog_choose_sb_point);
        final LinearLayout llElectrionicRoot = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_eleRoot);
        LinearLayout llElectrionic = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_electrionic);
        LinearLayout llPaperRoot = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_paper);
        TextView tvPaper = (TextView) view.findViewById(R.id.dialog_choose_tv_paper);
        final LinearLayout llPaper;
        // is_first_invest "1" selects the new-user paper panel; any other value selects the panel
        // that shows the cost fee.
        if ("1".equals(leadInvest.getIs_first_invest())) {
            //新用户
            llPaper = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_paper_new);
        } else {
            //老用户
            llPaper = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_paper_fei);
        }
        final LinearLayout llPointRoot = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_pointRoot);
        TextView tvFei = (TextView) view.findViewById(R.id.dialog_choose_tv_fei);

        userPoint.setText("可用积分：" + leadInvest.getUser_total_point());//积分总数

        tvFei.setText(Html.fromHtml("[成本费<font color='#f56e5f'>¥20</font>元]请妥善保管，遗失不补"));
        // All panels start hidden, and the block below reopens the ones that match an earlier
        // choice.
        llElectrionic.setVisibility(View.GONE);
        llPaper.setVisibility(View.GONE);
        llPointRoot.setVisibility(View.GONE);
        if (isChoosePaper != null) {
            if (isChoosePaper) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_blank);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_ok);
                animDown(llElectrionic);
                animUp(llPaper);
                // The points row is shown only when is_first_invest is "0".
                if ("0".equals(leadInvest.getIs_first_invest())) {//老用户，显示积分选项
                    animUp(llPointRoot);
                }
            } else {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_ok);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_blank);
                animUp(llElectrionic);
                animDown(llPaper);
                animDown(llPointRoot);
            }
        }
        choose.show();
        // Clearing the choice makes onConfirmClick ask for a certificate type again; paperFlag and
        // deliveryFlag from an earlier confirm stay as they were.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChoosePaper = null;
                choose.dismiss();
            }
        });
        final LinearLayout layout = llPaper;
        // The electronic row, its inner panel and its check icon all run the same selection steps.
        llElectrionicRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_ok);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_blank);
                animUp(llElectrionic);
                animDown(layout);
                animDown(llPointRoot);
                // Unchecking an enabled switch that was on triggers its listener, which sets
                // deliveryFlag to "2" and clears ischoosePoint; the chooser's confirm button later
                // sets deliveryFlag to "0" for electronic anyway.
                cbChoose.setChecked(false);
                userPoint.setText("可用积分：" + leadInvest.getUser_total_point());//积分总数
                isChoosePaper = false;
            }
        });
        llElectrionic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_ok);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_blank);
                animUp(llElectrionic);
                animDown(layout);
                animDown(llPointRoot);
                cbChoose.setChecked(false);
                userPoint.setText("可用积分：" + leadInvest.getUser_total_point());//积分总数
                isChoosePaper = false;
            }
        });
        iv_electronic_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_ok);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_blank);
                animUp(llElectrionic);
                animDown(layout);
                animDown(llPointRoot);
                cbChoose.setChecked(false);
                userPoint.setText("可用积分：" + leadInvest.getUser_total_point());//积分总数
                isChoosePaper = false;
            }
        });
        // The paper row, its label and its check icon all run the same steps; they leave the
        // points switch as it is.
        llPaperRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_blank);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_ok);
                animUp(layout);
                if ("0".equals(leadInvest.getIs_first_invest())) {
                    animUp(llPointRoot);
                }
                animDown(llElectrionic);
                isChoosePaper = true;
            }
        });
        tvPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_blank);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_ok);
                animUp(layout);
                if ("0".equals(leadInvest.getIs_first_invest())) {
                    animUp(llPointRoot);
                }
                animDown(llElectrionic);
                isChoosePaper = true;
            }
        });
        iv_paper_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_blank);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_ok);
                animUp(layout);
                if ("0".equals(leadInvest.getIs_first_invest())) {
                    animUp(llPointRoot);
                }
                animDown(llElectrionic);
                isChoosePaper = true;
            }
        });
        // Opens the sample certificate dialog.
        tv_sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showshiliDialog();
            }
        });
        TextView pointFlag = (TextView) view.findViewById(R.id.dialog_choose_rtv_point);
        TextView pointContent = (TextView) view.findViewById(R.id.textView25);

        // Shows the points cost and the fee it offsets, taken from the fetched details.
        pointContent.setText("聚募积分" + leadInvest.getDelivery_point() + "抵扣¥" + leadInvest.getDelivery_fee());

        //积分是否足够抵扣
        if (leadInvest.getIs_enough() == 0 || "1".equals(leadInvest.getIs_first_invest())) {
            //不可用
            cbChoose.setEnabled(false);
            // The switch is disabled when points are not enough or the user is new, and no
            // listener is attached in this branch, so ischoosePoint keeps whatever value it had
            // before.
            pointContent.setText("聚募积分不足" + leadInvest.getDelivery_point() + "无法折扣");
            userPoint.setTextColor(getResources().getColor(R.color.gray_text));
            pointFlag.setBackground(getResources().getDrawable(R.drawable.radio_tv_gray));
            pointContent.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            // The switch is restored from deliveryFlag before the listener is attached, so this
            // setChecked does not run the listener. For example, with 500 points in total and a
            // cost of 100, "1" shows 400 remaining.
            if ("1".equals(deliveryFlag)) {
                cbChoose.setChecked(true);
                userPoint.setText("剩余积分：" + (leadInvest.getUser_total_point() - leadInvest.getDelivery_point()));

            } else {
                cbChoose.setChecked(false);
                userPoint.setText("可用积分：" + leadInvest.getUser_total_point());
            }
            // Checking the switch selects points delivery ("1"), and unchecking it selects the fee
            // ("2"); the label shows either the points left after the cost or the full total.
            cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ischoosePoint = true;
                        deliveryFlag = "1";
                        userPoint.setText("剩余积分：" + (leadInvest.getUser_total_point() - leadInvest.getDelivery_point()));
                    } else {
                        ischoosePoint = false;
                        deliveryFlag = "2";
                        userPoint.setText("可用积分：" + leadInvest.getUser_total_point());
                    }
                }
            });
        }
        // Turns the selection into request flags. Paper sets paperFlag to 0 and deliveryFlag to
        // "0" for a new user, "1" for a returning user paying with points, or "2" for a returning
        // user paying the fee. Electronic sets paperFlag to 1 and deliveryFlag to "0". With no
        // selection, a toast is shown and the dialog stays open.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChoosePaper != null) {
                    if (isChoosePaper) {
                        paperFlag = 0;
                        if ("1".equals(leadInvest.getIs_first_invest())) {
                            //新用户
                            deliveryFlag = "0";
                            tv_proveType.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font>(新用户免费)"));
                        } else {
                            //老用户
                            if (ischoosePoint) {
                                //选择积分
                                deliveryFlag = "1";
                                tv_proveType.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font>(-" + leadInvest.getDelivery_point() + "积分)"));
                            } else {
                                deliveryFlag = "2";
                                tv_proveType.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font><font color='#f56e5f'>¥20</font>元"));
                            }
                        }
                    } else {
                        tv_proveType.setText(Html.fromHtml("<font color='#3399e0'>电子版</font>"));
                        deliveryFlag = "0";
                        paperFlag = 1;
                    }
                    choose.dismiss();
                } else {
                    Toast.makeText(LeadInvestActivity.this, "请选则其中一种出资证明书类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * builder.show displays a dialog, and its content is then replaced by a freshly inflated
     * layout, so the close icon found here belongs to the view actually on screen.
     */
    private void showshiliDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_check_example);
        final Dialog dialog = builder.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_check_example, null, false);
        dialog.setContentView(view);
        dialog.show();
        ImageView iv_close = (ImageView) view.findViewById(R.id.dialog_example_iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same show-then-replace pattern with the confirmation layout, and cannot be
     * cancelled. In mode 1 the accept area waits for the countdown; in mode 2 only the close icon
     * is offered. The view fields used by the timer task are reassigned to this dialog's views.
     */
    private void showRiskDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_check_example);
        final Dialog dialog = builder.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_investment_confirm, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        tv_time = (TextView) view.findViewById(R.id.dialog_confirm_tv_time);
        iv_loading = (ImageView) view.findViewById(R.id.dialog_confirm_iv_loading);
        rl_loading = (RelativeLayout) view.findViewById(R.id.dialog_confirm_rl_loading);
        rl_confirm = (RelativeLayout) view.findViewById(R.id.dialog_confirm_rl_confirm);
        ImageView iv_close = (ImageView) view.findViewById(R.id.dialog_confirm_close);
        TextView tv_leadInvest_rule = (TextView) view.findViewById(R.id.dialog_confirm_investment_rule);
        TextView tv_confirm_risk_rule = (TextView) view.findViewById(R.id.dialog_confirm_risk_rule);
        TextView tv_confirm_manager_rule = (TextView) view.findViewById(R.id.dialog_confirm_manager_rule);
        TextView tv_confirm_notify_rule = (TextView) view.findViewById(R.id.dialog_confirm_notify_rule);
        if (type == 1) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.circle_around);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            iv_loading.startAnimation(operatingAnim);
            // A TimerTask can be scheduled only once, and the timer is cancelled when the
            // countdown ends, so mode 1 works for a single call, which onCreate makes.
            timer.schedule(task, 1000, 1000);
        } else if (type == 2) {
            iv_close.setVisibility(View.VISIBLE);
            rl_confirm.setVisibility(View.GONE);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Until the countdown sets the flag, taps here do nothing, so the user must wait the full
        // five seconds before accepting.
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanClickAeecptRisk) {
                    dialog.dismiss();
                }
            }
        });
        // Each rule link opens its page in WebPageActivity with an empty title.
        tv_leadInvest_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.invest-portal.example/static/about.html?key=lead";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ""));
            }
        });
        tv_confirm_risk_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.invest-portal.example/static/about/key/fenpei";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ""));
            }
        });
        tv_confirm_manager_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.invest-portal.example/static/about/key/after";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ""));
            }
        });
        tv_confirm_notify_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.invest-portal.example/static/about/key/shenmingshu.html";
                startActivity(WebPageActivity.newIntent(LeadInvestActivity.this, url, ""));
            }
        });
    }

    /**
     * The caller has already hidden the chooser before this runs. Closing this notice shows that
     * same chooser instance again, so its selections and switch state survive the detour. It reads
     * leadInvest without a null check, and it is reached only from the chooser, which requires
     * loaded details.
     */
    public void showMsgDialog(final DialogPlus dialogPlus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_show_msg);
        final Dialog dialog = builder.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_show_msg, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvCnfirm = (TextView) view.findViewById(R.id.dialog_tv_confirm_close);
        TextView tvPointNote = (TextView) view.findViewById(R.id.dialog_tv_paper_point);
        tvPointNote.setText("聚募积分" + leadInvest.getDelivery_point() + "可抵扣¥" + leadInvest.getDelivery_fee());
        tvCnfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogPlus.show();
            }
        });
        dialog.show();
    }

    /**
     * Slides the view from 100 pixels down to its current translationY over 500 ms, and makes it
     * visible straight away so the slide is seen.
     */
    private void animUp(View v) {
        float curTranslationY = v.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 100, curTranslationY);
        animator.setDuration(500);
        animator.start();
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a slide from the current translationY to 100 but hides the view at once, so the view
     * disappears immediately and ends with translationY at 100.
     */
    private void animDown(View v) {
        float curTranslationY = v.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", curTranslationY, 100);
        animator.setDuration(500);
        animator.start();
        v.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onCreate finished early without raising the flag, so the flag always ends
        // false once this screen is gone.
        FollowInvestActivity.canEditAddress=false;
    }
}
