/*
 * Lets the current user follow-invest in one project. The project id arrives as an intent extra,
 * the detail request fills the screen, and the user then picks an amount, a mailing address and a
 * certificate type before submitting. Amount stepping, the rate text and validation all read the
 * FollowInvest detail held in info and mFollowInvest, so those buttons do nothing until the detail
 * response arrives. The certificate dialog writes isChoosePaper, ischoosePoint, paperFlag and
 * deliveryFlag, which onConfirmClick, the confirm dialog and followInvest read later. A risk
 * dialog opens on entry, and its accept area unlocks only after a countdown driven by timer.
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
import cn.branolor.app.model.project.FollowInvest;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.PercentBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Timer;
import java.util.TimerTask;

public class FollowInvestActivity extends DMBaseActivity {
    /**
     * Request code for the address screen; onActivityResult acts only on results that carry this
     * code.
     */
    public static final int REQUEST_ADDRESS = 999;
    public static final String KEY_PROJECT = "key_project";
    /**
     * Static flag, set true in onCreate and false in onDestroy. Because it is static, the
     * onDestroy of one instance clears it for every other instance.
     */
    public static boolean canEditAddress = true;
    String projectId;
    private ImageView imageView, usaProLabel;
    private TextView tvName, tvEstimate, tvRate, tvGoal, tvAtRate, tvMin, tvAddress, tvRule, tv_time;
    private EditText edtMoney, edtReason;
    private PercentBar percentBar;
    private AlertDialog riskDialog, ruleDialog;
    private DialogPlus confirmDialog;
    private CheckBox ckb;
    /**
     * Null until the detail response arrives; refreshViews then points it at the same object as
     * mFollowInvest. Click handlers return early while it is null.
     */
    FollowInvest info;
    boolean isUsaProject = false;
    /**
     * Amount added or removed per increase or decrease tap; refreshViews replaces a zero fund_step
     * with 1 so the buttons always move the amount.
     */
    private double step = 1d;
    /**
     * total is the final valuation and serves as the denominator for the rate text. minimum is the
     * parsed minimum follow fund. current is the amount last parsed from the field.
     */
    private double total = 0, minimum = 0, current = 0;
    /**
     * deliveryFlag takes "0", "1" or "2" from the certificate dialog and is sent as-is by
     * followInvest; it stays null until that dialog sets it.
     */
    private String rateString = null, prepay_amount = null, addressId, address = null, reason = null, deliveryFlag;
    /**
     * A value of zero or below means no upper limit, because every max check first tests maxFollow
     * > 0. The 1.0 default is replaced in refreshViews before any button can act.
     */
    private double maxFollow = 1.0;
    /**
     * Null until the certificate dialog is confirmed; 0 means paper and 1 means electronic. The
     * confirm dialog's submit button refuses to post while it is null.
     */
    private Integer paperFlag;
    private RelativeLayout rl_loading, rl_confirm, rl_chooseProve, rl_risk;
    /**
     * Runs task once per second after the entry risk dialog opens; task cancels it when the
     * countdown reaches zero.
     */
    Timer timer = new Timer();
    private TextView tv_proveType;
    /**
     * Set true only by task when the countdown ends; until then taps on the risk dialog's accept
     * area are ignored.
     */
    private boolean isCanClickAeecptRisk = false;
    private ImageView iv_loading;
    private FollowInvest mFollowInvest;

    @Override
    protected int layoutId() {
        return R.layout.activity_follow_invest;
    }

    /**
     * Order matters here. The id check comes first so that a missing id finishes the screen before
     * any view lookup or request. initViews must run before initData and bindEven, because both
     * use the view fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_activity_project_invest_follow));
        projectId = getIntent().getStringExtra(KEY_PROJECT);
        // An empty or missing extra shows a toast and closes the screen; the return keeps the
        // detail request from being sent with no id.
        if (TextUtils.isEmpty(projectId)) {
            DMToast.show("项目ID为空");
            finish();
            return;
        }
        initViews();
        initData();
        bindEven();
        // Type 1 is the entry variant with the spinner and countdown; it is the only place that
        // schedules task on timer.
        showRiskDialog(1);
        canEditAddress = true;
    }

    /**
     * Wires the two rows. The certificate row opens chooseProveTypeDialog, which returns early
     * until the detail has loaded, and the risk row reopens the risk dialog in its closable
     * variant with no countdown.
     */
    private void bindEven() {
        rl_chooseProve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseProveTypeDialog();
            }
        });
        rl_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRiskDialog(2);
            }
        });
    }

    private void initViews() {
        percentBar = (PercentBar) findViewById(R.id.follow_invest_pb);
        rl_risk = (RelativeLayout) findViewById(R.id.top_rl_risk);
        // Forced visible here so the risk row can always reopen the rule dialog.
        rl_risk.setVisibility(View.VISIBLE);
        tv_proveType = (TextView) findViewById(R.id.textView733);
        imageView = (ImageView) findViewById(R.id.imageView7);
        usaProLabel = (ImageView) findViewById(R.id.image_usa_label11);
        tvName = (TextView) findViewById(R.id.textView60);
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
        rl_chooseProve = (RelativeLayout) findViewById(R.id.follow_rl_choose_prove);
        tv_invest_reason_title = (TextView) myFindViewsById(R.id.tv_invest_reason_title);

        // Must run after tvRule is found above, since it writes the clickable rule text into it.
        setRuleClicked();
    }

    /**
     * Shows the progress dialog and requests the project detail with the current user's token,
     * openid and projectId. On success it hides progress and renders the detail; on failure it
     * hides progress and hands the error to DMNetErrorHandler. info stays null in that case, so
     * the amount and confirm buttons stay inert.
     */
    private void initData() {
        DMProgressBar.showProgressDialog(this);
        ProjectApi.getInstance().followInvestDetail(DMApplication.getmMyselfUser().getAccess_token(),
                DMApplication.getmMyselfUser().getOpenid(),
                projectId,
                new Response.Listener<FollowInvest.ProjectFollowInvestRequestData>() {
                    @Override
                    public void onResponse(FollowInvest.ProjectFollowInvestRequestData response) {
                        DMProgressBar.hideProgressDislog();
                        // refreshViews stores this same object in info, so both fields refer to
                        // one detail instance.
                        mFollowInvest = response.getData();
                        refreshViews(mFollowInvest);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMProgressBar.hideProgressDislog();
                        new DMNetErrorHandler().handleError(error, FollowInvestActivity.this);
                    }
                }, this);
    }

    private void refreshViews(FollowInvest pi) {
        this.info = pi;
        // Type "4" switches the step unit to the dollar resource, shows the label image, and makes
        // the confirm dialog show the deposit rows.
        isUsaProject = "4".equals(pi.getType());
        prepay_amount = pi.getPrepay_amount();
        Glide.with(this)
                .load(ImagePathUtil.formatPath(pi.getCover()))
                .crossFade().placeholder(R.drawable.default_img)
                .into(imageView);
        // Parsed through formatDoubleFromString, so a missing or malformed value becomes 0. A max
        // of 0 therefore disables the upper limit.
        minimum = formatDoubleFromString(info.getMin_follow_fund());
        maxFollow = formatDoubleFromString(info.getMax_follow_fund());
        total = formatDoubleFromString(info.getFinal_valuation());
        addressId = info.getAddress_id();
        // Joined with spaces, so address is never an empty string here; the emptiness check in
        // onConfirmClick therefore depends on addressId.
        address = info.getRealname() + " " + info.getMobile() + " " + info.getDefault_address();
        tvName.setText(pi.getProject_name());
        // Divides by 10000 for display in units of ten thousand. For example, a valuation of
        // "1500000" becomes "150.0" before removeZero.
        tvEstimate.setText(MyTextViewUtils.removeZero(formatMoney(pi.getFinal_valuation(), true)));
        tvRate.setText(pi.getRate() + "");
        tvGoal.setText(Html.fromHtml("目标金额：<font color='#3399e0'>" + MyTextViewUtils.removeZero(formatMoney(pi.getNeed_fund(), true)) + "</font>(万元)"));
        tvAtRate.setText(MyTextViewUtils.getRate(minimum, total));
        // Adding 0.5 before the int cast rounds to the nearest whole percent for non-negative
        // rates: 42.6 gives 43 and 42.4 gives 42.
        percentBar.setPercent((int) (pi.getInvestRate() + 0.5));
        step = pi.getFund_step();
        step = step == 0 ? 1 : step;
        if (isUsaProject) {
            tvMin.setText("加价幅度:" + MyTextViewUtils.removeZero(step) + getResources().getString(R.string.unit_dollar));
            usaProLabel.setVisibility(View.VISIBLE);
        } else {
            tvMin.setText("加价幅度:" + MyTextViewUtils.removeZero(step) + getResources().getString(R.string.unit_yuan));
        }
        // The field is preset before the watcher is attached, so this setText does not update
        // current; onConfirmClick and the step buttons re-read the field instead.
        edtMoney.setText(MyTextViewUtils.removeZero(formatMoney(pi.getMin_follow_fund(), false)));
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or unparsable string gives 0, not a negative number, so the negative
                // branch runs only for input such as "-5". Its setText fires this watcher again
                // with the positive step value, which then lands in the else branch.
                double c = formatDoubleFromString(s.toString().trim());
                if (c < 0) {
                    current = step;
                    edtMoney.setText(MyTextViewUtils.removeZero(current));
                } else {
                    current = c;
                }
                // The rate text is recomputed on every keystroke from the current amount and the
                // final valuation.
                tvAtRate.setText(MyTextViewUtils.getRate(current, total));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The check uses the detail's default address rather than the joined address string,
        // because the joined string is never empty.
        if (TextUtils.isEmpty(info.getDefault_address())) {
            tvAddress.setText("您还没邮寄地址，请添加");
        } else {
            tvAddress.setText(address);
        }

    }

    /**
     * Opens the address manager; the chosen address comes back through onActivityResult under
     * REQUEST_ADDRESS.
     */
    public void onAddressClick(View v) {
        startActivityForResult(AddressManageActivity.newInstance(this), REQUEST_ADDRESS);
    }

    /**
     * Reacts only to an OK result for REQUEST_ADDRESS and reads the "key_address" and
     * "key_address_id" extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADDRESS) {
            address = data.getStringExtra("key_address");
            addressId = data.getStringExtra("key_address_id");
            // Writing the new id into info is required, because onConfirmClick reloads addressId
            // from info and would otherwise lose the new choice. While info is still null, only
            // the fields and label change.
            if (info != null) {
                info.setDefault_address(address);
                info.setAddress_id(addressId);
            }
            tvAddress.setText(address);
        }

    }

    /**
     * Builds the dialog on the first call and reuses it after that. Its negative button opens the
     * risk document in WebPageActivity.
     */
    public void onRiskHintClick(View v) {
        if (riskDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("风险提示");
            builder.setIcon(R.drawable.dialog_invest_risk);
            builder.setMessage(R.string.project_invest_dialog_risk_content);
            builder.setNegativeButton(R.string.project_invest_dialog_risk_document, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = "https://www.crowdfund.example/static/about/key/shenmingshu";
                    startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, "投资风险提示书"));
                }
            });
            riskDialog = builder.create();
        }
        riskDialog.show();
    }

    public void onConfirmClick(View v) {
        // The amount is re-read from the field here instead of trusting current. Checks run in
        // order: minimum, maximum, address, certificate type, rule agreement. The confirm dialog
        // opens only when all of them pass.
        if (info == null) {
            return;
        }
        // rateString is captured here and later shown unchanged in the confirm dialog.
        current = formatDoubleFromString(edtMoney.getText().toString().trim());
        addressId = info.getAddress_id();
        rateString = tvAtRate.getText().toString();
        reason = edtReason.getText().toString().trim();
        // Example with a minimum of 1000 and maxFollow 0: an amount of 500 shows the minimum
        // toast, while 1500 passes the minimum and skips the upper check entirely.
        if (current < formatDoubleFromString(info.getMin_follow_fund())) {
            DMToast.show("不能小于最低投资额");
        } else if (maxFollow > 0 && current > maxFollow) {
            DMToast.show("不能大于最高投资额");
        } else if (TextUtils.isEmpty(addressId) || TextUtils.isEmpty(address)) {
            DMToast.show("请填写邮寄地址");
        } else if (isChoosePaper == null) {
            DMToast.show("请选择证书类型");
        } else if (!ckb.isChecked()) {
            showRuleDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Built on the first call and reused. Its only button just dismisses, leaving the user to tick
     * the agreement box.
     */
    private void showRuleDialog() {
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
     * Three states: null for no choice, true for paper, false for electronic. Taps inside the
     * certificate dialog set it immediately, before that dialog's confirm button commits
     * paperFlag.
     */
    private Boolean isChoosePaper;

    /**
     * The DialogPlus is created once and reused, but its texts and click listeners are refilled on
     * every call. The values therefore reflect current, rateString and the certificate choice at
     * the moment of this call.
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
        TextView tvUsaTips = (TextView) view.findViewById(R.id.textView91);
        ImageView imageViewClose = (ImageView) view.findViewById(R.id.imageView14);
        final TextView tv_certificate = (TextView) view.findViewById(R.id.tv_certificate_value);
        // Unboxing is safe on this path only because onConfirmClick reaches here after its
        // isChoosePaper null check. The certificate text mirrors the labels that the certificate
        // dialog writes into tv_proveType.
        if (isChoosePaper) {
            if ("1".equals(mFollowInvest.getIs_first_invest())) {
                tv_certificate.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font>(新用户免费)"));
            } else {
                if (ischoosePoint) {
                    tv_certificate.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font>(-" + mFollowInvest.getDelivery_point() + "积分)"));
                } else {
                    tv_certificate.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font><font color='#f56e5f'>¥20</font>元"));
                }
            }
        } else {
            tv_certificate.setText(Html.fromHtml("<font color='#3399e0'>电子版</font>"));
        }
        RelativeLayout rlUsaBondLine = (RelativeLayout) view.findViewById(R.id.usa_bond_line);
        RelativeLayout rlUsaBondText = (RelativeLayout) view.findViewById(R.id.usa_bond_text);
        TextView bondMoney = (TextView) view.findViewById(R.id.textView887);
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
                if (paperFlag != null) {
                    // The amount is sent truncated to a whole number; for example, 1234.9 is
                    // posted as "1234".
                    followInvest(projectId, (int) current + "", addressId, reason);
                } else {
                    Toast.makeText(FollowInvestActivity.this, "请选择出资证明书类型", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // For type "4" projects the amount is labelled in dollars, and the deposit rows show
        // prepay_amount as sent by the server.
        if (isUsaProject) {
            String usa_project_info = "&nbsp;&nbsp;&nbsp;&nbsp;此项目为云投和美国Propelx合作项目。请仔细看清楚哦，金额符号都换成<font color='#FF0000'>$美刀</font>啦！" +
                    " 认投此项目需<font color='#FF0000'>预先支付保证金（人民币）</font>，项目成功后投资人签署协议并汇款，汇款截止后4-5个工作日内退还保证金至投资人云投线上账户，支付保证金但未付款的将不予以退还。";
            tvUsaTips.setText(Html.fromHtml(usa_project_info));
            tvUsaTips.setVisibility(View.VISIBLE);
            tvDialogFund.setText(MyTextViewUtils.addCommaToNumber((int) current + "") + "美元");
            rlUsaBondLine.setVisibility(View.VISIBLE);
            rlUsaBondText.setVisibility(View.VISIBLE);
            bondMoney.setText(prepay_amount + "人民币");
        } else {
            tvDialogFund.setText(MyTextViewUtils.addCommaToNumber((int) current + "") + "元");
        }
        tvDialogRate.setText(rateString);
        // Copies whatever the address label shows, which may be the placeholder text when no
        // address exists.
        tvDialogAddress.setText(tvAddress.getText());
        confirmDialog.show();
    }

    /**
     * deliveryFlag and paperFlag come from fields set by the certificate dialog, not from the
     * parameters. On success the response string goes to AgreementWebActivity and this screen
     * finishes, so going back does not return here.
     */
    private void followInvest(final String projectId, String amount, String addressId, String reason) {
        DMProgressBar.showProgressDialog(this);
        ProjectApi.getInstance().postFollowInvest(
                projectId,
                amount,
                addressId,
                deliveryFlag,
                reason,
                paperFlag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DMProgressBar.hideProgressDislog();
                        startActivity(AgreementWebActivity.newInstance(FollowInvestActivity.this, projectId, response, false));
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMProgressBar.hideProgressDislog();
                        new DMNetErrorHandler().handleError(error, FollowInvestActivity.this);
                    }
                }, this);
    }

    /**
     * Returns 0 for null, empty or unparsable input, so callers cannot tell invalid text from
     * zero. "12.5" gives 12.5 and "abc" gives 0.
     */
    private double formatDoubleFromString(String str) {
        double result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Double.parseDouble(str);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns "0" for empty or unparsable input. With isDivide, "25000" gives "2.5"; without it,
     * "25000" gives "25000.0".
     */
    private String formatMoney(String s, boolean isDivide) {
        String rt = "0";
        try {
            if (!TextUtils.isEmpty(s)) {
                double money = Double.parseDouble(s);
                if (isDivide) {
                    rt = money / 10000 + "";
                } else {
                    rt = money + "";
                }
            }
        } catch (Exception ignore) {
        }
        return rt;
    }

    /**
     * Example with a minimum of 1000 and a step of 500: a field of 1200 would drop to 700, so the
     * field is reset to 1000 with a toast, while a field of 2000 becomes 1500. Each setText also
     * runs the watcher, which updates current.
     */
    public void onDecreaseClick(View v) {
        if (info == null) {
            return;
        }
        double currentMoney = formatDoubleFromString(edtMoney.getText().toString().trim());
        if ((currentMoney - step) < formatDoubleFromString(info.getMin_follow_fund())) {
            DMToast.show("不能小于最低投资额");
            tvAtRate.setText(MyTextViewUtils.getRate(formatDoubleFromString(info.getMin_follow_fund()), total));
            edtMoney.setText(MyTextViewUtils.removeZero(info.getMin_follow_fund()));
        } else {
            currentMoney -= step;
            tvAtRate.setText(MyTextViewUtils.getRate(currentMoney, total));
            edtMoney.setText(MyTextViewUtils.removeZero(currentMoney));
        }
    }

    /**
     * A maxFollow of zero or below means no cap. With a max of 5000 and a step of 500, a field of
     * 4800 would reach 5300, so it is clamped to 5000.
     */
    public void onIncreaseClick(View v) {
        if (info == null) {
            return;
        }
        double currentMoney = formatDoubleFromString(edtMoney.getText().toString().trim());
        if ((maxFollow > 0) && ((currentMoney + step) > maxFollow)) {
            DMToast.show("已经超过最大投资额");
            tvAtRate.setText(MyTextViewUtils.getRate(maxFollow, total));
            edtMoney.setText(MyTextViewUtils.removeZero(maxFollow));
        } else {
            currentMoney += step;
            tvAtRate.setText(MyTextViewUtils.getRate(currentMoney, total));
            edtMoney.setText(MyTextViewUtils.removeZero(currentMoney));
        }
    }

    /**
     * Builds one spannable: a grey hint followed by three clickable segments. Each span range is
     * computed from cumulative string lengths, so the ranges are valid only while the append order
     * stays hint, follow, share, after. For example, a hint of length 10 and a follow text of
     * length 6 put the follow span at 10 to 16.
     */
    public void setRuleClicked() {
        final String ruleContent = getString(R.string.project_invest_follow_rule_hint);
        final String ruleFollow = getString(R.string.project_invest_follow_rule);
        final String ruleShare = getString(R.string.project_invest_share_rule);
        final String ruleAfter = getString(R.string.project_invest_after_rule);
        tvRule.setText("");
        SpannableStringBuilder spanText = new SpannableStringBuilder(ruleContent);
        spanText.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.gray_light)),
                0, ruleContent.length(), 0);

        spanText.append(ruleFollow);
        spanText.setSpan(
                new ClickableSpan() {
                    // Drops the underline and applies the primary colour; the other two spans
                    // repeat this styling.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.colorPrimary));
                    }

                    @Override
                    public void onClick(View widget) {
                        String url = "https://www.crowdfund.example/static/about/key/follow";
                        startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ruleFollow));
                    }
                }, ruleContent.length(), ruleContent.length() + ruleFollow.length(),
                0);

        spanText.append(ruleShare);
        spanText.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.colorPrimary));
                    }

                    @Override
                    public void onClick(View widget) {
                        String url = "https://www.crowdfund.example/static/about/key/fenpei";
                        startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ruleShare));
                    }
                }, ruleContent.length() + ruleFollow.length(),
                ruleContent.length() + ruleFollow.length() + ruleShare.length(),
                0);

        spanText.append(ruleAfter);
        spanText.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.colorPrimary));
                    }

                    @Override
                    public void onClick(View widget) {
                        String url = "https://www.crowdfund.example/static/about/key/after";
                        startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ruleAfter));
                    }
                }, ruleContent.length() + ruleFollow.length() + ruleShare.length(),
                ruleContent.length() + ruleFollow.length() + ruleShare.length() + ruleAfter.length(),
                0);
        // Without LinkMovementMethod the ClickableSpans would draw but not receive taps.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvRule.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the intent that onCreate expects; an empty projectId makes the screen close
     * immediately.
     */
    public static Intent newInstance(Context context, String projectId) {
        Intent i = new Intent(context, FollowInvestActivity.class);
        i.putExtra(KEY_PROJECT, projectId);
        return i;
    }

    /**
     * True while the points switch is on. The dialog's confirm maps it to deliveryFlag "1", and
     * false maps to "2".
     */
    private boolean ischoosePoint;
    private TextView tv_invest_reason_title;

    /**
     * Creates a new, non-cancelable dialog on each call and restores its state from isChoosePaper
     * and deliveryFlag. Option taps only change isChoosePaper and panel visibility; the confirm
     * button commits paperFlag, deliveryFlag and the tv_proveType label. The dialog closes only
     * through the close icon, the confirm button, or the notice icon, which hands it to
     * showMsgDialog.
     */
    private void chooseProveTypeDialog() {
        if (mFollowInvest == null) {
            return;
        }
        final DialogPlus choose = DialogPlus.newDialog(this)
                .setExpanded(false)
                .setCancelable(false)
                .setContentHolder(new ViewHolder(R.layout.dialog_my_investment_choose_prove))
                .create();
        View view = choose.getHolderView();
        ImageView iv_close = (ImageView) view.findViewById(R.id.imageView14);
        TextView tv_choose_content = (TextView) view.findViewById(R.id.dialog_choose_tv_content);

        tv_choose_content.setText(Html.fromHtml("[免费]出于<font color='#efa55b'>环保</font>考虑，希望您选择电子版出资证明书"));
        final ImageView iv_electronic_choose = (ImageView) view.findViewById(R.id.dialog_choose_iv_check_electronic);
        final ImageView iv_paper_choose = (ImageView) view.findViewById(R.id.dialog_choose_iv_check_paper);
        Button btn_confirm = (Button) view.findViewById(R.id.dialog_choose_btn_confirm);
        RoundTextView tv_sl = (RoundTextView) view.findViewById(R.id.dialog_choose_rtv_look);//查看电子版样例
        ImageView ivNotice = (ImageView) view.findViewById(R.id.dialog_iv_notice);
        // The notice icon hides this dialog; showMsgDialog shows it again when its own confirm is
        // tapped.
        ivNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choose.isShowing()) {
                    choose.dismiss();
                }
                showMsgDialog(choose);
            }
        });
        LinearLayout llElectrionicRoot = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_eleRoot);
        final LinearLayout llElectrionic = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_electrionic);

        LinearLayout llPaperRoot = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_paper);
        final TextView tvPaper = (TextView) view.findViewById(R.id.dialog_choose_tv_paper);

        final LinearLayout llPaper;
        // A first-investment value of "1" picks the free paper panel; any other value picks the
        // paid panel.
        if ("1".equals(mFollowInvest.getIs_first_invest())) {
            llPaper = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_paper_new);
        } else {
            llPaper = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_paper_fei);
        }


        /**
         * 积分
         */
        final LinearLayout llPointRoot = (LinearLayout) view.findViewById(R.id.dialog_choose_ll_pointRoot);
        final TextView userPoint = (TextView) view.findViewById(R.id.dialog_choose_tv_point);
        TextView tvFei = (TextView) view.findViewById(R.id.dialog_choose_tv_fei);
        userPoint.setText("可用积分：" + mFollowInvest.getUser_total_point());
        tvFei.setText(Html.fromHtml("[成本费<font color='#f56e5f'>¥20</font>元]请妥善保管，遗失不补"));

        final SwitchButton cbChoose = (SwitchButton) view.findViewById(R.id.dialog_choose_sb_point);

        //默认全不选
        llElectrionic.setVisibility(View.GONE);
        llPaper.setVisibility(View.GONE);
        llPointRoot.setVisibility(View.GONE);

        if (isChoosePaper != null) {
            if (isChoosePaper) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_blank);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_ok);
                animDown(llElectrionic);
                animUp(llPaper);
                if ("0".equals(mFollowInvest.getIs_first_invest())) {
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

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the choice makes onConfirmClick ask for a certificate again; paperFlag
                // keeps any earlier committed value.
                isChoosePaper = null;
                choose.dismiss();
            }
        });


        // Final alias of llPaper so the listeners below can animate whichever paper panel was
        // chosen.
        final LinearLayout layout = llPaper;
        llElectrionicRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_ok);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_blank);
                animUp(llElectrionic);
                animDown(layout);
                animDown(llPointRoot);
                isChoosePaper = false;
            }
        });

        // Unlike the root row, this target and the icon below also turn the points switch off.
        // When the switch listener is attached, that sets deliveryFlag "2" and ischoosePoint
        // false.
        llElectrionic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_ok);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_blank);
                animUp(llElectrionic);
                animDown(layout);
                animDown(llPointRoot);

                cbChoose.setChecked(false);
                userPoint.setText("可用积分：" + mFollowInvest.getUser_total_point());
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
                userPoint.setText("可用积分：" + mFollowInvest.getUser_total_point());
                isChoosePaper = false;
            }
        });

        // Paper selection from any of three targets. None of them touches the switch, so a
        // previous points choice stays in effect.
        llPaperRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_electronic_choose.setImageResource(R.drawable.icon_circle_blank);
                iv_paper_choose.setImageResource(R.drawable.icon_circle_ok);

                animUp(layout);
                if ("0".equals(mFollowInvest.getIs_first_invest())) {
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
                if ("0".equals(mFollowInvest.getIs_first_invest())) {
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
                if ("0".equals(mFollowInvest.getIs_first_invest())) {
                    animUp(llPointRoot);
                }
                animDown(llElectrionic);
                isChoosePaper = true;
            }
        });

        tv_sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showshiliDialog();
            }
        });
        final TextView pointFlag = (TextView) view.findViewById(R.id.dialog_choose_rtv_point);
        //积分抵扣
        final TextView pointContent = (TextView) view.findViewById(R.id.textView25);
        pointContent.setText("云投积分" + mFollowInvest.getDelivery_point() + "抵扣¥" + mFollowInvest.getDelivery_fee());
        // When points are insufficient, the switch is disabled and no listener is attached, so
        // ischoosePoint keeps whatever value it already had.
        if (mFollowInvest.getIs_enough() == 0) {
            cbChoose.setEnabled(false);
            pointContent.setText("云投积分不足" + mFollowInvest.getDelivery_point() + "无法折扣");
            userPoint.setTextColor(getResources().getColor(R.color.gray_text));
            pointFlag.setBackground(getResources().getDrawable(R.drawable.radio_tv_gray));
            pointContent.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            // setChecked runs before the listener is attached, so restoring the switch here does
            // not rewrite deliveryFlag or ischoosePoint.
            if ("1".equals(deliveryFlag)) {
                cbChoose.setChecked(true);
                userPoint.setText("剩余积分：" + (mFollowInvest.getUser_total_point() - mFollowInvest.getDelivery_point()));
            } else {
                cbChoose.setChecked(false);
                userPoint.setText("可用积分：" + mFollowInvest.getUser_total_point());
            }
            cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        deliveryFlag = "1";
                        ischoosePoint = true;
                        userPoint.setText("剩余积分：" + (mFollowInvest.getUser_total_point() - mFollowInvest.getDelivery_point()));
                    } else {
                        deliveryFlag = "2";
                        ischoosePoint = false;
                        userPoint.setText("可用积分：" + mFollowInvest.getUser_total_point());
                    }
                }
            });
        }

        // Maps the choice to flags. Paper for a first investment gives paperFlag 0 and delivery
        // "0". Paper with points gives "1", and paper without points gives "2". Electronic gives
        // paperFlag 1 and delivery "0". With no choice it shows a toast and stays open.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChoosePaper != null) {
                    if (isChoosePaper) {
                        paperFlag = 0;
                        if ("1".equals(mFollowInvest.getIs_first_invest())) {
                            deliveryFlag = "0";
                            tv_proveType.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font>(新用户免费)"));
                        } else {
                            if (ischoosePoint) {
                                deliveryFlag = "1";
                                tv_proveType.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font>(-" + mFollowInvest.getDelivery_point() + "积分)"));
                            } else {
                                deliveryFlag = "2";
                                tv_proveType.setText(Html.fromHtml("<font color='#3399e0'>纸质版</font><font color='#f56e5f'>¥20</font>元"));
                            }
                        }
                    } else {
                        tv_proveType.setText(Html.fromHtml("<font color='#3399e0'>电子版</font>"));
                        paperFlag = 1;
                        deliveryFlag = "0";
                    }
                    choose.dismiss();
                } else {
                    Toast.makeText(FollowInvestActivity.this, "请选则其中一种出资证明书类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The dialog is shown from the builder, then its content is replaced with a freshly inflated
     * view, so the close listener is bound to the view actually on screen.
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
     * Type 1 runs on entry: a spinning loader and the countdown, with accept locked until task
     * unlocks it. Type 2, from the risk row, shows the close icon and hides the accept area. The
     * dialog is not cancelable, so it closes only through those controls. The view fields assigned
     * below are the ones task updates.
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
        tv_leadInvest_rule.setText("《跟投规则》");
        if (type == 1) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.circle_around);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            iv_loading.startAnimation(operatingAnim);
            // First tick after one second, then once every second; task must not be scheduled a
            // second time on the same timer.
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
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the countdown ends are ignored, keeping the entry dialog open.
                if (isCanClickAeecptRisk) {
                    dialog.dismiss();
                }
            }
        });
        tv_leadInvest_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.crowdfund.example/static/about/key/follow.html";
                startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ""));
            }
        });
        tv_confirm_risk_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.crowdfund.example/static/about/key/fenpei";
                startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ""));
            }
        });
        tv_confirm_manager_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.crowdfund.example/static/about/key/after";
                startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ""));
            }
        });
        tv_confirm_notify_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.crowdfund.example/static/about/key/shenmingshu.html";
                startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ""));
            }
        });

    }

    /**
     * Counts down from 5; the fifth tick, about five seconds after scheduling, reaches 0 and
     * unlocks acceptance.
     */
    private int recLen = 5;
    TimerTask task = new TimerTask() {
        public void run() {
            // TimerTask runs on the timer's own thread, so view updates are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {    //UI thread
                @Override
                public void run() {
                    recLen--;
                    tv_time.setText("" + recLen);
                    // At zero, cancelling the timer stops further ticks; the spinner stops, the
                    // loading area hides, and the accept area is tinted and enabled.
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
     * Shows the points note built from the detail's delivery point and fee. Its confirm dismisses
     * this dialog and reopens the certificate dialog passed in.
     */
    public void showMsgDialog(final DialogPlus choose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_show_msg);
        final Dialog dialog = builder.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_show_msg, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvCnfirm = (TextView) view.findViewById(R.id.dialog_tv_confirm_close);
        TextView tvPointNote = (TextView) view.findViewById(R.id.dialog_tv_paper_point);
        tvPointNote.setText("云投积分" + mFollowInvest.getDelivery_point() + "可抵扣¥" + mFollowInvest.getDelivery_fee());
        tvCnfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                choose.show();
            }
        });
        dialog.show();
    }

    /**
     * Slides the view from 100 pixels down back to the translation it had when called, over 500
     * ms, and makes it visible.
     */
    private void animUp(View v) {
        float curTranslationY = v.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 100, curTranslationY);
        animator.setDuration(500);
        animator.start();
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Animates from the current translation to 100 pixels down, but hides the view at once, so the
     * slide is not seen. The view is left at that offset for the next animUp.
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
        // Clears the static flag that onCreate set.
        canEditAddress = false;
    }
}
