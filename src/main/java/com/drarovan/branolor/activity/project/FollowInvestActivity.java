/*
 * Lets the user pledge an amount to follow an investment in one project. onCreate needs a project
 * id extra, which newInstance supplies. It then builds the views and requests the project terms.
 * The reply fills info and the limits (minimum, maxFollow, total, step) that the edit, step and
 * confirm handlers read. Typing or the +/- buttons keep the amount and the share-of-valuation
 * label in step. onConfirmClick validates and opens a confirmation dialog, whose button calls
 * followInvest to post the order and open the agreement page.
 */
package com.drarovan.branolor.activity.project;

import android.app.Activity;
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
import com.drarovan.branolor.model.project.FollowInvest;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class FollowInvestActivity extends DMBaseActivity {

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
    /**
     * Both alert dialogs are built on first use and reused on every later click.
     */
    private AlertDialog riskDialog;
    private AlertDialog ruleDialog;

    private DialogPlus confirmDialog;

    /**
     * Step used by the +/- buttons and as the divisor in the multiple check. refreshViews puts it
     * back to 1.0 when the server gives 0, so neither the addition nor the % ever works with zero.
     */
    private double step = 1.0;
    /**
     * Final valuation, used as the denominator for every share label computed by
     * MyTextViewUtils.getRate.
     */
    private double total = 0.0;
    private double minimum = 0.0;
    /**
     * Amount being edited. The text watcher and onConfirmClick update it, and showConfirmDialog
     * truncates it to an int for display and posting.
     */
    private double current = 0.0;
    private String rateString = null;
    private String address = null;
    private String reason = null;
    /**
     * Upper limit per follower. A value of 0 or below turns off the upper checks in onConfirmClick
     * and onIncreaseClick. An empty or unparsable server value parses to 0.0, so it means no
     * limit.
     */
    private double maxFollow = 1.0;

    public static final int REQUEST_ADDRESS = 999;
    public static final String KEY_PROJECT = "key_project";

    String projectId;
    private String addressId;
    FollowInvest info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_invest);
        setTitle(getResources().getString(R.string.title_activity_project_invest_follow));
        // The project id is required. When it is missing or empty the screen shows a toast and
        // finishes before any view or request is made.
        projectId = getIntent().getStringExtra(KEY_PROJECT);
        if (TextUtils.isEmpty(projectId)) {
            DMToast.show("项目ID为空");
            finish();
            return;
        }
        initViews();
        initData();
    }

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

    private void initData() {
        DMProgressBar.showProgressDialog(this);
        ProjectManager projectManager = new ProjectManager();

        // Sends the current user's access token and openid with the project id. Both callbacks
        // hide the progress dialog first; success hands the payload to refreshViews, and failure
        // goes to DMNetErrorHandler.
        projectManager.followInvestDetail(DMApplication.getmMyselfUser().getAccess_token(),
                DMApplication.getmMyselfUser().getOpenid(),
                projectId,
                new Response.Listener<FollowInvest.ProjectFollowInvestRequestData>() {
                    @Override
                    public void onResponse(FollowInvest.ProjectFollowInvestRequestData response) {
                        DMProgressBar.hideProgressDislog();
                        refreshViews(response.getData());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMProgressBar.hideProgressDislog();
                        new DMNetErrorHandler().handleError(error, FollowInvestActivity.this);
                    }
                }, this);

    }

    private void refreshViews(FollowInvest detail) {
        info = detail;
        Glide.with(this)
                .load(ImagePathUtil.formatPath(detail.getCover()))
                .crossFade()
                .placeholder(R.drawable.default_img)
                .into(imageView);

        // Any empty or unparsable limit becomes 0.0 through formatDoubleFromString.
        minimum = formatDoubleFromString(info.getMin_follow_fund());
        maxFollow = formatDoubleFromString(info.getMax_follow_fund());
        total = formatDoubleFromString(info.getFinal_valuation());
        addressId = info.getAddress_id();
        // The combined string is built even when the default address is empty. That is why the
        // display below tests the default address on its own, not this string.
        address = info.getRealname() + " " + info.getMobile() + " " + info.getDefault_address();

        tvName.setText(detail.getProject_name());
        tvIndustry.setText(detail.getIndustry_name());
        // With true, formatMoney divides by 10000 before removeZero, e.g. "2500000" becomes
        // "250.0".
        tvEstimate.setText(MyTextViewUtils.removeZero(formatMoney(detail.getFinal_valuation(), true)));
        tvRate.setText(detail.getRate() + "");
        tvGoal.setText(MyTextViewUtils.removeZero(formatMoney(detail.getNeed_fund(), true)));
        tvAtRate.setText(MyTextViewUtils.getRate(minimum, total));
        step = detail.getFund_step();
        if (step == 0) {
            step = 1.0;
        }
        tvMin.setText("加价幅度:" + MyTextViewUtils.removeZero(step) + getResources().getString(R.string.unit_yuan));
        // The text is set before the watcher is attached, so this first value does not fire it.
        // current stays 0.0 until an edit, but onConfirmClick parses the field again anyway.
        edtMoney.setText(MyTextViewUtils.removeZero(formatMoney(detail.getMin_follow_fund(), false)));
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-numeric text parses to 0.0 and is kept as is. A negative value is replaced
                // by one step, e.g. "-5" with step 100 shows "100". That setText fires this
                // watcher again, now with a non-negative value.
                double c = formatDoubleFromString(s.toString().trim());
                if (c < 0) {
                    current = step;
                    edtMoney.setText(MyTextViewUtils.removeZero(current));
                } else {
                    current = c;
                }
                tvAtRate.setText(MyTextViewUtils.getRate(current, total));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (TextUtils.isEmpty(info.getDefault_address())) {
            tvAddress.setText("您还没邮寄地址，请添加");
        } else {
            tvAddress.setText(address);
        }

    }

    public void onAddressClick(View view) {
        startActivityForResult(AddressManageActivity.newInstance(this), REQUEST_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the address request is used. The id is written back into info
        // as well, because onConfirmClick reads addressId from info, not from the field.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_ADDRESS == requestCode) {
                address = data.getStringExtra("key_address");
                addressId = data.getStringExtra("key_address_id");
                info.setDefault_address(address);
                info.setAddress_id(addressId);
                tvAddress.setText(address);
            }
        }
    }

    /**
     * The negative button opens the risk document page in WebPageActivity with a fixed title.
     */
    public void onRiskHintClick(View view) {
        if (riskDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("风险提示");
            builder.setIcon(R.drawable.dialog_invest_risk);
            builder.setMessage(R.string.project_invest_dialog_risk_content);
            builder.setNegativeButton(R.string.project_invest_dialog_risk_document, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    String url = "http://www.crowdinvest.example/static/about/key/shenmingshu";

                    startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, "投资风险提示书"));
                }
            });
            riskDialog = builder.create();
        }
        riskDialog.show();
    }

    public void onConfirmClick(View v) {
        // The amount is parsed from the field again instead of trusting current, and rateString
        // captures the label the confirm dialog will show. The checks run in order: minimum,
        // maximum, step multiple, address, then the rule checkbox, and only the first failing one
        // is reported.
        current = formatDoubleFromString(edtMoney.getText().toString().trim());
        addressId = info.getAddress_id();
        rateString = tvAtRate.getText().toString();
        reason = edtReason.getText().toString().trim();
        if (current < formatDoubleFromString(info.getMin_follow_fund())) {
            DMToast.show("不能小于最低投资额");
        } else if (maxFollow > 0 && current > maxFollow) {
            DMToast.show("不能大于最高投资额");

        } else if (current % step != 0) {
            // Reached when the remainder is nonzero, e.g. 2500 with step 1000 leaves 500. The
            // field is reset to minimum, and the watcher then copies that into current.
            DMToast.show("投资金额必须是投资幅度的倍数");
            current = minimum;
            edtMoney.setText(MyTextViewUtils.removeZero("" + current));
        } else if (TextUtils.isEmpty(addressId) || TextUtils.isEmpty(address)) {
            // Either the id or the display string being empty blocks the order. The id can be
            // empty while the display string is not.
            DMToast.show("请填写邮寄地址");
        } else {
            // Until the rule checkbox is ticked, only the reminder dialog appears and nothing is
            // posted.
            if (!ckb.isChecked()) {
                showRuleDialog();
            } else {
                showConfirmDialog();
            }
        }

    }

    /**
     * The positive button has an empty handler, so it only closes the reminder.
     */
    private void showRuleDialog() {
        if (ruleDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("遵守投资规则");
            builder.setMessage("亲，您还没有同意遵守投资规则");
            builder.setIcon(R.drawable.dialog_invest_rule);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {

                }
            });
            ruleDialog = builder.create();
        }

        ruleDialog.show();
    }

    /**
     * The dialog is created once, but its listeners and texts are set on every call, so each
     * showing reflects the latest current, rateString and address. The amount is cast to int, e.g.
     * 1500.0 shows as "1500" with commas added by addCommaToNumber.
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
                // Posts the values captured by onConfirmClick, with the amount truncated to an int
                // string.
                followInvest(projectId,
                        "" + (int) current,
                        addressId,
                        reason);
            }
        });

        tvDialogFund.setText(MyTextViewUtils.addCommaToNumber("" + (int) current) + "元");
        tvDialogRate.setText(rateString);
        tvDialogAddress.setText(tvAddress.getText());
        confirmDialog.show();
    }

    /**
     * On success the raw response string goes to AgreementWebActivity along with the project id.
     * finish() then removes this screen from the back stack. On failure only the progress dialog
     * is hidden and the error is handled.
     */
    private void followInvest(final String projectId, String amount, String addressId, String reason) {
        DMProgressBar.showProgressDialog(this);
        ProjectManager manager = new ProjectManager();
        manager.postFollowInvest(projectId, amount, addressId, reason, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                DMProgressBar.hideProgressDislog();
                startActivity(AgreementWebActivity.newInstance(FollowInvestActivity.this,
                        projectId, response, false));

                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMProgressBar.hideProgressDislog();
                new DMNetErrorHandler().handleError(error, FollowInvestActivity.this);
            }
        }, this);
    }

    /**
     * Returns 0.0 for null, empty or unparsable text. Callers therefore see bad input as below the
     * minimum, or as no maximum.
     */
    private double formatDoubleFromString(String s) {
        double result = 0.0;
        if (!TextUtils.isEmpty(s)) {
            try {
                result = Double.parseDouble(s);
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * With b true the value is divided by 10000; with b false it is only normalized through
     * double, e.g. "500" becomes "500.0". Empty or unparsable input gives "0".
     */
    private String formatMoney(String s, boolean b) {
        if (TextUtils.isEmpty(s)) {
            s = "0";
        } else {
            try {
                double a = Double.parseDouble(s);
                if (b) {
                    s = a / 10000 + "";
                } else {
                    s = "" + a;
                }

            } catch (Exception e) {
                s = "0";
            }
        }
        return s;
    }

    /**
     * Clamps at the minimum, e.g. min 1000 and step 100: 1200 becomes 1100, but 1050 would give
     * 950, so the field is reset to 1000 with a toast. Each setText also fires the watcher, which
     * updates current and the label again.
     */
    public void onDecreaseClick(View view) {
        double currentMoney = formatDoubleFromString(((EditText) edtMoney)
                .getText().toString().trim());
        if (currentMoney - step < formatDoubleFromString(info.getMin_follow_fund())) {
            DMToast.show("不能小于最低投资额");
            tvAtRate.setText(MyTextViewUtils.getRate(formatDoubleFromString(info.getMin_follow_fund()),
                    total));
            edtMoney.setText(MyTextViewUtils.removeZero((info.getMin_follow_fund())));
        } else {
            currentMoney -= step;
            tvAtRate.setText(MyTextViewUtils.getRate(currentMoney,
                    total));
            edtMoney.setText(MyTextViewUtils.removeZero((currentMoney)));

        }
    }

    /**
     * When maxFollow is positive, going over it clamps to the maximum, e.g. 4950 plus step 100
     * against a max of 5000 shows 5000 with a toast.
     */
    public void onIncreaseClick(View view) {
        double currentMoney = formatDoubleFromString(((EditText) edtMoney)
                .getText().toString().trim());
        if (maxFollow > 0 && (currentMoney + step) > maxFollow) {
            DMToast.show("已经超过最大投资额");
            tvAtRate.setText(MyTextViewUtils.getRate(maxFollow,
                    total));
            edtMoney.setText(MyTextViewUtils.removeZero((maxFollow)));
        } else {
            currentMoney += step;
            tvAtRate.setText(MyTextViewUtils.getRate(currentMoney,
                    total));
            edtMoney.setText(MyTextViewUtils.removeZero((currentMoney)));
        }
    }

    /**
     * Builds one spannable: a gray hint, then three clickable rule titles, each opening its own
     * page titled with its text. Each span's range comes from the running sum of the earlier
     * lengths, so changing the append order means changing every offset.
     */
    public void setRuleClicked() {
        final String ruleContent = getString(R.string.project_invest_follow_rule_hint);
        final String ruleFollow = getString(R.string.project_invest_follow_rule);
        final String ruleShare = getString(R.string.project_invest_share_rule);
        final String ruleAfter = getString(R.string.project_invest_after_rule);
        tvRule.setText("");

        SpannableStringBuilder spanText = new SpannableStringBuilder(ruleContent);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, ruleContent.length(), 0);
        spanText.append(ruleFollow);
        //设置点击事件
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置下划线
                ds.setUnderlineText(false);
                //设置字体颜色
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "http://www.crowdinvest.example/static/about/key/follow";

                startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ruleFollow));
            }
        }, ruleContent.length(), ruleContent.length() + ruleFollow.length(), 0);

        spanText.append(ruleShare);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置下划线
                ds.setUnderlineText(false);
                //设置字体颜色
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "http://www.crowdinvest.example/static/about/key/fenpei";
                startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ruleShare));
            }
        }, ruleContent.length() + ruleFollow.length(), ruleContent.length() + ruleFollow.length() + ruleShare.length(),
                0);

        spanText.append(ruleAfter);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置下划线
                ds.setUnderlineText(false);
                //设置字体颜色
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "http://www.crowdinvest.example/static/about/key/after";
                startActivity(WebPageActivity.newIntent(FollowInvestActivity.this, url, ruleAfter));
            }
        }, ruleContent.length() + ruleFollow.length() + ruleShare.length(),
                ruleContent.length() + ruleFollow.length() + ruleShare.length() + ruleAfter.length(),
                0);

        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // the rule titles would not respond.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvRule.setText(spanText, TextView.BufferType.SPANNABLE);
    }


    /**
     * Puts the id under KEY_PROJECT, the extra onCreate requires.
     */
    public static Intent newInstance(Context context, String id) {
        Intent intent = new Intent(context, FollowInvestActivity.class);
        intent.putExtra(KEY_PROJECT, id);

        return intent;
    }
}
