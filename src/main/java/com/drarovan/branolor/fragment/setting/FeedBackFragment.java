/*
 * Collects feedback text, an optional email and up to nine picked images, uploads each image, then
 * posts the feedback. The nine ImageView slots are kept in images, and pic_uri holds the picked
 * local paths in slot order. freshPhotos shows one slot per path, plus the next empty slot as an
 * add button. Tapping a filled slot previews it, and the add slot opens a picker whose results
 * arrive in onActivityResult. On send, the returned server paths gather in pic_url, and once all
 * are back actionFeedBack posts the feedback.
 */
package com.drarovan.branolor.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.me.setting.PhotoViewActivity;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.orhanobut.logger.Logger;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类/接口注释
 * 描述：意见反馈
 */

public class FeedBackFragment extends BaseFragment {


    private EditText et_advice,et_email;
    /**
     * iv_pic1 to iv_pic9 are copied into images in order by initStart, so slot index i matches
     * pic_uri index i.
     */
    private ImageView iv_pic1, iv_pic2, iv_pic3, iv_pic4, iv_pic5, iv_pic6, iv_pic7, iv_pic8,
            iv_pic9,iv_send;

    /**
     * 9张图 占位图
     */
    ImageView[] images = new ImageView[9];

    /**
     * 本地路径
     */
    List<String> pic_uri = new ArrayList<>();
    /**
     * 服务器路径
     */
    List<String> pic_url = new ArrayList<>();
    /**
     * 内容信息
     */
    String content,email;

    @Override
    protected void findViewByIDS() {
        iv_send= (ImageView) myFindViewsById(R.id.iv_send);
        et_advice = (EditText) myFindViewsById(R.id.et_advice);
        et_email= (EditText) myFindViewsById(R.id.et_email);
        iv_pic1 = (ImageView) myFindViewsById(R.id.iv_pic1);
        iv_pic2 = (ImageView) myFindViewsById(R.id.iv_pic2);
        iv_pic3 = (ImageView) myFindViewsById(R.id.iv_pic3);
        iv_pic4 = (ImageView) myFindViewsById(R.id.iv_pic4);
        iv_pic5 = (ImageView) myFindViewsById(R.id.iv_pic5);
        iv_pic6 = (ImageView) myFindViewsById(R.id.iv_pic6);
        iv_pic7 = (ImageView) myFindViewsById(R.id.iv_pic7);
        iv_pic8 = (ImageView) myFindViewsById(R.id.iv_pic8);
        iv_pic9 = (ImageView) myFindViewsById(R.id.iv_pic9);
    }

    public FeedBackFragment() {
        // Required empty public constructor
    }

    public static FeedBackFragment newInstance() {
        FeedBackFragment fragment = new FeedBackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_feedback, inflater, container, savedInstanceState);
        setTitle("意见反馈");

