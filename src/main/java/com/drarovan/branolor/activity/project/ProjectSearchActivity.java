/*
 * Lets the user pick a search keyword or an industry shortcut and hands the choice back to the
 * caller through setResult. Past queries are kept in SharedPreferences as one comma-joined string.
 * initData loads that string into a ListView with a footer that clears it, and saveHistory appends
 * to it when a query is submitted. A result can come from four places: submitting a query, tapping
 * a history row, pressing one of four buttons (industry "1" to "4"), or the home arrow (empty
 * keyword).
 */
package com.drarovan.branolor.activity.project;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.flyco.roundview.RoundTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 项目搜索
 */

public class ProjectSearchActivity extends DMBaseActivity
        implements View.OnClickListener {

    /**
     * The stored value has the form "a,b,", with a comma after every entry.
     */
    public static final String KEY_PROJECT_HISTORY = "project_history";

    private SearchView searchView;
    private TextView footerView;
    private ArrayAdapter<String> mAdapter;
    /**
     * mAdapter is built on this list, so mAdapter.clear() also empties it.
     */
    private List<String> searchHistory;

    private RoundTextView btn1, btn2, btn3, btn4;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);

        initViews();
        initData();
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.action_cancel));
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.action_cancel));
        getSupportActionBar().setElevation(0);

        btn1 = (RoundTextView) findViewById(R.id.button);
        btn2 = (RoundTextView) findViewById(R.id.button2);
        btn3 = (RoundTextView) findViewById(R.id.button3);
        btn4 = (RoundTextView) findViewById(R.id.button4);
        mListView = (ListView) findViewById(R.id.listView);

        // One listener serves all four buttons, and onClick tells them apart by view id.
        btn1.setOnClickListener(ProjectSearchActivity.this);
        btn2.setOnClickListener(ProjectSearchActivity.this);
        btn3.setOnClickListener(ProjectSearchActivity.this);
        btn4.setOnClickListener(ProjectSearchActivity.this);
    }

    private void initData() {
        //初始化历史信息
        SharedPreferences sp = getSharedPreferences("cn.branolor.app", MODE_PRIVATE);
        String historyString = sp.getString(KEY_PROJECT_HISTORY, "");
        // Java's split drops trailing empty pieces, so "a,b," gives ["a","b"]. An empty stored
        // string gives [""], and the next check removes that entry.
        searchHistory = new ArrayList<>(Arrays.asList(historyString.split(",")));
        if (searchHistory.size() == 1 && searchHistory.get(0).trim().equals("")) {
            searchHistory.remove(0);
        }
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, searchHistory);
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundColor(getResources().getColor(R.color.white));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size belong to the footer, so only real history
                // rows return a keyword.
                if (position < searchHistory.size()) {
                    setResult(RESULT_OK, new Intent().putExtra("keyword", searchHistory.get(position)));
                    finish();
                }
            }
        });
        footerView = new TextView(this);
        footerView.setText(getResources().getString(R.string.project_search_clear));
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(20, 20, 20, 20);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除历史记录
                SharedPreferences sp = getSharedPreferences("cn.branolor.app", MODE_PRIVATE);
                // commit writes synchronously. Clearing the adapter empties the list on screen,
                // but the footer text changes only on the next onResume.
                sp.edit().remove(KEY_PROJECT_HISTORY).commit();
                mAdapter.clear();
            }
        });
        mListView.addFooterView(footerView);
    }

    public static Intent newInstance(Context context) {
        Intent in = new Intent(context, ProjectSearchActivity.class);
        return in;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The footer reads "no search history" when the list is empty and "clear search history"
        // otherwise. onResume also runs after onCreate, so the first display gets the right text.
        if (mAdapter != null) {
            if (mAdapter.getCount() == 0) {
                if (footerView != null) {
                    footerView.setText("暂无搜索历史");
                }
            } else {
                if (footerView != null) {
                    footerView.setText("清除搜索历史");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The home arrow also reports RESULT_OK, with an empty keyword rather than no
                // data.
                setResult(RESULT_OK, new Intent().putExtra("keyword", ""));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_project_search, menu);
        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) item.getActionView();
        // Expanded and focused, so the user can type immediately.
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // History is written before finish, so the query is stored even though the screen
                // closes.
                saveHistory(query);
                setResult(RESULT_OK, new Intent().putExtra("keyword", query));
                finish();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    //保留历史信息
    private void saveHistory(String query) {
        // Skips queries already stored, ignoring case: with "Abc," stored, "abc" is not added.
        // Otherwise it appends the query plus a comma, so "a," becomes "a,b,".
        SharedPreferences sp = getSharedPreferences("cn.branolor.app", MODE_PRIVATE);
        String historyString = sp.getString(KEY_PROJECT_HISTORY, "");

        String[] oldHistory = historyString.split(",");
        for (String history : oldHistory) {
            if (query.equalsIgnoreCase(history)) {
                return;
            }
        }

        // A query holding the separator cannot be stored as one entry, so it is not kept.
        if (query.contains(",")) {
            return;
        }

        StringBuilder sb = new StringBuilder(historyString);
        sb.append(query + ",");
        sp.edit().putString(KEY_PROJECT_HISTORY, sb.toString()).commit();
    }

    @Override
    public void onClick(View v) {
        // Returns only an industry extra, with no keyword.
        switch (v.getId()){
            case R.id.button:
                setResult(RESULT_OK, new Intent().putExtra("industry", "1"));
                finish();
                break;
            case R.id.button2:
                setResult(RESULT_OK, new Intent().putExtra("industry", "2"));
                finish();
                break;
            case R.id.button3:
                setResult(RESULT_OK, new Intent().putExtra("industry", "3"));
                finish();
                break;
            case R.id.button4:
                setResult(RESULT_OK, new Intent().putExtra("industry", "4"));
                finish();
                break;
        }
    }
}
