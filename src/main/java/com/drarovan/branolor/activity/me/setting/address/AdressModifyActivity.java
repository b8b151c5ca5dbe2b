/*
 * Hosts the address form. The base fragment activity asks getFragment for its content, which is
 * built from the "modify_type" and "modify_data" extras set by the two newInstance factories. Add
 * mode passes only the type; edit mode also passes the address JSON.
 */
package com.drarovan.branolor.activity.me.setting.address;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.setting.shopadress.ShopAdressModifyFragment;

/**
 * Shop Adress Modify
 */

public class AdressModifyActivity extends DMBaseFragmentActivity {


    @Override
    protected Fragment getFragment() {
        String tag = getIntent().getStringExtra("modify_type");
        String data = getIntent().getStringExtra("modify_data");
        // An intent without "modify_type" fails here, so this screen must be started through
        // newInstance. Any type other than "modify_add" counts as edit and passes data, which is
        // null if the one-argument factory was used.
        return tag.equals("modify_add")? ShopAdressModifyFragment.newInstance(tag): ShopAdressModifyFragment.newInstance(tag,data);
    }


    public static Intent newInstance(Context context,String modifytype) {
        Intent intent = new Intent(context, AdressModifyActivity.class);
        intent.putExtra("modify_type",modifytype);
        return intent;
    }

    public static Intent newInstance(Context context,String modifytype,String data) {
        Intent intent = new Intent(context, AdressModifyActivity.class);
        intent.putExtra("modify_type",modifytype);
        intent.putExtra("modify_data",data);
        return intent;
    }

}