        // initStart fills images and leaves only the first slot visible; freshPhotos indexes
        // images, so this must run before any picker result arrives.
        initStart();
        initViews();
        return mView;
    }


    /**
     * 派发事件
     */
    private void dispatchActionToPhoto(int position) {
        // A slot below pic_uri's size holds a picked image and opens its preview; any other slot
        // acts as the add button. Example: with 2 images, index 1 previews the second image, and
        // index 2 opens the picker for up to 7 more.
        if (position<pic_uri.size()&&pic_uri.get(position) != null) {
            //显示图片
            startActivity(PhotoViewActivity.newIntwnt(mContext, pic_uri.get(position)));

        } else {
            //打开相册
            showCapturePicker();
        }

    }

    /**
     * 初始化监听
     */
    private void initViews() {
        // Each listener passes its slot's fixed index, 0 to 8, matching its position in images.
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
     * 打开相册
     */
    private void showCapturePicker() {
        // The second argument caps the selection at the free slots, so the total stays at nine at
        // most; for example, 4 picked leaves room for 5.
        ImageSelectorActivity.start(getActivity(), 9 - pic_uri.size(), 1, true, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored, leaving pic_uri unchanged.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果
                case 66:
                    // Selected paths come back under "outputList" and are appended, so earlier
                    // picks keep their slots.
                    ArrayList<String> pics = (ArrayList<String>) data.getSerializableExtra("outputList");
                    pic_uri.addAll(pics);
                    freshPhotos();
                    break;

            }
        }
    }

    /**
     * 刷新图片
     */
    private void freshPhotos() {
        //刷新本地
        for (int i = 0; i < 9; i++) {
            // Slots below pic_uri's size show their image through Glide; every later slot is
            // hidden.
            if (i < pic_uri.size()) {
                Glide.with(mContext).load(pic_uri.get(i)).asBitmap().into(images[i]);
                images[i].setVisibility(View.VISIBLE);
            } else {
                images[i].setVisibility(View.GONE);
            }
        }
        //显示+号
        if (pic_uri.size() != 9) {
            // With fewer than nine images, the slot right after the last one is shown again,
            // unchanged, as the add button. Example: 3 images leave index 3 visible and 4 to 8
            // hidden, while 9 images leave no add slot.
            images[pic_uri.size()].setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化 图片集合
     */
    private void initStart() {
        setViewsGone(iv_pic2, iv_pic3, iv_pic4, iv_pic5, iv_pic6, iv_pic7, iv_pic8, iv_pic9);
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

    /**
     * 隐藏
     */
    private void setViewsGone(View... viewlist) {
        for (View view : viewlist) {
            view.setVisibility(View.GONE);
        }
    }



    /**
     * 上传文件
     */
    private void actionUpload() {
        // Empty advice text stops here with a prompt; the email is read but not checked.
        if (MyEditTextUtils.isEmptys(et_advice)){
            DMToast.show("请输入内容");
        }else {
            content=MyEditTextUtils.getContent(et_advice);
            email=MyEditTextUtils.getContent(et_email);
            DMProgressBar.showProgressDialog(mContext);
            // Cleared so that a repeated send does not count paths from an earlier attempt toward
            // addUrl's completion check.
            pic_url.clear();
            // With no images, feedback is sent at once and the loop below runs zero times.
            if (pic_uri.size()==0){
                actionFeedBack();
            }
            // Uploads run together and finish in any order; the progress dialog stays up until
            // actionFeedBack or a failed upload hides it.
            for (final String uri:pic_uri){
                uploadFile(uri);
            }
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile(String file) {
        // Sends the file as multipart field "file" and reads the server path from the "data"
        // member of the JSON reply.
        Ion.with(getActivity())
                .load("https://app.upload-host.example/file/upload")
                .setMultipartFile("file", new File(file))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            Logger.e("exception:" + e.toString());
                            // A failed upload never reaches addUrl, so pic_url cannot match
                            // pic_uri's size and no feedback is sent for this attempt.
                            DMProgressBar.hideProgressDislog();
                            DMToast.show("图片上传失败,请重试");
                        }else {
                            String path=result.get("data").getAsString();
                            addUrl(path);
                        }
                    }
                });
    }

    /**
     * 添加
     */
    private synchronized void addUrl(String url){
        // Synchronized because each upload callback calls in here. Example: 3 images give 3 calls,
        // and only the third, which brings pic_url to 3, matches pic_uri and triggers
        // actionFeedBack. pic_url ends up in completion order, not slot order.
        pic_url.add(url);
        if (pic_url.size()==pic_uri.size()){
            actionFeedBack();
        }
    }



    /**
     * 执行 反馈action
     */
    private void actionFeedBack() {
        DMApplication.getmMyselfUser();
        // One request is made per server path, each repeating the same content and email;
        // responses are only logged, and errors only toasted.
        for (String uri:pic_url){
            new UserManager()
                    .uploadFeedBack(
                            content, uri, email,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Logger.d(response.toString());

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    DMToast.show(error.getMessage());
                                }
                            },
                            this
                    );
        }
        // Without images, a single request carries an empty path.
        if (pic_url.size()==0){
            new UserManager()
                    .uploadFeedBack(
                            content, "", email,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Logger.d(response.toString());

                                }

                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    DMToast.show(error.getMessage());
                                }
                            },
                            this
                    );
        }
        // The screen closes and the thanks toast shows as soon as the requests are queued, without
        // waiting for their responses.
        onBack();
        DMToast.show("收到啦,谢谢反馈");
        DMProgressBar.hideProgressDislog();
    }


}
