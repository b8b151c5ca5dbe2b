/*
 * Mutable holder for one entry made of an int cover_res, a name and an introudce text. The
 * constructor sets all three, and each has its own getter and setter.
 */
package cn.branolor.app.model;

public class KnowUsM {
    /**
     * The only int field; the other two are Strings.
     */
    private int cover_res;
    private String name;
    private String introudce;

    public KnowUsM(int cover_res, String name, String introudce) {
        this.cover_res = cover_res;
        this.name = name;
        this.introudce = introudce;
    }

    public int getCover_res() {
        return cover_res;
    }

    public void setCover_res(int cover_res) {
        this.cover_res = cover_res;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroudce() {
        return introudce;
    }

    public void setIntroudce(String introudce) {
        this.introudce = introudce;
    }
}
