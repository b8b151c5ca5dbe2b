/*
 * Collects a question title and description for one project and posts them through
 * ProjectManager.askProjectQuestion. The project id comes from the "key_project" extra set by
 * newInstance. If it is missing, the screen closes before any view is bound. While the request
 * runs a progress dialog is shown, and both the success and the error callback hide it. Success
 * reports RESULT_OK and closes the screen; failure goes to DMNetErrorHandler and leaves the form
 * open.
 */
package com.drarovan.branolor.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;

/**
 * 项目提问页面
 */

public class QuestionActivity extends DMBaseActivity {
    private EditText edtTitle, edtContent;
    private Button btnConfirm;

    private String projectId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        projectId = getIntent().getStringExtra("key_project");

        // finish is called without initViews, so no views or listeners are set up in this case.
        if(TextUtils.isEmpty(projectId)) {
            DMToast.show("项目不存在");
            finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getString(R.string.title_activity_project_question));

        edtTitle = (EditText) myFindViewsById(R.id.editText4);
        edtContent = (EditText) myFindViewsById(R.id.editText5);
        btnConfirm = (Button) myFindViewsById(R.id.button17);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askQuestion();
            }
        });
    }

    //提交提问数据
    private void  askQuestion() {
        // Trimmed first, so a field holding only spaces counts as empty.
        String title = edtTitle.getText().toString().trim();
        String content = edtContent.getText().toString().trim();

        if(TextUtils.isEmpty(title)) {
            DMToast.show("标题不能为空");
        } else if(TextUtils.isEmpty(content)) {
            DMToast.show("描述不能为空");
        } else {
            // Only valid input reaches the request, and each callback hides the dialog shown here.
            DMProgressBar.showProgressDialog(this);

            ProjectManager manager = new ProjectManager();
            manager.askProjectQuestion(projectId, title, content, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMProgressBar.hideProgressDislog();

                    DMToast.show("提问成功");
                    // No data is returned, so the caller can only check the result code.
                    setResult(RESULT_OK, null);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMProgressBar.hideProgressDislog();

                    new DMNetErrorHandler().handleError(error, QuestionActivity.this);
                }
            }, this);
        }
    }

    public static Intent newInstance(Context context, String projectId) {
        Intent in = new Intent(context, QuestionActivity.class);
        in.putExtra("key_project", projectId);
        return in;
    }
}
