/*
 * Builds and shows a yes/no alert from the alertdialog_yes_no layout with a fixed tips message.
 * The dialog is kept in the shared static Config.dialog, which both buttons dismiss. Confirm
 * passes the given url to IntentUtils.openWebSite. Cancel also clears
 * DMApplication.isShowUpdateDialog.
 */
package cn.branolor.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.helpers.IntentUtils;
import cn.branolor.app.singleton.DMApplication;

import com.umeng.socialize.Config;

public class NormalDialogs {
    private Context mContext;

    public NormalDialogs(Context context) {
        this.mContext = context;
    }

    public void showCustomDialog(final String url) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.alertdialog_yes_no, null);
        TextView tv_tips = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_tips);
        View tv_confirm = DMApplication.MyFindViewsById(view, R.id.tv_confirm);
        // Config.dialog is read when the button is clicked, not when the listener is made, so it
        // holds the dialog assigned at the end of this method unless another dialog has replaced
        // it since.
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Config.dialog.dismiss();
                IntentUtils.openWebSite(url);
            }
        });

        View tv_cancel = DMApplication.MyFindViewsById(view, R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Config.dialog.dismiss();
                DMApplication.isShowUpdateDialog = false;
            }
        });
        tv_tips.setText("发现有最新版本，赶快去更新！");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        // Storing the dialog in the static field is what lets both listeners above reach it.
        Config.dialog = builder.create();
        Config.dialog.show();

    }

}
