/*
 * Runs the project search screen. A typed keyword, a tap on a stored keyword, one of four preset
 * field buttons or the filter screen each lead to the investment list fragment host, with a Bundle
 * flagged "is_search_list_result". Keywords are kept in SharedPreferences as one comma-terminated
 * string: saveHistory appends to it, and initSearchHistory parses it into searchHistory and binds
 * a new ArrayAdapter. onResume re-reads the string so keywords saved before leaving appear on
 * return. A footer row wipes both the stored string and the list.
 */
package cn.branolor.app.activity.project;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.helpers.MyEditTextUtils;

import com.flyco.roundview.RoundTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 项目搜索Activity
 * Class ProjectSearchActivity
 */
public class ProjectSearchActivity extends DMBaseActivity implements View.OnClickListener{
    /**
     * Preference key for the search history. It is stored as one string in the "cn.branolor.app"
     * file, with each keyword followed by a comma, e.g. "a,b,".
     */
    public static final String KEY_PROJECT_HISTORY = "project_history";
    private EditText et_search_edit;
    private ImageView iv_search;

    private TextView tv_cancel;
    private View frame_filter;//筛选的layout

    private RoundTextView btn1;
    private RoundTextView btn2;
    private RoundTextView btn3;
    private RoundTextView btn4;

    // search history
    private ListView mListView;
    private TextView footerView;
    private ArrayAdapter<String> mAdapter;
    private List<String> searchHistory;

    /**
     * Passed to the filter screen. Nothing in this class writes it after initialization, so the
     * filter always opens from {0,0,0} here.
     */
    private int[] positions = {0,0,0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.colorPrimary);

        initViews();
        initData();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_project_search;
    }

    private void initViews() {
        et_search_edit = (EditText) findViewById(R.id.et_search_edit);
        et_search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Moving focus away from the box also runs a search. With text present, that saves
                // history and opens the list, and empty text does nothing because actionSearch
                // checks it.
                if (!hasFocus){
                    actionSearch();
                }
            }
        });
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSearch();
            }
        });
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves exactly like the back key.
                ProjectSearchActivity.this.onBackPressed();
            }
        });

        frame_filter = findViewById(R.id.frame_filter);
        frame_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入筛选Activity
                startActivity(ProjectFilterActivity.newInstance(mContext, positions));
            }
        });

        btn1 = (RoundTextView) findViewById(R.id.button);
        btn2 = (RoundTextView) findViewById(R.id.button2);
        btn3 = (RoundTextView) findViewById(R.id.button3);
        btn4 = (RoundTextView) findViewById(R.id.button4);

        mListView = (ListView) findViewById(R.id.listView);

        // All four preset buttons share this activity's onClick, which tells them apart by view
        // id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
    }

    private void actionSearch(){

        String key = MyEditTextUtils.getContent(et_search_edit);
        // An empty keyword neither saves history nor opens the list.
        if (!TextUtils.isEmpty(key)){

            // 记录搜索关键字表
            saveHistory(key);

            // 进入可筛选的ListFragment
            Bundle bundle = new Bundle();
            bundle.putString("keyword", key);
            bundle.putBoolean("is_search_list_result", true);
            // The bundle is set as this activity's result while the list is started on top, and
            // this activity stays open.
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                    "fragment_investemnt_list", bundle));
        }
    }

    private void initData() {
        initSearchHistory();

        mListView.setBackgroundColor(getResources().getColor(R.color.white));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //搜索
                if (position < searchHistory.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword",searchHistory.get(position));
                    bundle.putBoolean("is_search_list_result", true);
                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                    startActivity(DMBaseFragmentActivity02.newIntent( mContext,
                            "fragment_investemnt_list",bundle));

                }
            }
        });

        // 添加清空历史
        footerView = new TextView(this);
        footerView.setText(getResources().getString(R.string.project_search_clear));
        footerView.setTextColor(getResources().getColor(R.color.colorPrimary));
        footerView.setTextSize(15);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(20, 20, 20, 20);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 清空搜索记录
                SharedPreferences sp = getSharedPreferences("cn.branolor.app", MODE_PRIVATE);
                // commit writes at once. With the key gone, the next read returns "", which
                // initSearchHistory turns into an empty list.
                sp.edit().remove(KEY_PROJECT_HISTORY).commit();
                footerView.setText("暂无搜索记录");
                // The adapter was built on the searchHistory list, so clearing it also empties
                // that list and the next tap check sees size 0.
                mAdapter.clear();
            }
        });
        // The footer is added once, in initData, and later adapters set in onResume keep it.
        mListView.addFooterView(footerView);
    }


    /**
     * 初始化历史搜索关键字
     */
    private void initSearchHistory() {
        SharedPreferences sp = getSharedPreferences("cn.branolor.app", MODE_PRIVATE);
        String history = sp.getString(KEY_PROJECT_HISTORY, "");

        // split drops trailing empty strings, so "a,b," gives [a, b]. An empty store gives [""].
        searchHistory = new ArrayList<>(Arrays.asList(history.split(",")));

        // Removes the single blank entry that an empty store produces, so the list starts empty
        // instead of showing one blank row.
        if (searchHistory.size() == 1 && searchHistory.get(0).trim().equals("")){
            searchHistory.remove(0);
        }

        //历史关键字
        mAdapter = new ArrayAdapter<>(this, R.layout.list_item_search_histroy, searchHistory);
        mListView.setAdapter(mAdapter);
    }

    public static Intent newInstance(Context context){
        return new Intent(context,ProjectSearchActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also follows onCreate, so on first display the history is parsed twice. On
        // return from the list, this picks up the keyword actionSearch saved.
        initSearchHistory();

        //历史关键字
        if (mAdapter != null){
            if (mAdapter.getCount() == 0){
                if (footerView != null){
                    footerView.setText("暂无搜索记录");
                }

            }else{
                if (footerView != null){
                    footerView.setText("清空历史记录");
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish runs for the home button, and the event is still passed on to the
                // superclass.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 记录搜索关键字
     * @param key
     */
    private void saveHistory(String key) {
        SharedPreferences sp = getSharedPreferences("cn.branolor.app", MODE_PRIVATE);
        String history = sp.getString(KEY_PROJECT_HISTORY,"");

        // A keyword containing the separator cannot be stored in this format, so it is not kept.
        if (key.contains(",")) {
            return;
        }

        // An empty store splits to [""], which no non-empty key matches, so the first keyword is
        // always appended.
        String[] tmpHistory = history.split(",");

        // 已包含该关键字,不做缓存
        for (String hisKey : tmpHistory) {
            // The match ignores case, so "abc" is not added when "ABC" is stored.
            if (key.equalsIgnoreCase(hisKey)){
                return;
            }
        }

        // Appends the key and its trailing comma: "a," plus "b" is stored as "a,b,".
        StringBuilder sb = new StringBuilder(history);
        sb.append(key + ",");

        sp.edit().putString(KEY_PROJECT_HISTORY, sb.toString()).commit();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Each preset button maps to a fixed industry code from "1" to "4". Any other id leaves
        // "industry" out of the bundle.
        switch (v.getId()) {
            case R.id.button:
                bundle.putString("industry", "1");
                break;
            case R.id.button2:
                bundle.putString("industry", "2");
                break;
            case R.id.button3:
                bundle.putString("industry", "3");
                break;
            case R.id.button4:
                bundle.putString("industry", "4");
                break;
        }

        // 进入可筛选的ListFragment
        bundle.putBoolean("is_search_list_result", true);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                "fragment_investemnt_list", bundle));
    }
}
