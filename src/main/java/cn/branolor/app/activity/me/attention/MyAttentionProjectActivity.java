/*
 * Shows the user's followed projects in a pull-to-refresh list where swiping a row reveals one
 * button that stops following that project, and tapping a row opens the project's URL in a web
 * page screen. onCreate first finds the views, then builds the command, adapter and list delegator
 * and starts a header refresh, then binds the back button and the swipe-menu click. Tapping the
 * menu button sends a cancel request to the project API, and only a successful answer removes the
 * matching row through the delegator. The adapter's data list is read by row clicks, menu clicks
 * and the cancel callback.
 */
package cn.branolor.app.activity.me.attention;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.ListDelegator.AttentionProDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.adapter.base.recycleView.MenuAdapter;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.command.MyAttentionCommand;
import cn.branolor.app.listener.OnItemClickListener;
import cn.branolor.app.model.attention.FollowProjectInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

public class MyAttentionProjectActivity extends DMBaseActivity{
    private ImageView iv_back;
    private TextView tv_title;

    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipLayout;
    private MyAttentionCommand mCommand;
    private MenuAdapter mAdapter;
    private AttentionProDelegator<FollowProjectInfo> mListDelegator;
    /**
     * Passed unchanged to MyAttentionCommand in initViews; nothing in this class changes it.
     */
    private String projectType = "0";



    public static Intent newIntent(Context context) {
        return new Intent(context, MyAttentionProjectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initViews, because the delegator built there takes
        // mRecyclerView and mSwipLayout, which are null until initView looks them up.
        initView();
        initViews();
        bindEven();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_my_attention_project;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.toolbar_btn_back);
        tv_title = (TextView) findViewById(R.id.toolbar_title_center);

        tv_title.setText("关注项目");
        mSwipLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.id_RecyclerView);
        // swipeMenuCreator is a field initializer, so it is already set when onCreate reaches this
        // call.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        //使用自定义的MOVE事件监听
        mRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            // Returning false refuses every drag move, and onItemDismiss does nothing, so this
            // listener never reorders or drops rows; in this class a row leaves the list only
            // through the cancel-follow menu.
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                return false;
            }

            @Override
            public void onItemDismiss(int position) {

            }
        });
    }

    private void bindEven() {
        // The toolbar back arrow simply closes this screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 菜单
        mRecyclerView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                // menuPosition and direction are ignored because the right menu holds a single
                // button; only the row's adapter position is passed on.
                Logger.e("删除Item点击" + adapterPosition);
                // 执行取消关注
                doCancleAttention(adapterPosition);
            }
        });
    }

    /**
     * The row is removed only after the server answers. On an error the row stays and nothing is
     * shown. position is the adapter index taken when the menu was clicked; the row to remove is
     * looked up again by project id when the server answers.
     */
    private void doCancleAttention(final int position) {
        // 取消关注
        final String projectId = mAdapter.getDataList().get(position).getProjectId();
        ProjectApi.getInstance().Add_CancelAttention(projectId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 刷新界面
                for (int i = 0; i < mAdapter.getDataList().size(); i++) {
                    // The id is matched against the list as it is when the answer arrives. For
                    // example, the user cancels B in [A, B, C] at position 1; if a refresh
                    // meanwhile produced [X, A, B, C], the loop finds B at i = 2. If B is gone,
                    // nothing is removed, and break stops at the first match, so a duplicated id
                    // loses only its first row.
                    if (TextUtils.equals(projectId, mAdapter.getDataList().get(i).getProjectId())) {
                        mListDelegator.deletereflash(i);
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        },MyAttentionProjectActivity.this);
    }

    private void initViews() {
        mCommand = new MyAttentionCommand(projectType, this);
        mAdapter = new MenuAdapter(this);
        // The delegator ties together the list view, the refresh layout, the command that fetches
        // followed projects and the adapter that holds them.
        mListDelegator = new AttentionProDelegator<FollowProjectInfo>(mRecyclerView, mSwipLayout, this, mCommand, mAdapter);
        mListDelegator.beginHeaderRefreshing();
        mListDelegator.setmEmptyListPicResId(R.drawable.img_blank_tip_care_project);// 空页面信息
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is an index into the adapter's current data list; the web page is
                // opened with the project's URL and an empty second argument.
                FollowProjectInfo clickedProject = mAdapter.getDataList().get(position);
                startActivity(WebPageActivity.newIntent(mContext, clickedProject.getProjectUrl(),""));// 进入项目详情
            }
        });
    }
    /**
     * -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, which lets the button take the row's
     * height. The field is read every time a menu is created.
     */
    int height = -1;// 菜单高度，等于item高度
    /**
     * Builds the swipe menu for each row: one white-on-red "取消关注" button with text size 16 and
     * width 200.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(MyAttentionProjectActivity.this)
                    .setTextSize(16)
                    .setText("取消关注")
                    .setTextColor(Color.WHITE)
                    .setBackgroundColor(Color.RED)
                    .setWidth(200)
                    .setHeight(height);
            // Only the right menu gets an item and the left stays empty, so the button sits at
            // menu position 0.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

}
