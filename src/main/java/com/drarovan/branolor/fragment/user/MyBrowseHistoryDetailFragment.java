/*
 * Shows the user's browse history as a pull-to-refresh list, with an edit mode for picking entries
 * and deleting them on the server. The toolbar button toggles edit mode: the adapter's checkboxes
 * show, the bottom select-all/delete bar appears, and the toolbar swaps its icon for a cancel
 * label. Checked state lives in the adapter's check list, which is index-aligned with its data
 * list. Deleting joins the checked ids into a comma-separated string, sends it through
 * ProjectManager, and on success reloads the list and leaves edit mode.
 */
package com.drarovan.branolor.fragment.user;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.ListDelegator.ListDelegator;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.WebPageActivity;
import com.drarovan.branolor.adapter.base.BrowseHistoryDetailListAdapter;
import com.drarovan.branolor.backend.command.BrowseHistroyCommand;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.model.project.BrowseHistoryM;
import com.drarovan.branolor.singleton.DMToast;
import com.drarovan.branolor.widget.LoadingFooter;

import java.util.List;

public class MyBrowseHistoryDetailFragment extends BaseFragment {
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListView;
    private LoadingFooter mFooter;
    /**
     * Connects the list view, refresh layout, command and adapter so that header refreshes load
     * data into mAdapter.
     */
    private ListDelegator<BrowseHistoryM> mListDelegator;
    private BrowseHistoryDetailListAdapter mAdapter;
    private BrowseHistroyCommand investmentCommand;

    private LinearLayout toolbar_right;
    private TextView tv_cancel;
    private ImageView iv_delete;
    private LinearLayout lin_bottom_btns;
    private TextView btn_all;
    private TextView btn_delete;
    /**
     * True while edit mode is on and the bottom bar is visible; manageBottonButton flips it
     * together with the adapter's mode.
     */
    private boolean isShowBottomBtn = false;
    /**
     * Records whether select-all was the last bulk action, so btn_all alternates between checking
     * and unchecking every row.
     */
    private boolean isAllCheckShow = false;


    @Override
    protected void findViewByIDS() {
        mRefreshLayout = (SwipeRefreshLayout) myFindViewsById(R.id.swipe);
        mListView = (ListView) myFindViewsById(R.id.listview);
        mFooter = new LoadingFooter(getActivity());

        toolbar_right = (LinearLayout) myFindViewsById(R.id.toolbar_right);
        tv_cancel = (TextView) myFindViewsById(R.id.tv_cancel);
        iv_delete = (ImageView) myFindViewsById(R.id.iv_delete);
        lin_bottom_btns = (LinearLayout) myFindViewsById(R.id.lin_bottom_btns);
        // The fragment starts outside edit mode, matching isShowBottomBtn = false, so the bottom
        // bar starts hidden.
        lin_bottom_btns.setVisibility(View.GONE);

        btn_all = (TextView) myFindViewsById(R.id.btn_all);
        btn_delete = (TextView) myFindViewsById(R.id.btn_delete);
        // Delete stays disabled until freshBottomViews(true) runs, so a delete is never sent with
        // nothing checked.
        btn_delete.setEnabled(false);
    }

    public MyBrowseHistoryDetailFragment() {
    }

