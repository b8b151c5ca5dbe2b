/*
 * Handles taps on push notifications from the Umeng SDK. The launch, URL, activity and dismiss
 * handlers keep the SDK's default behaviour and log the message. A custom action does something
 * only when DMApplication holds a current user. It then starts MainActivity and afterwards a
 * second page chosen from the message's "url" extra. Every Intent is started from the application
 * context returned by getContext, not from the context the SDK passes in.
 */
package cn.branolor.app.listener;

import android.content.Context;
import android.content.Intent;

import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;
import cn.branolor.app.helpers.Utils;
import cn.branolor.app.singleton.DMApplication;

import com.orhanobut.logger.Logger;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickListener extends UmengNotificationClickHandler {

    /**
     * Returns the application-wide context from DMApplication. Because this is not an Activity
     * context, every Intent started with it is given FLAG_ACTIVITY_NEW_TASK.
     */
    private Context getContext() {
        return DMApplication.getContext();
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
        Logger.e("launchApp " + msg.toString());
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
        Logger.e("openUrl " + msg.toString());
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
        Logger.e("openActivity " + msg.toString());
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        Logger.e("dealWithCustomAction " + msg.toString());

        // Only logged-in users are routed to the target page
        if (DMApplication.getmMyselfUser() != null) {
            // Starts the main screen first, so the page chosen below is launched after it rather
            // than on its own.
            Intent toIndex = new Intent(MainActivity.newIntent(getContext()));
            toIndex.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(toIndex);
            Map<String, String> extra = msg.extra;
            String url = extra.get("url");
            // Read here, but only the web-page fallback below uses it.
            String needLogin = extra.get("needlogin");
            Intent intent;
            // The substring checks run in this order. A url containing both "confirm" and "pay"
            // opens MyInvestmentActivity with "1". Only a url that matches none of the three words
            // reaches WebPageActivity.
            if (url.contains("confirm")) {
                intent = MyInvestmentActivity.newIntent(getContext(), "1");
            } else if (url.contains("pay")) {
                intent = MyInvestmentActivity.newIntent(getContext(), "2");
            } else if (url.contains("sign")) {
                intent = MyInvestmentActivity.newIntent(getContext(), "3");
            }else {
                // The url and the needlogin extra go through Utils.constructUrlWithLoginStatus,
                // and WebPageActivity opens the resulting address.
                intent = WebPageActivity.newIntent(getContext(),  Utils.constructUrlWithLoginStatus(url, needLogin));
            }
            // Needed for the same reason as on the main-screen Intent: the start comes from an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void dismissNotification(Context context, UMessage uMessage) {
        super.dismissNotification(context, uMessage);
        Logger.e("dismissNotification " + uMessage.toString());
    }
}
