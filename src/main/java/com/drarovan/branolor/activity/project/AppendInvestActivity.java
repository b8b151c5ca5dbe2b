/*
 * Screen for adding money to an investment the user already holds in a project. It reads the
 * project id from the launching Intent and loads the follow-on details over the network. The user
 * then sets the added amount by typing it or with increase and decrease buttons that move in
 * steps. preInvest holds the amount already paid and currentAmount the running total (paid plus
 * addition); the text watcher, the step buttons and the confirm handler all read and write these
 * two fields. onConfirmClick validates the total, then shows either a rule reminder or a
 * confirmation sheet whose button posts the addition and opens the agreement page.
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
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.helpers.ImagePathUtil;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.project.AppendInvest;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class AppendInvestActivity extends DMBaseActivity {

    /**
     * Intent extra key for the project id; newInstance writes it and onCreate reads it back.
     */
    public static final String KEY_PROJECT = "key_project";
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
    AppendInvest appendInvest;
    /**
     * Amount already paid in, parsed from the server's paid amount; every displayed total is this
     * base plus the entered addition.
     */
    private double preInvest = 0;
    /**
     * Set in onConfirmClick as currentAmount minus preInvest; the confirmation button sends it
     * cast to int.
     */
    private double appentAmount = 0;
    /**
     * Running total shown in tvTotal, kept equal to preInvest plus the number in edtMoney by the
     * text watcher.
     */
    private double currentAmount = 0;
    private double currentRate = 0;
    private RoundTextView tvLimit;
    private CheckBox ckb;
    private AlertDialog riskDialog;
    private AlertDialog ruleDialog;
    private AlertDialog limitDialog;
    private DialogPlus confirmDialog;
    /**
     * Increment for the step buttons and the required multiple in onConfirmClick; refreshViews
     * falls back to 1000 when the server's step is zero, negative or unparsable.
     */
    private double step = 1000;
    /**
     * Final valuation parsed in refreshViews.
     */
    private double total = 0;
    /**
     * Minimum follow-on fund parsed in refreshViews.
     */
    private double minimum = 0;
    String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_append_invest);
        setTitle(getResources().getString(R.string.title_activity_project_invest_append));
        // A missing or empty id closes the screen before any view is bound, so the other methods
        // can rely on projectId being non-empty.
        projectId = getIntent().getStringExtra(KEY_PROJECT);
        if (TextUtils.isEmpty(projectId)) {
            DMToast.show("项目ID为空");
            finish();
            return;
        }
        // Views must be bound before initData, because its response handler writes into them
        // through refreshViews.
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
        tvPaid = (TextView) findViewById(R.id.textView70);
        tvRule = (TextView) findViewById(R.id.textView74);
        edtMoney = (EditText) findViewById(R.id.editText2);
        tvTotal = (TextView) findViewById(R.id.textView91);
        ckb = (CheckBox) findViewById(R.id.checkBox);

        tvLimit = (RoundTextView) findViewById(R.id.textView14);
        // The limit dialog reads appendInvest, so showLimitDialog does nothing until the detail
        // response has arrived.
        tvLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitDialog();
            }
        });
        setRuleClicked();
    }

    private void initData() {
        // The progress dialog stays up until either the success or the error listener hides it.
        DMProgressBar.showProgressDialog(this);
        ProjectManager projectManager = new ProjectManager();
        // Identifies the request with the signed-in user's access token and openid plus the
        // project id.
        projectManager.appendInvestDetail(DMApplication.getmMyselfUser().getAccess_token(),
                DMApplication.getmMyselfUser().getOpenid(), projectId,
                new Response.Listener<AppendInvest.AppendInvestRequestData>() {
                    @Override
                    public void onResponse(AppendInvest.AppendInvestRequestData response) {
                        DMProgressBar.hideProgressDislog();
                        // The payload becomes appendInvest, which the dialogs and step buttons
                        // read later.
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

    private void refreshViews(AppendInvest invest) {
        appendInvest = invest;
        Glide.with(this).load(ImagePathUtil.formatPath(appendInvest.getCover())).crossFade().placeholder(R.drawable.default_img)
                .into(imageView);
        // formatDoubleFromString turns a missing or malformed value into 0.
        minimum = formatDoubleFromString(appendInvest.getMin_follow_fund());
        total = formatDoubleFromString(appendInvest.getFinal_valuation());
        tvName.setText(appendInvest.getProject_name());
        tvIndustry.setText(appendInvest.getIndustry_name());
        tvEstimate.setText(formatMoney(appendInvest.getProject_valuation(), true));
        tvPaid.setText(MyTextViewUtils.addCommaToNumber(appendInvest.getPaid_amount()));
        // Overwrites the estimate set two lines above, so the final valuation in ten-thousands is
        // what shows.
        tvEstimate.setText(MyTextViewUtils.removeZero(formatMoney(appendInvest.getFinal_valuation(), true)));
        tvRate.setText("" + appendInvest.getRate());

        tvPaid.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(appendInvest.getPaid_amount())));
        tvGoal.setText(MyTextViewUtils.addCommaToNumber(formatMoney(appendInvest.getNeed_fund(), true)));
        preInvest = formatDoubleFromString(appendInvest.getPaid_amount());
        // Concatenating with an empty string makes the step a string whatever its type, so it goes
        // through the same tolerant parser.
        step = formatDoubleFromString("" + appendInvest.getFund_step());
        if (step <= 0) {
            step = 1000;
        }
        // Start one step above what is paid. For example, paid 5000 and step 1000 give a total of
        // 6000, with 1000 in the entry field.
        currentAmount = preInvest + step;
        // The text is set before the watcher is attached, so this value doesn't trigger it;
        // tvTotal is filled directly at the end of this method instead.
        edtMoney.setText(MyTextViewUtils.removeZero(step));
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or non-numeric text parses as 0, so the total falls back to preInvest.
                double c = formatDoubleFromString(s.toString().trim());
                if (c < 0) {
                    // Resetting the text re-enters this watcher with "0", which again leaves
                    // currentAmount equal to preInvest.
                    edtMoney.setText("0");
                    currentAmount = preInvest;
                } else {
                    currentAmount = preInvest + c;
                }
                // Runs on every edit, including the setText calls made by the step buttons and
                // onConfirmClick, so tvTotal follows the field.
                tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the same starting total computed into currentAmount above.
        tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(formatDoubleFromString
                (appendInvest.getPaid_amount()) + step)) + "元");
    }

    public void onRiskHintClick(View view) {
        // Built on first use and reused on later taps.
        if (riskDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("风险提示");
            builder.setIcon(R.drawable.dialog_invest_risk);
            builder.setMessage(R.string.project_invest_dialog_risk_content);
            // The negative button opens the risk statement document in WebPageActivity.
            builder.setNegativeButton(R.string.project_invest_dialog_risk_document, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String url = "http://www.crowdfund.example/static/about/key/shenmingshu";
                    startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, "投资风险提示书"));
                }
            });
            riskDialog = builder.create();
        }

        riskDialog.show();
    }

    public void onConfirmClick(View v) {
        appentAmount = currentAmount - preInvest;
        // Catches an empty, zero or negative entry, since each leaves currentAmount at or below
        // preInvest.
        if (appentAmount <= 0) {
            DMToast.show("追投金额不能为0");
            return;
        }
        // The whole total must be a multiple of step, or the entry resets to one step. For
        // example, paid 5000, step 1000 and an entry of 1500 give 6500 % 1000 = 500, so the field
        // becomes 1000 and the total 6000.
        if (currentAmount % step != 0d) {
            currentAmount = preInvest + step;
            edtMoney.setText(MyTextViewUtils.removeZero("" + step));
            tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");
            DMToast.show("投资金额必须是投资幅度的倍数");
            return;
        }
        // A maximum of zero or one that can't be parsed means no upper cap is checked.
        if (formatDoubleFromString(appendInvest.getMax_follow_fund()) > 0 && currentAmount > formatDoubleFromString(appendInvest.getMax_follow_fund())) {
            DMToast.show("不能大于最高投资额");
            return;
        }
        // The rule checkbox must be ticked before the confirmation sheet can appear; otherwise
        // only the reminder shows.
        if (!ckb.isChecked()) {
            showRuleDialog();
        } else {
            showConfirmDialog();
        }
    }

    private void showLimitDialog() {
        if (appendInvest == null) return;
        // The texts are filled when the dialog is first built, from appendInvest as it stands
        // then.
        if (limitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_dialog_invest_limit);
            builder.setIcon(R.drawable.dialog_invest_risk);
            View view = getLayoutInflater().inflate(R.layout.dialog_layout_invest_limit, null);
            TextView textViewMim = (TextView) view.findViewById(R.id.textView92);
            TextView textViewMax = (TextView) view.findViewById(R.id.textView93);
            TextView textViewStep = (TextView) view.findViewById(R.id.textView94);
            textViewMim.setText(getString(R.string.dialog_invest_limit_minimum) + MyTextViewUtils.removeZero(appendInvest.getMin_follow_fund()));
            textViewMax.setText(getString(R.string.dialog_invest_limit_max) + MyTextViewUtils.removeZero(appendInvest.getMax_follow_fund()));
            textViewStep.setText(getString(R.string.dialog_invest_limit_step) + MyTextViewUtils.removeZero(appendInvest.getFund_step()));

            // The handler is empty; tapping the button just closes the dialog, as AlertDialog
            // buttons do by default.
            builder.setView(view).setPositiveButton(R.string.dialog_invest_limit_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            limitDialog = builder.create();
        }
        limitDialog.show();
    }

    private void showRuleDialog() {
        // Built once; it only tells the user to accept the rules and has no further action.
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

    private void showConfirmDialog() {
        // The sheet is created once, but every field below is refilled on each call, so it shows
        // the current amounts.
        if (confirmDialog == null) {
            confirmDialog = DialogPlus.newDialog(this)
                    .setExpanded(false)
                    .setContentHolder(new ViewHolder(R.layout.dialog_layout_invest_mine)).create();
        }
        View view = confirmDialog.getHolderView();
        TextView tvDialogFundTitle = (TextView) view.findViewById(R.id.textView83);
        tvDialogFundTitle.setText(getResources().getString(R.string.project_invest_append_confirm_dialog_fund));
        TextView tvDialogTotalTitle = (TextView) view.findViewById(R.id.textView85);
        tvDialogTotalTitle.setText(getResources().getString(R.string.project_invest_append_confirm_dialog_total));
        TextView tvDialogFund = (TextView) view.findViewById(R.id.textView86);
        tvDialogFund.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount - preInvest)));
        TextView tvDialogRate = (TextView) view.findViewById(R.id.textView87);
        // The rate is computed by MyTextViewUtils.getRate from the addition and the final
        // valuation.
        tvDialogRate.setText(MyTextViewUtils.getRate(currentAmount - preInvest, formatDoubleFromString(appendInvest.getFinal_valuation())));
        TextView tvDialogTotal = (TextView) view.findViewById(R.id.textView88);
        tvDialogTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");
        View v = view.findViewById(R.id.layout_append);
        // Reveals the rows for an added investment within a layout shared with another invest
        // dialog.
        v.setVisibility(View.VISIBLE);
        TextView tvDialogTotalRate = (TextView) view.findViewById(R.id.textView90);
        // The total-rate row uses the full total against the same final valuation.
        tvDialogTotalRate.setText(MyTextViewUtils.getRate(currentAmount, formatDoubleFromString(appendInvest.getFinal_valuation())));
        ImageView imageViewClose = (ImageView) view.findViewById(R.id.imageView14);
        Button btnConfirm = (Button) view.findViewById(R.id.button15);
        imageViewClose.setClickable(true);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        // The listener is replaced on each show and sends the appentAmount from the latest
        // onConfirmClick, truncated to an integer string, e.g. 2000.0 becomes "2000".
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInvest(projectId, "" + (int) appentAmount);
            }
        });
        confirmDialog.show();
    }

    /**
     * Posts the addition; on success it opens AgreementWebActivity with the project id and the raw
     * response, then finishes so Back doesn't return here.
     */
    private void appendInvest(final String projectId, String amount) {
        DMProgressBar.showProgressDialog(this);
        ProjectManager manager = new ProjectManager();
        manager.postAppendInvest(projectId, amount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMProgressBar.hideProgressDislog();
                // The server's response string is passed through as-is for the agreement page to
                // use.
                startActivity(AgreementWebActivity.newInstance(AppendInvestActivity.this, projectId, response, true));
                AppendInvestActivity.this.finish();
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
     * Returns 0 for null, empty or malformed text, so callers treat missing server values as 0.
     */
    private double formatDoubleFromString(String value) {
        double result = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Double.parseDouble(value);
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * With needToChange it converts to units of ten thousand, e.g. "1500000" becomes "150.0";
     * empty or malformed input yields "0".
     */
    private String formatMoney(String input, boolean needToChange) {
        String result = "0";
        try {
            if (!TextUtils.isEmpty(input)) {
                double a = Double.parseDouble(input);
                if (needToChange) {
                    result = "" + a / 10000d;
                } else {
                    result = "" + a;
                }
            } else {
                result = "0";
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void onDecreaseClick(View view) {
        if (appendInvest == null) return;
        // Lowering below the minimum follow-on fund resets the total to that minimum plus one
        // step. For example, minimum 1000, step 1000 and total 1500 make 500, which is too low, so
        // the total becomes 2000.
        if ((currentAmount - step) < formatDoubleFromString(appendInvest.getMin_follow_fund())) {
            DMToast.show("不能小于最低投资额");
            currentAmount = formatDoubleFromString(appendInvest.getMin_follow_fund()) + step;
            // tvTotal isn't set here; the text watcher recomputes currentAmount and tvTotal from
            // the new field text.
            edtMoney.setText(MyTextViewUtils.removeZero(currentAmount - preInvest));
        } else {
            currentAmount = currentAmount - step;
            tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");
            edtMoney.setText(MyTextViewUtils.removeZero(currentAmount - preInvest));
        }
    }

    public void onIncreaseClick(View view) {
        if (appendInvest == null) return;
        // A maximum of zero or one that can't be parsed disables the cap, as in onConfirmClick.
        if (formatDoubleFromString(appendInvest.getMax_follow_fund()) > 0
                && (currentAmount + step) > formatDoubleFromString(appendInvest.getMax_follow_fund())) {
            DMToast.show("已经超过最大投资额");
            // Clamps to the maximum itself, which may not be a step multiple; onConfirmClick
            // checks the multiple later.
            currentAmount = formatDoubleFromString(appendInvest.getMax_follow_fund());
            edtMoney.setText(MyTextViewUtils.removeZero(currentAmount - preInvest));
        } else {
            currentAmount = currentAmount + step;
            tvTotal.setText(MyTextViewUtils.addCommaToNumber(MyTextViewUtils.removeZero(currentAmount)) + "元");
            edtMoney.setText(MyTextViewUtils.removeZero(currentAmount - preInvest));
        }
    }

    /**
     * Builds the rule line as a gray hint followed by three colored, non-underlined links, each
     * opening its rule page in WebPageActivity.
     */
    public void setRuleClicked() {
        final String ruleContent = getString(R.string.project_invest_follow_rule_hint);
        final String ruleFollow = getString(R.string.project_invest_follow_rule);
        final String ruleShare = getString(R.string.project_invest_share_rule);
        final String ruleAfter = getString(R.string.project_invest_after_rule);
        tvRule.setText("");
        SpannableStringBuilder spanText = new SpannableStringBuilder(ruleContent);
        // Each span's offsets are the sum of the lengths appended before it, so the append order
        // below must match those sums.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0,
                ruleContent.length(), 0);
        spanText.append(ruleFollow);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉下划线
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "http://www.crowdfund.example/static/about/key/follow";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ruleFollow));
            }
        }, ruleContent.length(), ruleContent.length() + ruleFollow.length(), 0);
        spanText.append(ruleShare);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉下划线
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "http://www.crowdfund.example/static/about/key/fenpei";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ruleShare));
            }
        }, ruleContent.length() + ruleFollow.length(), ruleContent.length() + ruleFollow.length()
                + ruleShare.length(), 0);
        spanText.append(ruleAfter);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉下划线
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                String url = "http://www.crowdfund.example/static/about/key/after";
                startActivity(WebPageActivity.newIntent(AppendInvestActivity.this, url, ruleAfter));
            }
        }, ruleContent.length() + ruleFollow.length() + ruleShare.length(),
                ruleContent.length() + ruleFollow.length()
                + ruleShare.length() + ruleAfter.length(), 0);
        // Without LinkMovementMethod the ClickableSpan handlers would never receive taps.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvRule.setText(spanText, TextView.BufferType.SPANNABLE);

    }

    /**
     * Builds the Intent that opens this screen with the project id that onCreate requires.
     */
    public static Intent newInstance(Context context, String id) {
        Intent intent = new Intent(context, AppendInvestActivity.class);
        intent.putExtra(KEY_PROJECT, id);
        return intent;
    }
}
