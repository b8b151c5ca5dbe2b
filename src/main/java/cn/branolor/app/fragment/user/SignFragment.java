/*
 * Investor confirmation and signing screen: the user picks one of five seal styles from a tag flow
 * layout, sees that seal's image, and can preview it in a dialog. The style names in signet_strs
 * and the images in signet_ivs are parallel arrays indexed by tag position. currentSignet carries
 * the chosen image from the tag click to the preview dialog. The investment id comes from the
 * fragment arguments.
 */
package cn.branolor.app.fragment.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.singleton.DMApplication;

import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 投资人信息确认及签名
 */
public class SignFragment extends BaseFragment{

    private TagFlowLayout tagFlowLayout;// 流式布局
    /**
     * Built over signet_strs in initTagLayout, so signet_strs must be filled before that call.
     */
    private TagAdapter<String> fieldAdapter;// TagFlowLayout必须使用的adapter

    private ImageView iv_signet;
    private TextView tv_sign_preview;
    private TextView tv_sign_confirm;

    /**
     * Display names of the seal styles; entry i names the image at signet_ivs[i].
     */
    private String[] signet_strs;
    private String investId;

    /**
     * The most recently opened preview dialog; each preview replaces it, and its confirm button
     * dismisses the one held here.
     */
    private AlertDialog dialog;

    // 印章
    private int[] signet_ivs = new int[]{
            R.drawable.ic_signet01,
            R.drawable.ic_signet02,
            R.drawable.ic_signet03,
            R.drawable.ic_signet04,
            R.drawable.ic_signet05
    };

    /**
     * Drawable resource id of the chosen seal; it starts as the first style and is used by the
     * preview.
     */
    private int currentSignet = signet_ivs[0];// 默认带入第一个印章样式

    @Override
    protected void findViewByIDS() {
        tagFlowLayout = (TagFlowLayout) myFindViewsById(R.id.taglayout_year);// 印章样式流式布局
        iv_signet = (ImageView) myFindViewsById(R.id.iv_signet);// Tag联动的印章显示
        tv_sign_preview = (TextView) myFindViewsById(R.id.tv_sign_preview);
        tv_sign_confirm = (TextView) myFindViewsById(R.id.tv_sign_confirm);
    }

    /**
     * The investment id is stored under "investment_id" and read back in initFirst.
     */
    public static SignFragment newInstance(String investId) {
        SignFragment fragment = new SignFragment();
        Bundle args = new Bundle();
        args.putString("investment_id", investId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_eqb_sign, inflater, container, savedInstanceState);
        setTitle("投资人信息确认及签名");
        // initFirst fills signet_strs, which initTagLayout needs, so this order must hold.
        initFirst();
        initTagLayout();
        initClick();
        return mView;
    }

    private void initFirst(){
        investId = getArguments().getString("investment_id");// 拿到投资的Id
        Logger.d("投资ID    " + investId);
        // The order must match signet_ivs, because a tag's position indexes both arrays.
        signet_strs = new String[]{
                getString(R.string.signet_style01),
                getString(R.string.signet_style02),
                getString(R.string.signet_style03),
                getString(R.string.signet_style04),
                getString(R.string.signet_style05)
        };
    }

    /**
     * 使用TagFlowLayout 流布局 实现 Tag标签效果
     * 第一步、实现自己的adapter，必须是数据源是String的TagAdapter
     * 注意：同类技术 TagAdapter<MName>
     */
    private void initTagLayout(){

        // 第一步、实现自己的adapter，必须是数据源是String的TagAdapter
        fieldAdapter = new TagAdapter<String>(signet_strs) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The tag view is inflated against tagFlowLayout for its layout params but not
                // attached; the flow layout adds the returned view itself.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.textview_spacing, tagFlowLayout, false);
                tv.setText(s);
                return tv;// 返回的Textview需要自己定义
            }
        };
        // 第二步、setAdapter
        tagFlowLayout.setAdapter(fieldAdapter);

        // 第三步、设置Tag的点击事件
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes signet_ivs directly; this works only while both arrays have
                // five entries. Tapping the third tag shows ic_signet03.
                currentSignet = signet_ivs[position];
                iv_signet.setImageResource(currentSignet);
                return true;
            }
        });
        // Marks tag 0 as selected, matching currentSignet's default of the first seal.
        fieldAdapter.setSelectedList(0);// 加载时默认第一个被选中，否则初始化默认不能被选中

    }

    private void initClick(){

        tv_sign_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog();
            }
        });

        tv_sign_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO 签署成功之后跳转到WebkitView，回调值-- 签名成功页面Url
            }
        });
    }

    /**
     * 印章预览自定义 dialog
     */
    public void showCustomDialog(){
        // Inflated with no parent, because the dialog becomes its container through setView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_signet_preview, null);

        TextView tips = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_tips);
        ImageView ivs = (ImageView) DMApplication.MyFindViewsById(view, R.id.iv_preview);
        View confirm = DMApplication.MyFindViewsById(view, R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog held in the field, which is the one this view was built
                // for.
                dialog.dismiss();
            }
        });

        tips.setText("您专属签名预览");
        // Shows whichever seal the last tag click chose, or the first one if no tag was clicked.
        ivs.setImageResource(currentSignet);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }
}
