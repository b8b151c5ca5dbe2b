/*
 * Lets the user submit a question about one project. The project id arrives as the "key_project"
 * extra set by newInstance; without it, the activity shows a toast and finishes without building
 * its views. askQuestion checks that the title and content are not blank, shows a progress dialog
 * and sends them through ProjectApi. On success it hides the dialog, sets RESULT_OK and finishes;
 * on failure it hides the dialog and passes the error to DMNetErrorHandler.
 */
package cn.branolor.app.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 提问Activity
 * Class QuestionActivity
 */
public class QuestionActivity extends DMBaseActivity {
    private EditText edtTitle;
    private EditText edtContent;

    private Button btnConfirm;

    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        projectId = getIntent().getStringExtra("key_project");
        // isEmpty treats both a missing extra (null) and "" as no project.
        if (TextUtils.isEmpty(projectId)){
            DMToast.show("项目不存在");
            // The views are never initialized on this path, so nothing here may touch edtTitle,
            // edtContent or btnConfirm afterwards.
            finish();
        }else{
            initViews();
        }

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_question;
    }

    private void initViews(){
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

    private void askQuestion(){

        // further check
        String title = edtTitle.getText().toString().trim();
        String content = edtContent.getText().toString().trim();

        // The title is checked first, so only one toast appears even when both fields are blank.
        if (TextUtils.isEmpty(title)){
            DMToast.show("标题不能为空");
        }else if(TextUtils.isEmpty(content)){
            DMToast.show("描述不能为空");
        }else{
            DMProgressBar.showProgressDialog(this);
            ProjectApi.getInstance().askProjectQuestion(projectId, title, content, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMProgressBar.hideProgressDislog();
                    DMToast.show("提问成功");
                    // The caller gets RESULT_OK with no data, only the signal that a question was
                    // posted.
                    setResult(RESULT_OK,null);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMProgressBar.hideProgressDislog();
                    new DMNetErrorHandler().handleError(error,QuestionActivity.this);
                }
            }, this);
        }
    }

    public static Intent newInstance(Context context, String projectId){
        Intent intent = new Intent(context,QuestionActivity.class);
        intent.putExtra("key_project",projectId);
        return intent;
    }
}
