/*
 * Shows the signed-in user's shipping addresses in a list and lets the user delete one, make one
 * the default, edit one or add a new one. The list is fetched again on every onResume, so coming
 * back from AdressModifyActivity shows the server's current list. The fetched list is kept in
 * indexList and handed to the adapter, and the adapter's row callbacks look items up in indexList
 * by position. The user is read once in onCreateView and supplies the token and openid for the
 * list, delete and add requests.
 */
package cn.branolor.app.fragment.setting.shopadress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branolor.app.R;
import cn.branolor.app.activity.me.setting.address.AdressModifyActivity;
import cn.branolor.app.adapter.ShopAdressListAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.AbsViewUtils;
import cn.branolor.app.model.ShopAdressM;
import cn.branolor.app.model.Wrappers.ShopAdressWrapper;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 注释：收货地址
 */
public class ShopAdressFragment extends BaseFragment {


    private ListView mListView;
    private RoundTextView btn_add;
    private ShopAdressListAdapter mAdapter;
    /**
     * Set only by a successful list response; until the first response arrives it is null, so the
     * row callbacks that index into it rely on that response having come back.
     */
    private List<ShopAdressM> indexList;
    /**
     * Read in onCreateView, which runs before onResume, so it is set before initData first uses
     * it.
     */
    private UserM user;

    @Override
    protected void findViewByIDS() {
        mListView = (ListView) myFindViewsById(R.id.listview);
        btn_add = (RoundTextView) myFindViewsById(R.id.btn_add);
    }

    /**
     * The arguments bundle is empty; nothing reads arguments in this fragment.
     */
    public static ShopAdressFragment newInstance() {
        ShopAdressFragment fragment = new ShopAdressFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_adress_manage, inflater, container, savedInstanceState);
        setTitle("收货地址管理");
        user = DMApplication.getmMyselfUser();
        // Must run before onResume because initData's response handler calls mAdapter, which is
        // created here.
        initViews();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back to the foreground, including after the add or
        // edit screen closes.
        initData();
    }

    private void initData() {
        DMProgressBar.showProgressDialog(mContext);
        UserApi.getInstance().getAllShopAdress(user.getAccess_token(), user.getOpenid(),
                new Response.Listener<ShopAdressWrapper>() {
                    @Override
                    public void onResponse(ShopAdressWrapper response) {
                        // A null response leaves the list as it was, but the progress dialog is
                        // still hidden below.
                        if (response != null) {
                            indexList = response.getDataList();
                            mAdapter.setData(indexList);
                            // The list height is recomputed after every data change, here and
                            // after a delete.
                            AbsViewUtils.setListViewHeightBasedOnChildren(mListView);
                        }
                        DMProgressBar.hideProgressDislog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DMNetErrorHandler handler = new DMNetErrorHandler();
                        handler.handleError(error, mContext);
                        DMProgressBar.hideProgressDislog();
                    }
                }, this);
    }

    private void initViews() {
        mAdapter = new ShopAdressListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mAdapter.setOnDefaultClickListener(new ShopAdressListAdapter.OnDefaultClickListener() {
            @Override
            public void onClick(int position) {
                changeDefault(position);
            }
        });
        mAdapter.setOnDeleteClickListener(new ShopAdressListAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(final int position) {
                // Captured before the asynchronous call so the success handler removes exactly
                // this item, even if positions change while the request is running.
                final ShopAdressM deleted = indexList.get(position);
                UserApi.getInstance().deleteShopAdress(user.getAccess_token(),
                        user.getOpenid(),
                        deleted.toJson(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                DMToast.show("删除地址成功");
                                mAdapter.removeData(deleted);
                                AbsViewUtils.setListViewHeightBasedOnChildren(mListView);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                DMToast.show(error.toString());
                            }
                        }, ShopAdressFragment.this);
            }
        });
        mAdapter.setOnEditClickListener(new ShopAdressListAdapter.OnEditClickListener() {
            @Override
            public void onClick(int position) {
                ShopAdressM shopAdressM = indexList.get(position);
                // The address travels to AdressModifyActivity as a Gson JSON string together with
                // the "modify_edit" type.
                Gson gson = new Gson();
                String str = gson.toJson(shopAdressM);
                ShopAdressFragment.this.getActivity().startActivity(AdressModifyActivity.newInstance(getContext(), "modify_edit", str));
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode passes only the type, with no address data.
                getActivity().startActivity(AdressModifyActivity.newInstance(getContext(), "modify_add"));
            }
        });

    }

    /**
     * Changes the status of the list's own object to "1" before the request is sent, so the local
     * item is already changed whether or not the server accepts it. Unlike the other calls here,
     * no token or openid is passed.
     */
    private void changeDefault(int position) {
        ShopAdressM adress = indexList.get(position);
        adress.setStatus("1");
        Logger.json(adress.toJson());
        UserApi.getInstance().editShopAdress(adress.toJson(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMToast.show("修改默认地址成功");
                // Reloads the whole list so that every row, not just the edited one, shows the
                // server's state.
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
