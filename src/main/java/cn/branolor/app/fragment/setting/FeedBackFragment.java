/*
 * Collects a feedback text, an optional email and up to nine pictures, then sends them. The
 * picture slots are nine ImageViews held in images, in step with pic_uri, the local paths picked
 * so far. Tapping a filled slot opens that picture, and tapping the first empty slot opens the
 * image selector, whose result is appended and redrawn by freshPhotos. Sending first uploads every
 * local path and collects the server paths in pic_url; once all have arrived, or when there are no
 * pictures, actionFeedBack posts the feedback and leaves the screen. Storage permission is checked
 * before picking and is requested through FeedBackFragmentPermissionsDispatcher, which calls back
 * into the annotated methods.
 */
package cn.branolor.app.fragment.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.activity.me.setting.PhotoViewActivity;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.IntentUtils;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.PermissionsUtils;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.orhanobut.logger.Logger;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FeedBackFragment extends BaseFragment {
    private ImageView iv_send;
    private EditText et_advice, et_email;
    /**
     * Index i of images is slot i. freshPhotos reads this array, so initStart must fill it first.
     */
    ImageView[] images = new ImageView[9];
    /**
     * Local paths returned by the selector, in slot order. In this class the list only grows, so
     * its size is both the count of filled slots and the index of the add slot.
     */
    List<String> pic_uri = new ArrayList<>();
    /**
     * Server paths for the current send. It is cleared at each send and compared with pic_uri's
     * size to tell when every upload has finished.
     */
    List<String> pic_url = new ArrayList<>();
    private ImageView iv_pic1;
    private ImageView iv_pic2;
    private ImageView iv_pic3;
    private ImageView iv_pic4;
    private ImageView iv_pic5;
    private ImageView iv_pic6;
    private ImageView iv_pic7;
    private ImageView iv_pic8;
    private ImageView iv_pic9;
    /**
     * Copied from the inputs when send is pressed, so actionFeedBack, which may run later from an
     * upload callback, sends the text as it was then.
     */
    String content, email;

    @Override
    protected void findViewByIDS() {
        iv_send = myFindViewsById(R.id.iv_send);
        et_advice = myFindViewsById(R.id.et_advice);
        et_email = myFindViewsById(R.id.et_email);
        iv_pic1 = myFindViewsById(R.id.iv_pic1);
        iv_pic2 = myFindViewsById(R.id.iv_pic2);
        iv_pic3 = myFindViewsById(R.id.iv_pic3);
        iv_pic4 = myFindViewsById(R.id.iv_pic4);
        iv_pic5 = myFindViewsById(R.id.iv_pic5);
        iv_pic6 = myFindViewsById(R.id.iv_pic6);
        iv_pic7 = myFindViewsById(R.id.iv_pic7);
        iv_pic8 = myFindViewsById(R.id.iv_pic8);
        iv_pic9 = myFindViewsById(R.id.iv_pic9);

    }

    public static FeedBackFragment newInstance() {
        FeedBackFragment fragment = new FeedBackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        createView(R.layout.fragment_feedback, inflater, container, savedInstanceState);
        setTitle("意见反馈");
        // initStart must run before any freshPhotos call, since it fills images. It also hides
        // slots 2 to 9, so only the first slot acts as an add button.
        initStart();
        initViews();
        return mView;
    }

    /**
     * Handles a tap on the given slot position. Without storage permission the tap goes to the
     * permission dispatcher, which decides what follows. With permission, a position below
     * pic_uri.size() that holds a path opens that picture full screen, and any other slot opens
     * the picker. For example, with 2 pictures, position 1 shows the second picture and position
     * 2, the visible add slot, opens the picker.
     */
    private void dispatchActionToPhoto(int position) {
        // 现在没有权限，需要显示dialog提示权限修改
        boolean isLackPermission = PermissionsUtils.lacksPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isLackPermission) {
            FeedBackFragmentPermissionsDispatcher.showReadExtralStorageWithCheck(FeedBackFragment.this);
        } else if (position < pic_uri.size() && pic_uri.get(position) != null) {  // 有权限，判断是不是添加照片的按钮
            startActivity(PhotoViewActivity.newIntwnt(mContext, pic_uri.get(position)));
        } else {
            showCapturePicker();
        }
    }

    private void initViews() {
        iv_pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(0);
            }
        });
        iv_pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(1);
            }
        });
        iv_pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(2);
            }
        });
        iv_pic4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(3);
            }
        });
        iv_pic5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(4);
            }
        });
        iv_pic6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(5);
            }
        });
        iv_pic7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(6);
            }
        });
        iv_pic8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(7);
            }
        });
        iv_pic9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchActionToPhoto(8);
            }
        });
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionUpload();
            }
        });

    }

    /**
     * Passes 9 minus the pictures already held, so with 3 held it passes 6, the number of free
     * slots.
     */
    private void showCapturePicker() {
        // 多选模式
        ImageSelectorActivity.start(getActivity(), 9 - pic_uri.size(), 1, true, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取选择完的图片的list
        if (resultCode == getActivity().RESULT_OK && requestCode == 66) {
            //取得选择的图片
            ArrayList<String> pics = (ArrayList<String>) data.getSerializableExtra("outputList");
            // Selected paths are appended after the existing ones, so earlier pictures keep their
            // slots. The extra must hold an ArrayList of strings under "outputList".
            pic_uri.addAll(pics);
            //更新界面
            freshPhotos();
        }
    }

    /**
     * Redraws all nine slots from pic_uri. Filled slots load their picture through Glide and later
     * slots are hidden; then the slot right after the last picture is shown again as the add
     * button. With 3 pictures, slots 0 to 2 show pictures, slot 3 is visible and slots 4 to 8 are
     * gone.
     */
    private void freshPhotos() {

        for (int i = 0; i < 9; i++) {
            if (i < pic_uri.size()) {
                Glide.with(mContext).load(pic_uri.get(i)).asBitmap().into(images[i]);
                images[i].setVisibility(View.VISIBLE);
            } else {
                images[i].setVisibility(View.GONE);
            }
        }

        // With 9 pictures there is no add slot, because index 9 would be past the end of the
        // array.
        if (pic_uri.size() != 9) {
            images[pic_uri.size()].setVisibility(View.VISIBLE);
        }
    }

    private void initStart() {

        // Only iv_pic1 stays visible at the start; with no pictures it serves as the add slot.
        setViewsGone(iv_pic2, iv_pic3, iv_pic4, iv_pic5, iv_pic6, iv_pic7, iv_pic8, iv_pic9);

        // This order fixes which view matches each tap position and each pic_uri index.
        images[0] = iv_pic1;
        images[1] = iv_pic2;
        images[2] = iv_pic3;
        images[3] = iv_pic4;
        images[4] = iv_pic5;
        images[5] = iv_pic6;
        images[6] = iv_pic7;
        images[7] = iv_pic8;
        images[8] = iv_pic9;

    }

    private void setViewsGone(View... viewlist) {
        for (View view : viewlist) {
            view.setVisibility(View.GONE);
        }
    }

    private void actionUpload() {


        // Empty advice text stops the send with a toast. The email field is not checked and may be
        // empty.
        if (MyEditTextUtils.isEmptys(et_advice)) {
            DMToast.show("请输入内容");
        } else {
            //校验完毕
            /**
             * 1.将图片上传拿到新地址
             * 2.将文字和URL上传
             */
            //获取内容
            content = MyEditTextUtils.getContent(et_advice);
            email = MyEditTextUtils.getContent(et_email);
            // The dialog stays up through the uploads. It is closed by a failed upload or at the
            // end of actionFeedBack.
            DMProgressBar.showProgressDialog(mContext);
            // Paths of an earlier, failed attempt are uploaded again.
            pic_url.clear();
            // With no pictures nothing is uploaded, so the feedback is sent directly. Otherwise
            // the uploads below are all started without waiting, and the last one to succeed
            // triggers the send through addUrl.
            if (pic_uri.size() == 0) {
                actionFeedBack();
            }
            for (String uri : pic_uri) {
                uploadFile(uri);
            }
        }
    }

    /**
     * Uploads one local file as the multipart field "file", and the returned "data" string is the
     * server path. A failed upload adds no path and ends the wait, so the user can send again.
     */
    private void uploadFile(String file) {
        Ion.with(getActivity())
                .load("https://app.crowdfund.example/file/upload")
                .setMultipartFile("file", new File(file))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            Logger.e("exception:" + e.toString());
                            DMProgressBar.hideProgressDislog();
                            DMToast.show("图片上传失败，请重试");
                        } else if (!result.has("data") || result.get("data").isJsonNull()) {
                            Logger.e("upload result:" + result.toString());
                            DMProgressBar.hideProgressDislog();
                            DMToast.show("图片上传失败，请重试");
                        } else {
                            String path = result.get("data").getAsString();
                            addUrl(path);
                        }
                    }
                });
    }

    /**
     * The add and the size check run together under the fragment's lock, so only the upload that
     * brings pic_url up to pic_uri's size sends the feedback. With 3 pictures, the third success
     * makes both sizes 3. If any upload fails, the count never reaches the target and nothing is
     * sent for that attempt.
     */
    private synchronized void addUrl(String url) {
        pic_url.add(url);
        if (pic_url.size() == pic_uri.size()) {
            actionFeedBack();
        }
    }

    /**
     * Posts one feedback request per server path, each with the same text and email, or a single
     * request with an empty path when there are none. So 3 pictures yield 3 requests.
     */
    private void actionFeedBack() {
        DMApplication.getmMyselfUser();
        for (String uri : pic_url) {
            UserApi.getInstance().uploadFeedBack(content, uri,email, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMToast.show(error.getMessage());
                }
            }, this);

        }
        if (pic_url.size() == 0) {
            UserApi.getInstance().uploadFeedBack(content, "",email, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMToast.show(error.getMessage());
                }
            }, this);
        }
        // The screen closes and the thank-you toast shows right after the requests are queued,
        // without waiting for their replies. A later error only shows its message as a toast.
        onBack();
        DMToast.show("收到啦,谢谢反馈");
        DMProgressBar.hideProgressDislog();
    }


    /**
     * 申请权限
     */
    //读取系统files
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showReadExtralStorage() {
        // 单选模式
        ImageSelectorActivity.start(getActivity(), 1, 2, true, true, true);
    }

    /**
     * The rationale step asks for the permission again at once, with no explanation shown in
     * between.
     */
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleExtralStorage(PermissionRequest request) {
        request.proceed();
    }

    /**
     * A plain denial and a "never ask again" denial both end in the same dialog, whose positive
     * button calls IntentUtils.openMyAppInfo.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDeniedForExtralStorage() {
        showMissingPermissionDialog();
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showNeverAskForExtralStorage() {
        showMissingPermissionDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher must see every result, since it maps the request code back to the grant
        // or denial handling.
        FeedBackFragmentPermissionsDispatcher.onRequestPermissionsResult(FeedBackFragment.this, requestCode, grantResults);
    }

    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("没有此权限，APP将不能正常访问图库");
        builder.setNegativeButton("知道了", null);
        builder.setPositiveButton("去开启",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.openMyAppInfo(mContext);
                    }
                });

        builder.show();
    }
}
