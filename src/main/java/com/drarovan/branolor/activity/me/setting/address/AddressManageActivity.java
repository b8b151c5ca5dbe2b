/*
 * Lists the user's shipping addresses and reloads them from the server in onResume, so changes
 * made in AdressModifyActivity show up when the user comes back. Tapping a row returns that
 * address to the caller as a display string plus its id, then closes the screen. The adapter
 * reports default, delete and edit clicks back here. Setting a default edits the address on the
 * server and reloads the list. Deleting removes the row only after the server confirms. Edit and
 * add open AdressModifyActivity with a mode string. indexList is indexed by the same positions the
 * adapter shows, and every handler reads it.
 */
package com.drarovan.branolor.activity.me.setting.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.adapter.base.ShopAdressListAdapter;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.model.ShopAdressM;
import com.drarovan.branolor.model.Wrappers.ShopAdressWrapper;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理
 */
public class AddressManageActivity extends DMBaseActivity {

	/**
	 * Result extra keys, read by whoever started this screen for a result.
	 */
	public static final String KEY_ADDRESS = "key_address";
	public static final String KEY_ADDRESS_ID = "key_address_id";

	private ListView mListView;
	private RoundTextView btn_add;
	private ShopAdressListAdapter mAdapter;
	private UserM user;

	/**
	 * Replaced as a whole by each successful load. Row positions from the list view and from the
	 * adapter callbacks index into it, so its order must match the adapter's data.
	 */
	private List<ShopAdressM> indexList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		setTitle("收货地址管理");
		// The user's access token and openid from this object are sent with the server requests.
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
				ShopAdressM data = indexList.get(position);

				Intent intent = new Intent();
				// Name and phone are separated by spaces, but province, city and street are joined
				// with no spaces. For example, name "A", phone "1", province "P", city "C" and
				// address "X" give "A 1 PCX".
				intent.putExtra(KEY_ADDRESS,data.getName() + " " + data.getPhone() + " " + data.getProvinceName() + data.getCityName() + data.getAddress());
				intent.putExtra(KEY_ADDRESS_ID,data.getId());
				setResult(Activity.RESULT_OK,intent);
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
				// The whole address is sent as JSON. The row leaves the adapter only in the
				// success callback; on failure only the error text is toasted.
				new UserManager().deleteShopAdress(user.getAccess_token(), user.getOpenid(), indexList.get(position).toJson(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DMToast.show("删除地址成功");
						//删除数据
						mAdapter.removeData(indexList.get(position));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DMToast.show(error.toString());
					}
				},this);
			}
		});

		mAdapter.setOnEditClickListener(new ShopAdressListAdapter.OnEditClickListener() {
			@Override
			public void onClick(int position) {
				final ShopAdressM shopAdressM = indexList.get(position);
				Gson gson = new Gson();
				String jsonData = gson.toJson(shopAdressM);
				// The address is serialized with Gson and passed under mode "modify_edit", which
				// AdressModifyActivity forwards to the form together with the data.
				startActivity(AdressModifyActivity.newInstance(AddressManageActivity.this, "modify_edit",jsonData));
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode "modify_add" carries no address data. The new entry appears when onResume
				// reloads the list.
				startActivity(AdressModifyActivity.newInstance(AddressManageActivity.this, "modify_add"));
			}
		});

	}

	private void changeDefault(int position){
		final ShopAdressM shopAdressM = indexList.get(position);
		// The chosen entry is marked with status "1" before it is sent. After success the whole
		// list is reloaded instead of patched, so every entry's status then comes from the server.
		shopAdressM.setStatus("1");
		Logger.json(shopAdressM.toJson());
		new UserManager().editShopAdress(shopAdressM.toJson(), new Response.Listener<String>() {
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
		},this);
	}


	// 加载收货地址
	private void initData() {
		final UserManager manager = new UserManager();
		manager.getAllShopAdressByInveste(user.getAccess_token(), new Response.Listener<ShopAdressWrapper>() {
			@Override
			public void onResponse(ShopAdressWrapper response) {
				// On failure the error is only logged, and the previous list stays on screen.
				indexList = response.getDataList();
				mAdapter.setData(indexList);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(error.toString());
			}
		},this);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume. This covers both the first display after onCreate and the return
		// from the modify screen.
		initData();
	}


	public static Intent newInstance(Context context) {
		Intent intent = new Intent(context, AddressManageActivity.class);
		return intent;
	}
}
