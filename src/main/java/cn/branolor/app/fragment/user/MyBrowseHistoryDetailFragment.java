/*
 * Shows the user's browse history in a swipe-to-refresh list and lets the user tick entries and
 * delete them. ListDelegator loads rows through BrowseHistroyCommand into the adapter. A toolbar
 * button switches edit mode on and off, and edit mode reveals the select-all and delete buttons.
 * The adapter supplies a per-row list of Boolean check flags. This fragment refills that list for
 * select-all or select-none, and reads it to build the comma-separated id string for the delete
 * request. A successful delete clears the id buffer, reloads the list and leaves edit mode.
 */
package cn.branolor.app.fragment.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branolor.app.ListDelegator.ListDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.adapter.BrowseHistoryDetailListAdapter;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.command.BrowseHistroyCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.project.BrowseHistoryM;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * 用户 > 浏览历史详情页
 */
public class MyBrowseHistoryDetailFragment extends BaseFragment {

    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private BrowseHistoryDetailListAdapter mAdapter;
    private ListDelegator<BrowseHistoryM> mListDelegator;
    /**
     * Query command that ListDelegator uses to fetch browse-history rows.
     */
    private BrowseHistroyCommand investmentCommand;
    private LoadingFooter mFooter;

    private LinearLayout toolbar_right, lin_bottom_btns;
    private TextView tv_cancel, btn_all, btn_delete;
    /**
     * True while edit mode is on and the bottom buttons are visible; only manageBottonButton flips
     * it.
     */
    private boolean isShowBottomBtn = false;
    private ImageView iv_delete;

    /**
     * Decides what btn_all does on its next press: true means the last press ticked every row, so
     * the next press clears them; hideAllCheckViews resets it.
     */
    private boolean isAllCheckShow = false;
    /**
     * Buffer of "id," entries for one delete request, emptied in both response callbacks so a
     * later delete does not resend old ids.
     */
    private StringBuilder deleteList = new StringBuilder();

    @Override
    protected void findViewByIDS() {
        mRefreshLayout = (SwipeRefreshLayout) myFindViewsById(R.id.swipe);
        mListView = (ListView) myFindViewsById(R.id.listview);
        mFooter = new LoadingFooter(getActivity());

        toolbar_right = (LinearLayout) myFindViewsById(R.id.toolbar_right);
        tv_cancel = (TextView) myFindViewsById(R.id.tv_cancel);
        iv_delete = (ImageView) myFindViewsById(R.id.iv_delete);

        lin_bottom_btns = (LinearLayout) myFindViewsById(R.id.lin_bottom_btns);
        // The bottom bar stays hidden until edit mode is switched on.
        lin_bottom_btns.setVisibility(View.GONE);

        btn_all = (TextView) myFindViewsById(R.id.btn_all);
        btn_delete = (TextView) myFindViewsById(R.id.btn_delete);
        // Delete starts disabled; freshBottomViews enables it once some row is ticked.
        btn_delete.setEnabled(false);
    }

    public static MyBrowseHistoryDetailFragment newInstance() {
        MyBrowseHistoryDetailFragment fragment = new MyBrowseHistoryDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout views must exist before initViews wires the adapter and listeners.
        createView(R.layout.fragment_browse_history_listview, inflater, container,
                savedInstanceState);
        setTitle("浏览历史");
        // Starts in normal mode, showing the delete icon instead of the cancel text.
        setMenuPic();
        initViews();
        return mView;
    }