    public static MyBrowseHistoryDetailFragment newInstance() {
        MyBrowseHistoryDetailFragment fragment = new MyBrowseHistoryDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_browse_history_listview, inflater, container, savedInstanceState);
        setTitle("浏览历史");
        // Starts the toolbar in its non-editing look, matching the initial isShowBottomBtn value.
        setMenuPic();
        initViews();
        return mView;
    }

    /**
     * Collects the ids for one delete request; both response callbacks empty it so the next
     * request starts fresh.
     */
    private StringBuilder deleteList = new StringBuilder();

    /**
     * Edit-mode toolbar state: the cancel label shows and the delete icon hides, the reverse of
     * setMenuPic.
     */
    public void setMenuTitle(){
        tv_cancel.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.GONE);
    }

    public void setMenuPic(){
        tv_cancel.setVisibility(View.GONE);
        iv_delete.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        mAdapter = new BrowseHistoryDetailListAdapter(getActivity(),this);
        mListView.setAdapter(mAdapter);

        investmentCommand = new BrowseHistroyCommand(this);
        mListDelegator = new ListDelegator<>(mListView, mRefreshLayout, getActivity(), investmentCommand, mAdapter);
        mListDelegator.setEmptyListStringResId(R.string.emptylist_recharge);
        // Starts the first load as soon as the views are wired.
        mListDelegator.beginHeaderRefreshing();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the click position directly as an index into the adapter's data. The stage
                // string must parse as an integer, or Integer.parseInt throws
                // NumberFormatException.
                BrowseHistoryM browseHistoryM = mAdapter.getData().get(position);
                startActivity(WebPageActivity.newProjectDetailIntent(mContext,
                        browseHistoryM.getProjectId(), Integer.parseInt(browseHistoryM.getStage())));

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
                if(isAllCheckShow){
                    hideAllCheckViews();
                }else{
                    showAllCheckViews();
                }
                // Re-evaluates the delete button after the bulk change, so unchecking everything
                // disables it again.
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
     * Flips the adapter's checkbox mode, the bottom bar and the toolbar look together, so all
     * three stay in step.
     */
    private void manageBottonButton() {//toggle
        mAdapter.toogleIsShow();
        if (isShowBottomBtn){
            isShowBottomBtn = false;
            lin_bottom_btns.setVisibility(View.GONE);
            setMenuPic();
        }else{
            isShowBottomBtn = true;
            lin_bottom_btns.setVisibility(View.VISIBLE);
            setMenuTitle();
        }
    }

    private void deleteBrowseHistory() {
        List<BrowseHistoryM> data = mAdapter.getData();
        List<Boolean> ischeck = mAdapter.getIsCheckList();
        // Walks data and the check list by the same index, so both lists must have the same
        // length.
        for(int i = 0; i < data.size(); i++){
         if (ischeck.get(i)){
         deleteList.append(data.get(i).getId()+",");
         }
        }
         // Drops the trailing comma; for checked ids 3 and 7 the builder holds "3,7," and ids
         // becomes "3,7". This needs at least one checked row, which the delete button's enabled
         // state requires.
         String ids = deleteList.substring(0,deleteList.length()-1);

        new ProjectManager().deleteBrowseHistory(ids, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deleteList.delete(0, deleteList.length());
                // Resets the delete button and the select-all flag, since the reloaded list has
                // nothing checked.
                freshBottomViews(false);
                isAllCheckShow = false;
                DMToast.show("删除成功");
                mListDelegator.beginHeaderRefreshing();
                // Called while edit mode is still on, so this switches it off: it hides the bottom
                // bar and restores the toolbar icon.
                manageBottonButton();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deleteList.delete(0, deleteList.length());
                DMToast.show(error.getMessage());
            }
        }, this);

    }

    /**
     * 判断选择数量
     */
    public void checkIsOnceCheced() {
        // Enables delete at the first true entry and stops; each false before it disables the
        // button. For [false, true] the button is disabled, then enabled. An empty list makes no
        // call and leaves the button as it was.
        for (Boolean boo : mAdapter.getIsCheckList()) {
            if (boo){
                freshBottomViews(true);
                break;
            }else{
                freshBottomViews(false);
            }
        }
    }

    private void showAllCheckViews(){
        isAllCheckShow = true;
        //遍历所有isCheck设置为true
        List<Boolean> isCheckList = mAdapter.getIsCheckList();
        int length = isCheckList.size();
        // Rebuilds the list returned by getIsCheckList at its former length with every entry true,
        // then redraws the rows.
        isCheckList.clear();
        for (int i =0; i<length;i++){
            isCheckList.add(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void hideAllCheckViews(){
        isAllCheckShow =false;
        //遍历所有isCheck设置为false
        List<Boolean> isCheckList = mAdapter.getIsCheckList();
        int length = isCheckList.size();
        isCheckList.clear();
        for (int i =0; i<length;i++){
            isCheckList.add(false);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Public so that code outside this class holding the fragment can refresh the button; grey and
     * disabled means nothing is checked.
     */
    public void freshBottomViews(boolean isOnceChecked) {

        if (isOnceChecked) {
            btn_delete.setTextColor(mContext.getResources().getColor(R.color.red_light));
            btn_delete.setEnabled(true);
        } else {
            btn_delete.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            btn_delete.setEnabled(false);
        }
    }
}
