/*
 * Shows the signed-in user's shop addresses in a list and connects each row's default, delete and
 * edit actions to UserManager requests. The list is fetched again in every onResume, so it
 * refreshes on first display and each time the fragment comes back into view, such as after the
 * add or edit screen closes. Each loaded entry is cached in indexList, and every row callback
 * looks its address up there by position. A delete removes the row locally once the server
 * answers, while a default change reloads the whole list.
 */
package com.drarovan.branolor.fragment.setting.shopadress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.me.setting.address.AdressModifyActivity;
import com.drarovan.branolor.adapter.base.ShopAdressListAdapter;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.AbsViewUtils;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.model.ShopAdressM;
import com.drarovan.branolor.model.Wrappers.ShopAdressWrapper;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.List;

public class ShopAdressFragment extends BaseFragment {

    private ListView mListView;
    private ShopAdressListAdapter mAdapter;
    /**
     * Replaced as a whole by each successful load and read by position in the row callbacks. It is
     * null until the first response arrives.
     */
    private List<ShopAdressM> indexList;

    private RoundTextView btn_add;

    /**
     * Taken once in onCreateView. Its access token and openid are sent with the list and delete
     * requests.
     */
    private UserM user;

    @Override
    protected void findViewByIDS() {
        mListView = (ListView)myFindViewsById(R.id.listview);
        btn_add = (RoundTextView) myFindViewsById(R.id.btn_add);
    }

    /**
     * Sets an empty argument Bundle, because this fragment reads no arguments.
     */
    public static ShopAdressFragment newInstance() {
        ShopAdressFragment fragment = new ShopAdressFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //setContentView
        createView(R.layout.fragment_adress_manage,inflater,container,savedInstanceState);
        setTitle("收货地址管理");
        // Must be set here because onResume, which runs after onCreateView, calls initData, and
        // initData reads the token from it.
        user = DMApplication.getmMyselfUser();
        //初始化view
        initViews();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // The dialog is hidden on both the success path and the error path, so every request
        // started here closes it.
        DMProgressBar.showProgressDialog(mContext);
        new UserManager().getAllShopAdress(user.getAccess_token(), user.getOpenid(), new Response.Listener<ShopAdressWrapper>() {
            @Override
            public void onResponse(ShopAdressWrapper response) {
                indexList = response.getDataList();
                mAdapter.setData(indexList);
                // Called after setData here and again after a deletion, so each change to the rows
                // is followed by this height update.
                AbsViewUtils.setListViewHeightBasedOnChildren(mListView);
                DMProgressBar.hideProgressDislog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
                DMProgressBar.hideProgressDislog();
            }}, this);
    }

    private void initViews() {
        mAdapter = new ShopAdressListAdapter(getActivity());

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        //修改默认地址
        mAdapter.setOnDefaultClickListener(new ShopAdressListAdapter.OnDefaultClickListener() {
            @Override
            public void onClick(final int position) {
                // changeDefault sends the edit and, on success, reloads the whole list instead of
                // updating only this row.
                changeDefault(position);
            }
        });

        //删除地址
        mAdapter.setOnDeleteClickListener(new ShopAdressListAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(final int position) {
                // The selected address is sent as JSON. When the response arrives, the handler
                // removes that same entry from the adapter.
                final ShopAdressM deleted = indexList.get(position);
                new UserManager().deleteShopAdress(user.getAccess_token(), user.getOpenid(), deleted.toJson(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DMToast.show("删除地址成功");
                        mAdapter.removeData(deleted);
                        AbsViewUtils.setListViewHeightBasedOnChildren(mListView);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure only shows the error text, and the row stays in the list.
                        DMToast.show(error.toString());
                    }
                }, this);
            }
        });
        //编辑地址
        mAdapter.setOnEditClickListener(new ShopAdressListAdapter.OnEditClickListener() {
            @Override
            public void onClick(int position) {
                // The entry is turned into a Gson JSON string and passed with the "modify_edit"
                // type. This is the same type-plus-JSON pair that ShopAdressModifyFragment's
                // two-argument newInstance accepts.
                ShopAdressM shopAdressM = indexList.get(position);
                Gson gson = new Gson();
                String str = gson.toJson(shopAdressM);
                getActivity().startActivity(AdressModifyActivity.newInstance(getContext(), "modify_edit", str));
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "modify_add" type is passed, with no JSON, since a new address has no
                // existing data.
                getActivity().startActivity(AdressModifyActivity.newInstance(getContext(), "modify_add"));
            }
        });
    }

    /**
     * Changes the cached entry in indexList in place and then sends it. Unlike the list and delete
     * calls, editShopAdress gets no token or openid here.
     */
    private void changeDefault(int position) {
        ShopAdressM adress = indexList.get(position);
        adress.setStatus("1");

        Logger.json(adress.toJson());

        // On success, initData fetches the list again so every row shows the server's statuses,
        // not only this one.
        new UserManager().editShopAdress(adress.toJson(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMToast.show("修改默认地址成功");
                initData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMToast.show(error.toString());
            }
        }, this);
    }
}