    /**
     * Edit-mode toolbar: the cancel text replaces the delete icon.
     */
    public void setMenuTitle() {
        tv_cancel.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.GONE);
    }

    /**
     * Normal-mode toolbar: the delete icon replaces the cancel text.
     */
    public void setMenuPic() {
        tv_cancel.setVisibility(View.GONE);
        iv_delete.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        mAdapter = new BrowseHistoryDetailListAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);

        investmentCommand = new BrowseHistroyCommand(this);
        mListDelegator = new ListDelegator<BrowseHistoryM>(mListView, mRefreshLayout, getActivity(),
                investmentCommand, mAdapter);
        // Starts the first load; the same call is reused after a delete to reload the list.
        mListDelegator.beginHeaderRefreshing();

        // ListView 每项点击事件，跳往详情页
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the adapter's data directly; getStage must hold a
                // number, or parseInt throws NumberFormatException.
                BrowseHistoryM browseHistoryM = mAdapter.getData().get(position);
                startActivity(WebPageActivity.newProjectDetailIntent(mContext, browseHistoryM.getProjectId(), Integer.parseInt(browseHistoryM.getStage())));
            }
        });

        toolbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageBottonButton();
            }
        });

        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllCheckShow){// 取消全选
                    hideAllCheckViews();
                }else {// 全选
                    showAllCheckViews();
                }
                // 全选后判断是否出现了删除
                checkIsOnceCheced();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBrowseHistory();
            }
        });
    }

    /**
     * 取消，编辑状态切换
     */
    private void manageBottonButton(){
        // Called on every switch, in both directions, so the adapter's own edit flag stays paired
        // with isShowBottomBtn.
        mAdapter.toogleIsShow();
        if (isShowBottomBtn) {// isShowBottomBtn = true 显示单选多选框时，点击取消
            isShowBottomBtn = false;// 底部view切换状态
            // On leaving edit mode, every tick is cleared and delete is disabled, so edit mode
            // always reopens with nothing selected.
            hideAllCheckViews();
            freshBottomViews(false);
            lin_bottom_btns.setVisibility(View.GONE);
            setMenuPic();
        } else {
            isShowBottomBtn = true;
            lin_bottom_btns.setVisibility(View.VISIBLE);
            setMenuTitle();
        }
    }

    /**
     * 删除浏览历史网络请求
     */
    private void deleteBrowseHistory() {
        List<BrowseHistoryM> data = mAdapter.getData();
        List<Boolean> ischeck = mAdapter.getIsCheckList();
        // Walks the data and the check flags in parallel by index, so the two lists must have the
        // same length.
        for (int i = 0; i < data.size(); i++) {
            if (ischeck.get(i)){// 取出判断为true的数据
                deleteList.append(data.get(i).getId()+",");
            }
        }
        // Drops the trailing comma: rows with ids 7 and 9 ticked give "7,9," and then "7,9". With
        // nothing ticked the buffer is empty and substring(0, -1) throws; only the delete button's
        // enabled state keeps this path away from that case.
        String ids = deleteList.substring(0,deleteList.length()-1);
        ProjectApi.getInstance().deleteBrowseHistory(ids, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deleteList.delete(0,deleteList.length());
                freshBottomViews(false);
                DMToast.show("删除成功");
                // Reloads the list before leaving edit mode; manageBottonButton runs while
                // isShowBottomBtn is still true, so it switches back to normal mode.
                mListDelegator.beginHeaderRefreshing();// 重新请求列表数据
                manageBottonButton();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the id buffer is reset; ticks and edit mode stay as they were so the user
                // can press delete again.
                deleteList.delete(0,deleteList.length());
                DMToast.show(error.getMessage());
            }
        },this);
    }

    /**
     * 判断是否有单个选中的，刷新删除View
     */
    public void checkIsOnceCheced(){
        // Enables delete at the first true flag and stops there; each false flag met before that
        // disables it. For example, [false, true] disables and then enables. An empty list makes
        // no call, so the button keeps its previous state.
        List<Boolean> booIschecks = mAdapter.getIsCheckList();
        for (Boolean boo : booIschecks){
            if (boo){
                freshBottomViews(true);
                break;
            }else {
                freshBottomViews(false);
            }
        }
    }

    /**
     * 刷新全选view状态 (全选)
     */
    private void showAllCheckViews() {
        // Refills the list returned by the adapter in place with the same count of true flags,
        // then redraws.
        isAllCheckShow = true;
        List<Boolean> isCheckList = mAdapter.getIsCheckList();
        int length = isCheckList.size();
        isCheckList.clear();// 暴力清空
        for (int i = 0; i < length; i++) {
            isCheckList.add(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新全选view状态 (取消全选)
     */
    private void hideAllCheckViews() {
        // Same as showAllCheckViews, but refills the list with false flags.
        isAllCheckShow = false;
        List<Boolean> isCheckList = mAdapter.getIsCheckList();
        int length = isCheckList.size();
        isCheckList.clear();
        for (int i = 0; i < length; i++) {
            isCheckList.add(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新删除按钮的两种状态
     */
    public void freshBottomViews(boolean isOnceChecked){
        // The text colour and the enabled state change together, so a grey button is always a
        // disabled one.
        if (isOnceChecked){
            btn_delete.setTextColor(mContext.getResources().getColor(R.color.red_light));
            btn_delete.setEnabled(true);// 有选中的就设置为true
        }else {
            btn_delete.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            btn_delete.setEnabled(false);// 一个都没有选中就为false
        }
    }
}
