/*
 * Builds a dialog from the usa_dialog layout once, in the constructor, and exposes show, hide and
 * dismiss over it. The notice text is rendered with Html.fromHtml, so its font tag colours part of
 * the message. Tapping the title view opens an intro page in WebPageActivity through a
 * login-required intent. The confirm button calls follow on the context and then dismisses the
 * dialog. The close image only dismisses.
 */
package cn.branolor.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.helpers.Utils;

public class UsaDialog {

    Dialog dialog;
    Context context;
    TextView textView;
    TextView textViewInfo;
    EditText editText;
    Button sure;
    ImageView close;

    public interface Dialogcallback {
        public void dialogdo(String data);
    }

    Dialogcallback dialogcallback;

    /**
     * The context must be a WebPageActivity, because the confirm listener casts it; any other
     * context makes that cast throw a ClassCastException on click.
     */
    public UsaDialog(final Context activity) {
        context = activity;
        View view = LayoutInflater.from(context).inflate(R.layout.usa_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        dialog = builder.create();
        // Clears the window's background so that only the inflated layout draws behind the
        // content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        textView = (TextView) view.findViewById(R.id.textView177);
        textViewInfo = (TextView) view.findViewById(R.id.usTextView1);
        String usa_project_info = "特别提示： 认投此项目需，<font color='#FF0000'>预先支付保证金（人民币）</font>，项目成功后投资人签署协议并汇款，汇款截止后4-5个工作日内退还保证金至投资人示例线上账户，支付保证金但未付款的将不予以退还。";
        textViewInfo.setText(Html.fromHtml(usa_project_info));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoClick();
            }
        });
        sure = (Button) view.findViewById(R.id.usa_know_btn);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实现关注的方法
                ((WebPageActivity)activity).follow();
                // follow runs first, so the dialog closes only after that call returns.
                dismiss();
            }
        });
        close = (ImageView) view.findViewById(R.id.imageView18);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    /**
     * This replaces the text of the same view that opens the intro page when tapped.
     */
    public void setContent(String content) {
        textView.setText(content);
    }

    public String getText() {
        return editText.getText().toString();
    }


    public void show() {
        dialog.show();
    }

    public void hide(){
        dialog.hide();
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public void onInfoClick(){
        // The page url goes through Utils.constructUrlNeedLogin, and the result is opened with a
        // fixed title given to newIntentMustLogin.
        String url = Utils.constructUrlNeedLogin("https://www.samplefund.example/static/proj_us_intro.html");
        context.startActivity(WebPageActivity.newIntentMustLogin(context, url, "投资流程"));
    }

}
