package cn.branolor.app.model.pay;

import cn.branolor.app.model.bank.MyCard;
import cn.branolor.app.model.base.BaseM;

import java.io.Serializable;
import java.util.List;

/**
 * The pay order made by /user/pay/order/create: its id, the usable balance (numeric text), the
 * user's bound card and the banks that can be bound for this payment. It travels in Intents and
 * Bundles, hence Serializable (the card and the bank entries too).
 */
public class PayInfoM extends BaseM implements Serializable {

    private String orderId;
    private String balance;
    private MyCard myCard;
    private List<CardInfo> authCardList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public MyCard getMyCard() {
        return myCard;
    }

    public void setMyCard(MyCard myCard) {
        this.myCard = myCard;
    }

    public List<CardInfo> getAuthCardList() {
        return authCardList;
    }

    public void setAuthCardList(List<CardInfo> authCardList) {
        this.authCardList = authCardList;
    }

    /**
     * A bank a new card can be bound with: its name and two logos.
     */
    public static class CardInfo implements Serializable {

        private String bankName;
        private String logo;
        private String normalLogo;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getNormalLogo() {
            return normalLogo;
        }

        public void setNormalLogo(String normalLogo) {
            this.normalLogo = normalLogo;
        }
    }
}
