/*
 * Lists the signed-in user's shipping addresses and lets the user pick, add, edit or delete one,
 * or mark one as the default. The list is fetched from the server on every onResume, so it also
 * refreshes after returning from the add or edit screen. Each fetched list is kept in indexList
 * and pushed into the adapter, and every click handler reads the address from indexList by row
 * position. Picking a row hands a display string and the address id back to the caller as the
 * activity result.
 */
package cn.branolor.app.activity.me.setting.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.adapter.ShopAdressListAdapter;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.model.ShopAdressM;
import cn.branolor.app.model.Wrappers.ShopAdressWrapper;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddressManageActivity extends DMBaseActivity {


    private ListView mListView;
    private RoundTextView btn_add;
    private ShopAdressListAdapter mAdapter;
    /**
     * Holds the last list fetched in initData. Row clicks and adapter callbacks read addresses
     * from it by position, so it must stay in step with what the adapter shows.
     */
    private List<ShopAdressM> indexList = new ArrayList<>();

    private UserM user;

    public static final String KEY_ADDRESS = "key_address";
    public static final String KEY_ADDRESS_ID = "key_address_id";

    @Override
    protected int layoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收货地址管理");

        // The user comes from the application singleton; its access token and openid are used by
        // the fetch and delete calls.
        user = DMApplication.getmMyselfUser();


        mListView = (ListView) myFindViewsById(R.id.listview);
        btn_add = (RoundTextView) myFindViewsById(R.id.btn_add);


        initViews();
    }

    private void initViews() {

        mAdapter = new ShopAdressListAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopAdressM address = indexList.get(position);
                Intent mIntent = new Intent();
                // The summary is name, phone, then province, city and street with no separators
                // among the last three. For example, name "A", phone "123", province "P", city "C"
                // and address "Road 1" give "A 123 PCRoad 1".
                mIntent.putExtra(KEY_ADDRESS, address.getName() + " " + address.getPhone()
                        + " " + address.getProvinceName() + address.getCityName() + address.getAddress());
                mIntent.putExtra(KEY_ADDRESS_ID, address.getId());

                // The caller receives the summary and the id with RESULT_OK, and this screen
                // closes at once.
                setResult(RESULT_OK, mIntent);
                finish();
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

                // The address is taken at click time, so the reply removes the same row that was
                // deleted on the server.
                final ShopAdressM deleted = indexList.get(position);
                UserApi.getInstance().deleteShopAdress(user.getAccess_token(), user.getOpenid(), deleted.toJson(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                DMToast.show("删除地址成功");
                                // Only the local row is removed; the list is not fetched again
                                // here.
                                mAdapter.removeData(deleted);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                DMToast.show(error.toString());
                            }
                        }, AddressManageActivity.this);

            }
        });

        mAdapter.setOnEditClickListener(new ShopAdressListAdapter.OnEditClickListener() {
            @Override
            public void onClick(int position) {
                ShopAdressM mAdressM = indexList.get(position);

                // The whole address is serialised with Gson and sent as the modify_data string
                // extra, so the edit screen works on its own copy built from JSON.
                Gson gson = new Gson();
                String json = gson.toJson(mAdressM);

                startActivity(AdressModifyActivity.newInstance(AddressManageActivity.this, "modify_edit" , json));

            }
        });


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode carries no data extra; the list refreshes through onResume when the
                // user comes back.
                startActivity(AdressModifyActivity.newInstance(AddressManageActivity.this, "modify_add"));
            }
        });
    }


    /**
     * Marks the address at position as the default by setting its status to "1" on the local
     * object. It then sends the whole address to the edit endpoint and, on success, fetches the
     * list again so the other rows reflect the change. On failure the local object keeps status
     * "1" until the next fetch.
     */
    private void changeDefault(int position){
        ShopAdressM adress = indexList.get(position);
        adress.setStatus("1");
        Logger.json(adress.toJson());

        UserApi.getInstance().editShopAdress(adress.toJson(), new Response.Listener<String>() {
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

    private void initData() {
        UserApi.getInstance().getAllShopAdressByInveste(user.getAccess_token(), new Response.Listener<ShopAdressWrapper>() {
            @Override
            public void onResponse(ShopAdressWrapper response) {

                // A null reply leaves the current list and adapter untouched; fetch errors are
                // only logged.
                if (response != null) {
                    indexList = response.getDataList();
                    mAdapter.setData(indexList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(error.toString());
            }
        }, this);

    }


    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    public static Intent newInstance(Context context){
        return new Intent(context, AddressManageActivity.class);
    }

}
