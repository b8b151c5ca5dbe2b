/*
 * Profile holder with a getter and setter per field, plus a nested wrapper matching the reply's
 * data envelope. Text fields stay null when absent. gender, province and city are ints and read as
 * 0 when missing, so here an unset value looks the same as 0.
 */
package cn.branolor.app.model.account;

import cn.branolor.app.model.base.BaseM;

/**
 * The user's profile (/user/detailinfo/get). birthday is "yyyy-MM-dd"; gender is 0, 1 or 2;
 * province and city are numeric area codes, provinceName and cityName their names.
 * DMApplication keeps a copy as Gson JSON.
 */
public class PersonalInfo extends BaseM {

    private String photoUrl;
    private String nickname;
    private String describe;
    private String company;
    private String position;
    private String email;
    private String investIdea;
    /**
     * Parse with a matching "yyyy-MM-dd" SimpleDateFormat before any date arithmetic.
     */
    private String birthday;
    /**
     * A missing value reads as 0, the same as the code 0.
     */
    private int gender;
    /**
     * An int area code, while ShopAdressM keeps its codes as text, so convert with String.valueOf
     * before comparing the two.
     */
    private int province;
    private int city;
    /**
     * A display name kept beside the code; setting province alone leaves this name stale until it
     * is set too.
     */
    private String provinceName;
    private String cityName;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInvestIdea() {
        return investIdea;
    }

    public void setInvestIdea(String investIdea) {
        this.investIdea = investIdea;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Stores any int with no range check, not only 0, 1 or 2.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    /**
     * No check ties the city code to the stored province.
     */
    public void setCity(int city) {
        this.city = city;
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

    /**
     * DMRequest wraps the reply's data as {"data": ...}; Gson fills this field from it.
     */
    public static class PersonalInfoRequestData {

        /**
         * Null when the reply had no data key, so check it before use.
         */
        private PersonalInfo data;

        public PersonalInfo getData() {
            return data;
        }

        public void setData(PersonalInfo data) {
            this.data = data;
        }
    }
}
