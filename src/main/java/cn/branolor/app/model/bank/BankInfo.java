package cn.branolor.app.model.bank;

import java.io.Serializable;

/**
 * A card chosen or just bound for a payment, built on the client. bankUrl is the bank's plain
 * logo. It travels in Intents and Bundles, hence Serializable.
 */
public class BankInfo implements Serializable {

    private String bankLogo;
    private String bankUrl;
    private String bankId;
    private String bankName;
    private String bankNumber;

    public BankInfo(String bankLogo, String bankUrl, String bankId, String bankName, String bankNumber) {
        this.bankLogo = bankLogo;
        this.bankUrl = bankUrl;
        this.bankId = bankId;
        this.bankName = bankName;
        this.bankNumber = bankNumber;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getBankUrl() {
        return bankUrl;
    }

    public void setBankUrl(String bankUrl) {
        this.bankUrl = bankUrl;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }
}
