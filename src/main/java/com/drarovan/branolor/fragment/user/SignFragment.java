/*
 * Lets the investor pick one of five signature styles from a tag row and preview it in a dialog.
 * The style labels in signet_strs and the drawables in signet_ivs are matched by index, and a tag
 * click copies the drawable at that index into currentSignet and the on-screen image. The preview
 * dialog shows whatever currentSignet holds at that moment. The investment id comes from the
 * "investment_id" argument and is only read and logged here.
 */
package com.drarovan.branolor.fragment.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.singleton.DMApplication;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SignFragment extends BaseFragment {

    private String investId;

    private TagAdapter<String> fieldAdapter;
    private String[] signet_strs;

    /**
     * Five drawables, index-aligned with the five labels built in initFirst; onTagClick indexes
     * this array with the tag position.
     */
    private int[] signet_ivs = {R.drawable.ic_signet01, R.drawable.ic_signet02, R.drawable.ic_signet03, R.drawable.ic_signet04, R.drawable.ic_signet05};

    private TagFlowLayout tagFlowLayout;
    private ImageView iv_signet;
    private TextView tv_sign_preview;
    private TextView tv_sign_confirm;

    /**
     * Defaults to the first style so the preview has an image before any tag is clicked; this
     * matches setSelectedList(0).
     */
    private int currentSignet = signet_ivs[0];
    /**
     * Kept in a field so the dialog's confirm button can dismiss it; each preview replaces it with
     * a new dialog.
     */
    private AlertDialog dialog;

    @Override
    protected void findViewByIDS() {
        tagFlowLayout = (TagFlowLayout) myFindViewsById(R.id.taglayout_year);
        iv_signet = (ImageView) myFindViewsById(R.id.iv_signet);
        tv_sign_preview = (TextView) myFindViewsById(R.id.tv_sign_preview);
        tv_sign_confirm = (TextView) myFindViewsById(R.id.tv_sign_confirm);
    }

    public SignFragment() {
        // Required empty public constructor
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        createView(R.layout.fragment_eqb_sign, inflater, container, savedInstanceState);
        setTitle("投资人信息确认及签名");
        // Must run before initTagLayout, because the tag adapter is built from signet_strs, which
        // initFirst fills.
        initFirst();
        initTagLayout();
        initClick();
        return mView;
    }

    private void initFirst() {
        investId = getArguments().getString("investment_id");
        Logger.d("投资ID    " + investId);
        // The labels use getString, so they are built here after attach rather than in a field
        // initializer like signet_ivs.
        signet_strs = new String[]{getString(R.string.signet_style01), getString(R.string.signet_style02), getString(R.string.signet_style03), getString(R.string.signet_style04), getString(R.string.signet_style05)};


    }

    private void initTagLayout() {
        fieldAdapter = new TagAdapter<String>(signet_strs) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflates each tag against tagFlowLayout with attachToRoot false, so layout
                // params resolve without adding the view twice.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.textview_spacing,
                        tagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(fieldAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position is a valid index because the adapter has exactly as many tags as
                // signet_ivs has drawables.
                currentSignet = signet_ivs[position];
                iv_signet.setImageResource(currentSignet);
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        // set默认选中
        fieldAdapter.setSelectedList(0);
    }

    private void initClick() {
        tv_sign_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog();
            }
        });
        tv_sign_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void showCustomDialog() {
        // Inflated with a null parent, since AlertDialog.Builder supplies the window the view goes
        // into.
        View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_signet_preview, null);
        TextView tips = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_tips);
        ImageView ivs = (ImageView) DMApplication.MyFindViewsById(view, R.id.iv_preview);
        View btn = DMApplication.MyFindViewsById(view, R.id.tv_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog stored in the field, which is the one created just below in
                // this same call.
                dialog.dismiss();
            }
        });
        tips.setText("您专属签名预览");
        // Uses the style picked most recently, or the first style if no tag has been clicked.
        ivs.setImageResource(currentSignet);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

}
