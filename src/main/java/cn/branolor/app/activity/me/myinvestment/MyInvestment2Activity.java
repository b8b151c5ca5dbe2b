/*
 * Builds a two-tab screen of the user's investments. The first tab is MyInvestmentFragment,
 * filtered by the "investment_type" extra from newIntent, and the second is MyProjectFragment,
 * created with the fixed argument "-1". Titles and fragments sit in two parallel lists whose
 * indexes must line up, because the pager adapter is given both. The order of steps in onCreate
 * matters: views are found first, then the two lists are filled, and only then are the tabs and
 * adapter built from them.
 */
package cn.branolor.app.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.MyInvestment2Adapter;
import cn.branolor.app.fragment.myProject.MyProjectFragment;
import cn.branolor.app.fragment.user.MyInvestmentFragment;

import java.util.ArrayList;
import java.util.List;

public class MyInvestment2Activity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyInvestment2Adapter adapter;
    private List<Fragment> fragmentList;
    private List<String> titleList;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_investment2);

        initView();
        // addTitle and addFragment must run before initTab, which reads titleList and
        // fragmentList; calling it earlier would hit null lists.
        addTitle();
        addFragment();
        initTab();
        bindEven();
    }

    public static Intent newIntent(Context context, String type){
        Intent in = new Intent(context,MyInvestment2Activity.class);
        in.putExtra("investment_type",type);
        return in;
    }

    private void initView(){
        tabLayout = (TabLayout) findViewById(R.id.my_investment2_tablayout);
        viewPager = (ViewPager) findViewById(R.id.my_investment2_vp);
        iv_back = (ImageView) findViewById(R.id.toolbar_btn_back);
    }
    private void bindEven(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addTitle(){
        titleList = new ArrayList<>();
        titleList.add("聚募项目");
        titleList.add("联盟项目");
    }

    private void addFragment(){
        fragmentList = new ArrayList<>();

        //我的投资 聚募项目
        MyInvestmentFragment fragment1 = MyInvestmentFragment.newInstance(getIntent().getStringExtra("investment_type"));
        //联盟项目
        MyProjectFragment fragment2 = MyProjectFragment.newInstance("-1");

        // The order of these adds sets the page order, and it matches the title order in addTitle
        // (index 0 for 聚募项目, index 1 for 联盟项目).
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
    }

    private void initTab(){
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//TabLayout.MODE_SCROLLABLE -项多时可滑动  TabLayout.MODE_FIXED - 项少时均分
        // setupWithViewPager below clears these tabs and builds them again from the adapter, so
        // the labels shown come from MyInvestment2Adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));

        adapter = new MyInvestment2Adapter(getSupportFragmentManager(),fragmentList,titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
