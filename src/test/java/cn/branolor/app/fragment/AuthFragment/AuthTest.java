/*
 * Walks the investor-verification flows through real screens under Robolectric. These cover
 * choosing person or organisation, the qualified-investor questionnaire, the real-name check, the
 * three-step organisation check reached from a project, the investor stamp and the USA
 * qualification. Screens are opened from intents, mostly DMBaseFragmentActivity02 keyed by a
 * fragment type string. Each click or tap is followed by a 600 ms settle so the next started
 * intent can be read. Results are checked three ways: toasts and dialogs, the fragment type of the
 * next started screen, and the account detail fetched back from the server.
 */
package cn.branolor.app.fragment.AuthFragment;

import static cn.branolor.app.Screens.open;
import static cn.branolor.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.project.ApraisalOfAuthActivity;
import cn.branolor.app.activity.project.SignActivity;
import cn.branolor.app.activity.project.UsaAuthCommitActivity;
import cn.branolor.app.activity.project.UsaProAuthActivity;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.user.UserAccountDetailM;
import cn.branolor.app.model.user.UserUsaAuthM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.widget.pickerview.lib.WheelView;

/** Identity type, the qualified-investor questionnaire, real-name and organisation verification. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Rule
    public StandIn standIn = new StandIn();

    // ---- helpers ----

    static Intent screen(String fragmentType) {
        // Every fragment screen here uses the same activity class. Only the fragment type extra,
        // read back by fragmentType, tells which one an intent opens.
        return DMBaseFragmentActivity02.newIntent(RuntimeEnvironment.getApplication(), fragmentType);
    }

    /** Taps the visible view showing exactly this text. */
    static void tap(Activity activity, String text) throws Exception {
        Screens.tap(activity, text);
        // The settle after each tap and click gives started screens and server replies time to
        // appear before the test looks at them.
        Screens.settle(600);
    }

    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Screens.settle(600);
    }

    static String fragmentType(Intent intent) {
        return intent.getStringExtra("fragment_type");
    }

    /** Picks a photo as the image selector would answer: its first path in "outputList". */
    static void pickPhoto(Activity activity, String name) throws Exception {
        // The selector must already have been started for result by the preceding click. Its
        // intent is taken here so that the answer is matched to it.
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A real 8x8 PNG is written to the cache directory, so the screen can read a file at the
        // returned path.
        File photo = new File(activity.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Only one path is returned, in a list under the "outputList" key.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("outputList", paths));
        Screens.settle(1500);
    }

    /** The user's state as the server reports it to the app. */
    static UserAccountDetailM detail() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        // The last argument is the request's tag; here the reply reference itself serves as the
        // tag.
        UserApi.getInstance().getAccountDetail(DMApplication.getToken(), DMApplication.getmMyselfUser().getOpenid(),
                StandIn.into(reply), StandIn.errorsInto(reply), reply);
        // An error reply would fail this cast, so a server refusal surfaces as a test failure at
        // this point.
        return ((UserAccountDetailWrapper) StandIn.await(reply)).getData();
    }

    /** The identity picker as the account settings open it from the given row. */
    private Activity authPickFromSettings(int row) throws Exception {
        Activity settings = open(screen("fragment_account_setting"));
        click(settings, row);
        // The settings row must lead to AuthPickActivity. The class is asserted before the screen
        // is opened, so a wrong screen cannot pass unnoticed.
        Intent next = Screens.nextStarted(1000);
        assertEquals(AuthPickActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private void questionnaire(Activity form, boolean riskRead, int assets) throws Exception {
        // With riskRead false the risk box stays unticked, which the rules test uses to trigger
        // the risk warning.
        if (riskRead) {
            click(form, R.id.riskcheckbox);
        }
        // The warning box and the incomebelow50 answer are always set. Whether the form passes
        // therefore rests on the risk box and on the assets radio the caller chooses.
        click(form, R.id.warmingcheckbox);
        click(form, assets);
        click(form, R.id.incomebelow50);
        ViewGroup types = form.findViewById(R.id.id_flowlayout_investType);
        // Children 0 and 5 of the flow layout are two investment types. They are clicked without a
        // settle; the submit click that follows provides it.
        types.getChildAt(0).performClick();
        types.getChildAt(5).performClick();
        click(form, R.id.btn_auth_submit);
    }

    // ---- jobs ----

    @Test
    public void aPersonIsSentToTheQuestionnaireAndAnOrganisationToItsCheck() throws Exception {
        standIn.signUpAndIn("13911100001");
        Activity pick = authPickFromSettings(R.id.rela_invester_auth);
        // Choosing the person option leads to the questionnaire; choosing the organisation option
        // leads to the organisation check.
        click(pick, R.id.layout_person);
        tap(pick, "下一步");
        assertEquals("fragment_invest_person", fragmentType(Screens.nextStarted(1000)));

        click(pick, R.id.layout_org);
        tap(pick, "下一步");
        assertEquals("fragment_org_auth", fragmentType(Screens.nextStarted(1000)));
        // After only choosing a type, the server's auth status reads "1". It reads "2" once the
        // organisation check has been submitted, as the follower test shows.
        assertEquals("1", detail().getAuthStatus());
    }

    @Test
    public void theQuestionnaireMakesTheUserAQualifiedInvestorThenAsksForTheRealName() throws Exception {
        standIn.signUpAndIn("13911100002");
        Activity pick = authPickFromSettings(R.id.rela_invester_auth);
        // Next is tapped without choosing, so the default choice is the one that leads to the
        // questionnaire.
        tap(pick, "下一步");
        // With the risk box ticked and propertyover300 chosen, the form passes even though
        // incomebelow50 is also set.
        questionnaire(open(Screens.nextStarted(1000)), true, R.id.propertyover300);
        assertEquals("恭喜您，您已成为合格投资人。", ShadowToast.getTextOfLatestToast());
        // A new qualified investor is sent straight on to the real-name screen, and the settings
        // then show the investor row as verified.
        assertEquals("fragment_realname_auth", fragmentType(Screens.nextStarted(1000)));
        assertEquals("1", detail().getQaStatus());
        Activity settings = open(screen("fragment_account_setting"));
        assertEquals("已认证", ((TextView) settings.findViewById(R.id.tv_invester_auth)).getText().toString());

        // once the questionnaire is done, a person goes straight to the real-name check
        pick = open(AuthPickActivity.newInstance(settings));
        tap(pick, "下一步");
        assertEquals("fragment_realname_auth", fragmentType(Screens.nextStarted(1000)));
    }

    @Test
    public void realNameVerificationIsKeptAndShownAgain() throws Exception {
        standIn.signUpAndIn("13911100003");
        Activity form = open(screen("fragment_realname_auth"));
        type(form, R.id.ed_realname, "张三");
        type(form, R.id.ed_idnumber, "11010519491231002X");
        // Confirming with a name and ID number brings up a showing dialog with the success text,
        // found by searching the views of its window.
        click(form, R.id.confirm_auth);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(Screens.withText(dialog.getWindow().getDecorView(), "实名认证成功"));

        Activity settings = open(screen("fragment_account_setting"));
        // Settings join the kept name and ID number with a single space. Reopening the form fills
        // both fields back in.
        assertEquals("张三 11010519491231002X", ((TextView) settings.findViewById(R.id.tv_relaname_auth)).getText().toString());
        Activity again = open(screen("fragment_realname_auth"));
        assertEquals("张三", ((EditText) again.findViewById(R.id.ed_realname)).getText().toString());
        assertEquals("11010519491231002X", ((EditText) again.findViewById(R.id.ed_idnumber)).getText().toString());
    }

    @Test
    public void anUnverifiedFollowerIsLedToTheOrganisationCheckThenBackToTheProject() throws Exception {
        standIn.signUpAndIn("13911100004");
        // Project "2" is opened with 4 as the second argument. Its invest button sends this
        // unverified user to the identity picker.
        Activity detail = open(WebPageActivity.newProjectDetailIntent(RuntimeEnvironment.getApplication(), "2", 4));
        click(detail, R.id.layout_btn_invest);
        Intent next = Screens.nextStarted(1000);
        assertEquals(AuthPickActivity.class.getName(), next.getComponent().getClassName());
        Activity pick = open(next);
        click(pick, R.id.layout_org);
        tap(pick, "下一步");

        Activity step1 = open(Screens.nextStarted(1000));
        // Fields and values are parallel arrays: position i of one goes with position i of the
        // other, so both must keep the same order and length.
        int[] fields = {R.id.et_organization_name, R.id.et_legal_name, R.id.et_legal_id, R.id.et_contacts,
                R.id.et_contact_infomation, R.id.et_business_license_id, R.id.et_business_code, R.id.et_business_tax_id};
        String[] values = {"示例创投", "李四", "110105194912310021", "王五", "13800000000", "91110000", "MA01", "TAX01"};
        for (int i = 0; i < fields.length; i++) {
            type(step1, fields[i], values[i]);
        }
        // Clicking the city field opens the options picker. Moving its first wheel to index 2 and
        // submitting fills both province and city, with 广东省 and 广州市.
        click(step1, R.id.et_district_belong_city);
        ViewGroup picker = step1.findViewById(R.id.pv_optionspicker);
        ((WheelView) picker.findViewById(R.id.pv_options1)).setCurrentItem(2);
        click(step1, R.id.pv_btn_submit);
        assertEquals("广东省", ((EditText) step1.findViewById(R.id.et_district_belong_province)).getText().toString());
        assertEquals("广州市", ((EditText) step1.findViewById(R.id.et_district_belong_city)).getText().toString());
        click(step1, R.id.btn_step_next);

        Activity step2 = open(Screens.nextStarted(1000));
        // Each of the three photo slots starts a selector that pickPhoto answers with its own
        // file. Each file is named after its view id, so the three files differ.
        for (int id : new int[]{R.id.iv_photo_business_license, R.id.iv_photo_business_code, R.id.iv_photo_business_tax}) {
            click(step2, id);
            pickPhoto(step2, "photo" + id);
        }
        click(step2, R.id.btn_step_next);

        Activity step3 = open(Screens.nextStarted(1000));
        type(step3, R.id.et_investmen_scope, "5000");
        type(step3, R.id.et_invest_start_money, "50");
        type(step3, R.id.et_invest_end_money, "200");
        ViewGroup tags = step3.findViewById(R.id.id_flowlayout);
        // Tags 1 and 7 chosen here are the selection read back as "[1, 7]" when step three is
        // reopened.
        tags.getChildAt(1).performClick();
        tags.getChildAt(7).performClick();
        click(step3, R.id.btn_ok);
        assertEquals("提交认证成功", ShadowToast.getTextOfLatestToast());
        // After the toast, the flow returns to the project it started from, carrying "2" as
        // KEY_PROJECT. The server's auth status becomes "2".
        Intent project = Screens.nextStarted(1000);
        assertEquals(WebPageActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("2", project.getStringExtra(WebPageActivity.KEY_PROJECT));
        assertEquals("2", detail().getAuthStatus());
        // on the reopened project, the organisation under review is told so
        click(open(project), R.id.layout_btn_invest);
        // While the check is under review, the invest button only answers with a waiting toast.
        assertEquals("审核中，请耐心等待", ShadowToast.getTextOfLatestToast());

        // each step shows again what was sent
        step1 = open(screen("fragment_org_auth"));
        // Reopening the steps by fragment type shows what was sent: step one's city and name, then
        // step three's tags and upper amount.
        assertEquals("广州市", ((EditText) step1.findViewById(R.id.et_district_belong_city)).getText().toString());
        assertEquals("示例创投", ((EditText) step1.findViewById(R.id.et_organization_name)).getText().toString());
        step3 = open(screen("fragment_org_auth3"));
        assertEquals("[1, 7]", ((TagFlowLayout) step3.findViewById(R.id.id_flowlayout)).getSelectedList().toString());
        assertEquals("200", ((EditText) step3.findViewById(R.id.et_invest_end_money)).getText().toString());
        step2 = open(screen("fragment_org_auth2"));
        // Reopened step two lets next through without a new pick. Its tax photo view is then in
        // CENTER_CROP.
        click(step2, R.id.btn_step_next);
        assertEquals("fragment_org_auth3", fragmentType(Screens.nextStarted(1000)));
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) step2.findViewById(R.id.iv_photo_business_tax)).getScaleType());
    }

    @Test
    public void theInvestorStampIsChosenFromFiveStylesAndPreviewed() throws Exception {
        standIn.signUpAndIn("13911100005");
        // The stamp screen is opened for "7" and offers five styles in its tag layout.
        Activity sign = open(SignActivity.newIntent(RuntimeEnvironment.getApplication(), "7"));
        ViewGroup styles = sign.findViewById(R.id.taglayout_year);
        assertEquals(5, styles.getChildCount());
        // Style index 3 is the fourth style, drawn from ic_signet04. The same drawable must appear
        // in the preview dialog.
        styles.getChildAt(3).performClick();
        ImageView stamp = sign.findViewById(R.id.iv_signet);
        assertEquals(R.drawable.ic_signet04, shadowOf(stamp.getDrawable()).getCreatedFromResId());

        click(sign, R.id.tv_sign_preview);
        AlertDialog preview = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(Screens.withText(preview.getWindow().getDecorView(), "您专属签名预览"));
        ImageView shown = preview.findViewById(R.id.iv_preview);
        assertEquals(R.drawable.ic_signet04, shadowOf(shown.getDrawable()).getCreatedFromResId());
        // The preview's confirm view closes the dialog.
        preview.findViewById(R.id.tv_confirm).performClick();
        assertFalse(preview.isShowing());
    }

    @Test
    public void aUsaQualificationIsAppliedForWithItsTaxCertificate() throws Exception {
        standIn.signUpAndIn("13911100006");
        // This project intent carries a third argument, "4". Its invest button raises a notice
        // dialog instead of the identity picker.
        Activity detail = open(WebPageActivity.newProjectDetailIntent(RuntimeEnvironment.getApplication(), "3", 4, "4"));
        click(detail, R.id.layout_btn_invest);
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Clicking this view in the notice starts the web page whose title is the investment
        // process.
        notice.findViewById(R.id.textView177).performClick();
        assertEquals("投资流程", Screens.nextStarted(1000).getStringExtra(WebPageActivity.KEY_TITLE));

        // The info screen shows the reason text it was opened with.
        Activity info = open(UsaProAuthActivity.newInstance(detail, "美国项目仅限合格投资人认投"));
        assertEquals("美国项目仅限合格投资人认投", ((TextView) info.findViewById(R.id.usaReasonTextView1)).getText().toString());

        Activity form = open(UsaAuthCommitActivity.newInstance(detail, "请提交您的投资资格材料"));
        // Three property questions are each answered by one radio click, before the email and the
        // tax certificate photo are given.
        click(form, R.id.propertyover3001);
        click(form, R.id.propertybelow3002);
        click(form, R.id.propertyover3003);
        type(form, R.id.email_address, "investor@mail.example");
        // The license click starts the selector that pickPhoto then answers.
        click(form, R.id.usa_auth_license);
        pickPhoto(form, "tax");
        click(form, R.id.btn_ok);
        assertEquals("投资资格申请已提交，请耐心等待审核结果。审核结果将以短信形式通知您。", ShadowToast.getTextOfLatestToast());
        AtomicReference<Object> reply = new AtomicReference<>();
        // After the submission, the server returns USA qualification data for this user.
        UserApi.getInstance().getUSAAuth(StandIn.into(reply), StandIn.errorsInto(reply), reply);
        assertNotNull(((UserUsaAuthM.UserUsaAuthData) StandIn.await(reply)).getData());

        // The appraisal screen for project "3" is checked only for its title.
        Activity appraisal = open(ApraisalOfAuthActivity.newInstance(detail, "3"));
        assertEquals("认证评价", ((TextView) appraisal.findViewById(R.id.toolbar_title_center)).getText().toString());
    }

    // ---- rules ----

    @Test
    public void theQuestionnaireIsNotSentWithoutTheRiskBoxAndRefusedBelowBothThresholds() throws Exception {
        standIn.signUpAndIn("13911100007");
        Activity form = open(screen("fragment_invest_person"));
        // With the risk box unticked and propertybelow300 chosen, the form is stopped by the risk
        // warning first.
        questionnaire(form, false, R.id.propertybelow300);
        assertEquals("您已知晓股权融资是一种高风险投资，是一种没有固定收益和固定期限的投资，有产生本金亏损的可能性!",
                ShadowToast.getTextOfLatestToast());

        click(form, R.id.riskcheckbox);
        click(form, R.id.btn_auth_submit);
        // Once the risk box is ticked, propertybelow300 and incomebelow50 fail both thresholds.
        // The result is a toast, no new screen within 500 ms, and a QA status that stays "0".
        assertEquals("您的资产和收入均未达到合格投资人标准", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(500));
        assertEquals("0", detail().getQaStatus());

        // "无" answers the investment types for a person who has made none
        click(form, R.id.tv_invest_type_none);
        // Answering none for investment types and choosing propertyover300 is enough to pass, with
        // incomebelow50 still set.
        click(form, R.id.propertyover300);
        click(form, R.id.btn_auth_submit);
        assertEquals("恭喜您，您已成为合格投资人。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOrganisationStepsAskForWhatIsMissing() throws Exception {
        standIn.signUpAndIn("13911100008");
        Activity step2 = open(screen("fragment_org_auth2"));
        // Step two asks for the business licence photo first when nothing has been picked.
        click(step2, R.id.btn_step_next);
        assertEquals("请选择营业执照", ShadowToast.getTextOfLatestToast());

        Activity step3 = open(screen("fragment_org_auth3"));
        type(step3, R.id.et_investmen_scope, "5000");
        type(step3, R.id.et_invest_start_money, "50");
        type(step3, R.id.et_invest_end_money, "200");
        // Step three with the amounts filled in but no tag chosen asks for the investment
        // direction.
        click(step3, R.id.btn_ok);
        assertEquals("请选择您关注的投资方向", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen or changes the server's auth status, which stays "0" for
        // this new account.
        assertNull(Screens.nextStarted(500));
        assertEquals("0", detail().getAuthStatus());
    }
}
