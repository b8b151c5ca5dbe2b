package cn.branolor.app.model;

import cn.branolor.app.model.base.BaseM;

/**
 * A shipping address. province and city hold area codes, provinceName and cityName the
 * names shown. status "1" marks the default address. The object is sent back to the server as
 * its Gson JSON, so only fields that are set are posted.
 */
public class ShopAdressM extends BaseM {

    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String address;
    private String status;
    private String provinceName;
    private String cityName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
