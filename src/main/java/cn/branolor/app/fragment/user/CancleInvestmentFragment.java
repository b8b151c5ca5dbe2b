/*
 * Runs the screen for cancelling one investment. The user picks one of three reasons and can type
 * up to 50 characters of free text, then confirms. newInstance stores the project and investment
 * ids as arguments, and onCreateView reads them back before it builds the screen. The fields type
 * and reason hold the current choice and text, and both are sent by ProjectApi.cancleInvestment.
 * The text box and its counter are shown only while the third option is selected. The first option
 * is selected when the screen opens.
 */
package cn.branolor.app.fragment.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.bean.CancleInvestMWrapper;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class CancleInvestmentFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_options_one, tv_options_two, tv_options_three;
    private ImageView iv_options_one, iv_options_two, iv_options_three;
    private EditText et_reason;
    private TextView tv_number_of_content;
    private RoundTextView btn_confirm;
    private String projectId, investId;
    /**
     * The labels here are also the values sent to the server as type. type always holds one of
     * these same references, because only the setOption methods assign it.
     */
    private String[] options = new String[]{"我要追加投资", "修改投资信息", "其他"};
    private String type;
    /**
     * Starts empty and changes only inside the text watcher. Choosing the first or second option
     * hides the box but does not clear this field, so any text already typed is still sent with
     * the request.
     */
    private String reason = "";

    @Override
    protected void findViewByIDS() {
        tv_options_one = myFindViewsById(R.id.tv_options_one);
        tv_options_two = myFindViewsById(R.id.tv_options_two);
        tv_options_three = myFindViewsById(R.id.tv_options_three);
        iv_options_one = myFindViewsById(R.id.iv_options_one);
        iv_options_two = myFindViewsById(R.id.iv_options_two);
        iv_options_three = myFindViewsById(R.id.iv_options_three);
        et_reason = myFindViewsById(R.id.et_reason);
        tv_number_of_content = myFindViewsById(R.id.tv_number_of_content);
        btn_confirm = myFindViewsById(R.id.btn_confirm);
    }

    /**
     * Both ids go in the argument bundle under the keys that initData reads. The fragment needs to
     * be built this way, or getArguments() would return null in initData.
     */
    public static CancleInvestmentFragment newInstance(String pid, String iid) {
        CancleInvestmentFragment fragment = new CancleInvestmentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", pid);
        bundle.putString("investment_id", iid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_cancle_investment, inflater, container, savedInstanceState);
        setTitle("取消投资");

        // The ids are loaded first. Next every option is reset, and then option one is applied, so
        // a new screen starts with the first reason selected and the text box hidden.
        initData();
        setAllDefaultStatus();
        setOptionOne();
        initClick();

        initTextViews();
        return mView;
    }

    private void initData() {
        projectId = getArguments().getString("project_id");
        investId = getArguments().getString("investment_id");
    }

    private void initTextViews() {
        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Setting the text below fires this listener again. For
                // example, a 53-character paste is cut to 50 characters, the second call sees 50,
                // does not truncate again, and leaves reason holding the 50-character text.
                reason = MyEditTextUtils.getContent(et_reason);
                int number = MyEditTextUtils.getContent(et_reason).length();
                tv_number_of_content.setText(number + "/50");
                if (number > 50) {
                    DMToast.show("你输入的字数已经超过了限制！");
                    // The substring is safe because this branch runs only when the length is over
                    // 50. The cursor is then moved to the end of the cut text.
                    String str = MyEditTextUtils.getContent(et_reason).substring(0, 50);
                    et_reason.setText(str);
                    et_reason.setSelection(50);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initClick() {
        tv_options_one.setOnClickListener(this);
        tv_options_two.setOnClickListener(this);
        tv_options_three.setOnClickListener(this);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkReasonData();
            }
        });

    }

    private void checkReasonData() {
        // Free text is required only when the third option is chosen. The first and second options
        // may be sent with an empty reason.
        if (type == options[2] && TextUtils.isEmpty(reason)) {
            DMToast.show("请填写内容");
        } else {
            // On success the user sees a toast and leaves the screen through onBack. On failure
            // the error is logged and its message is shown, and the user stays on the screen.
            ProjectApi.getInstance().cancleInvestment(projectId, investId, type, reason, new Response.Listener<CancleInvestMWrapper>() {
                @Override
                public void onResponse(CancleInvestMWrapper response) {
                    DMToast.show("取消投资");
                    onBack();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(error.toString());
                    DMToast.show(error.getMessage());
                }
            }, this);
        }
    }

    @Override
    public void onClick(View v) {
        // All three options are reset before the tapped one is applied, so only one check mark and
        // one highlighted label remain. The reset also makes the text box visible again.
        setAllDefaultStatus();
        switch (v.getId()) {
            case R.id.tv_options_one:
                setOptionOne();
                break;
            case R.id.tv_options_two:
                setoptionTwo();
                break;
            case R.id.tv_options_three:
                setoptionThree();
                break;
            default:
                break;
        }
    }

    private void setOptionOne() {
        type = options[0];
        iv_options_one.setVisibility(View.VISIBLE);
        tv_options_one.setTextColor(getResources().getColor(R.color.colorPrimary));
        et_reason.setVisibility(View.GONE);
        tv_number_of_content.setVisibility(View.GONE);
    }

    private void setoptionTwo() {
        type = options[1];
        iv_options_two.setVisibility(View.VISIBLE);
        tv_options_two.setTextColor(getResources().getColor(R.color.colorPrimary));
        et_reason.setVisibility(View.GONE);
        tv_number_of_content.setVisibility(View.GONE);

    }

    /**
     * This does not change the box's visibility, because setAllDefaultStatus has just made the box
     * and its counter visible.
     */
    private void setoptionThree() {
        type = options[2];
        iv_options_three.setVisibility(View.VISIBLE);
        tv_options_three.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Hides every check mark, sets every label to black and shows the text box. Each setOption
     * method then restores its own highlight and hides the box if it needs to.
     */
    private void setAllDefaultStatus() {
        setViewsGone(iv_options_one, iv_options_two, iv_options_three);
        setdefaultColor(tv_options_one, tv_options_two, tv_options_three);
        et_reason.setVisibility(View.VISIBLE);
        tv_number_of_content.setVisibility(View.VISIBLE);

    }

    private void setViewsGone(View... viewlist) {
        for (View view : viewlist) {
            view.setVisibility(View.GONE);
        }
    }

    private void setdefaultColor(TextView... viewlist) {
        for (TextView view : viewlist) {
            view.setTextColor(getResources().getColor(R.color.black));
        }
    }

}
