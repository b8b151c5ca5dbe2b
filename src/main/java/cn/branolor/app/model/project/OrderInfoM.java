/*
 * Carries an order's id, pay amount, project id, project name and type, all as Strings with plain
 * accessors. Serializable lets the whole object travel as one extra; any new field must be
 * serializable too, and BaseM's own state is written only if BaseM is itself Serializable.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

import java.io.Serializable;

/**
 * The order to pay (/invest/payinfo), or the one the recharge page builds. It travels in
 * Intents and Bundles, hence Serializable.
 */
public class OrderInfoM extends BaseM implements Serializable {

    private String id;
    /**
     * Held as text, so it must be parsed before any arithmetic.
     */
    private String pay_amount;
    private String project_id;
    private String project_name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
