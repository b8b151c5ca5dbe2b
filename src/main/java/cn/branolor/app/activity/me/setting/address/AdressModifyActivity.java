/*
 * Hosts the shop-address form fragment in either add or edit mode, chosen by the string extras
 * that its two intent builders set.
 */
package cn.branolor.app.activity.me.setting.address;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.setting.shopadress.ShopAdressModifyFragment;

public class AdressModifyActivity extends DMBaseFragmentActivity {
    @Override
    protected Fragment getFragment() {
        // The modify_type extra must be present. Any value other than "modify_add" takes the edit
        // path and also passes modify_data, the address JSON from the list screen.
        String modifyType = getIntent().getStringExtra("modify_type");
        String modifyData = getIntent().getStringExtra("modify_data");
        if (modifyType.equals("modify_add")){
            return ShopAdressModifyFragment.newInstance(modifyType);
        } else {
            return ShopAdressModifyFragment.newInstance(modifyType, modifyData);
        }

    }


    public static Intent newInstance(Context context, String modify_type){
        Intent mIntent = new Intent(context, AdressModifyActivity.class);
        mIntent.putExtra("modify_type", modify_type);
        return mIntent;
    }


    /**
     * Edit-mode builder; modifyData is the address serialised as JSON.
     */
    public static Intent newInstance(Context context, String modify_type, String modifyData){
        Intent mIntent = new Intent(context, AdressModifyActivity.class);
        mIntent.putExtra("modify_type", modify_type);
        mIntent.putExtra("modify_data", modifyData);
        return mIntent;
    }


}
