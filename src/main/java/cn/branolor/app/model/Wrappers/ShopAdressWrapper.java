/*
 * Wraps a list of ShopAdressM in data. The list is read through getDataList but written through
 * setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.ShopAdressM;

import java.util.List;

public class ShopAdressWrapper {
    private List<ShopAdressM> data;

    public List<ShopAdressM> getDataList() {
        return data;
    }

    public void setData(List<ShopAdressM> data) {
        this.data = data;
    }
}
