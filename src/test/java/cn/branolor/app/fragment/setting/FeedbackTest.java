package cn.branolor.app.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.branolor.app.MeSteps;
import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.me.setting.PhotoViewActivity;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The feedback screen from the Me tab's settings, with a picture picked into its first slot. */
    private Activity feedbackWithAPicture() throws Exception {
        // Granted before the picture slot is tapped, so that picking an image from storage is not
        // held up by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity settings = MeSteps.tapAndOpen(MeSteps.meTab(), R.id.rela_my_setting);
        Activity feedback = MeSteps.tapAndOpen(settings, R.id.rela_feed_back);
        feedback.findViewById(R.id.iv_pic1).performClick();
        // The intent the slot's tap started is answered as a successful pick of a file named
        // screen.png, as the screen's result callback would receive it.
        Intent selector = MeSteps.started();
        shadowOf(feedback).receiveResult(selector, Activity.RESULT_OK, MeSteps.picked("screen.png"));
        // Gives the screen time to take in the picked image before callers look at the slots.
        Screens.settle(500);
        return feedback;
    }

    @Test
    public void feedbackWithAPictureIsUploadedAndKeptOnTheServer() throws Exception {
        standIn.signUpAndIn("13900050001");
        Activity feedback = feedbackWithAPicture();
        // The second slot shows only once the first holds a picture, so this proves the pick above
        // landed.
        assertTrue(feedback.findViewById(R.id.iv_pic2).isShown());
        // A slot that already holds a picture opens a photo viewer on tap rather than another
        // picker.
        feedback.findViewById(R.id.iv_pic1).performClick();
        Intent photo = MeSteps.started();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        Screens.open(photo);

        // With the advice field still empty, sending stops at a prompt and nothing reaches the
        // server.
        feedback.findViewById(R.id.iv_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        Screens.type(feedback, R.id.et_advice, "希望增加夜间模式");
        Screens.type(feedback, R.id.et_email, "me@example.com");
        feedback.findViewById(R.id.iv_send).performClick();
        // Long enough for the picture upload and the feedback submission that follows it.
        Screens.settle(3000);
        assertEquals("收到啦,谢谢反馈", ShadowToast.getTextOfLatestToast());

        // The server keeps each user's feedback as a JSON array, and this send is its only entry.
        JsonObject sent = ServerState.user(standIn.server, "13900050001").getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", sent.get("content").getAsString());
        assertEquals("me@example.com", sent.get("contact").getAsString());
        // A stored url containing /files/ shows the picture was uploaded first; the url is also
        // the failure message.
        assertTrue(sent.get("url").getAsString(), sent.get("url").getAsString().contains("/files/"));
    }

    @Test
    public void aFailedPictureUploadEndsTheWaitAndSendingAgainWorks() throws Exception {
        standIn.signUpAndIn("13900050002");
        Activity feedback = feedbackWithAPicture();
        Screens.type(feedback, R.id.et_advice, "上传失败了");
        String server = System.getProperty("server_address");
        // Port 1 on the local host refuses connections, so both the upload and the submission
        // fail.
        System.setProperty("server_address", "http://127.0.0.1:1");
        try {
            feedback.findViewById(R.id.iv_send).performClick();
            Screens.settle(3000);
        } finally {
            System.setProperty("server_address", server);
        }
        // The wait dialog shown while sending must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ServerState.user(standIn.server, "13900050002").has("feedback"));

        // Sending again reuses the picture already picked, and exactly one feedback entry results.
        feedback.findViewById(R.id.iv_send).performClick();
        Screens.settle(3000);
        assertEquals(1, ServerState.user(standIn.server, "13900050002").getAsJsonArray("feedback").size());
    }
}
