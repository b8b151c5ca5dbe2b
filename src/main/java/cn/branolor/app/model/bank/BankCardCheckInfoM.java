/*
 * Bank card details plus three amount limits, all kept as strings, with a getter and setter for
 * each field. The only constructor sets cardId and normalLogo, so dayAmt, monthAmt and singleAmt
 * start null until their setters run. While they are null, BaseM.toJson leaves them out, since
 * Gson skips null fields by default.
 */
package cn.branolor.app.model.bank;

import cn.branolor.app.model.base.BaseM;

public class BankCardCheckInfoM extends BaseM {
    private String dayAmt;
    private String monthAmt;
    private String singleAmt;
    private String cardId;
    private String normalLogo;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getNormalLogo() {
        return normalLogo;
    }

    public void setNormalLogo(String normalLogo) {
        this.normalLogo = normalLogo;
    }

    public String getDayAmt() {
        return dayAmt;
    }

    public void setDayAmt(String dayAmt) {
        this.dayAmt = dayAmt;
    }

    public String getSingleAmt() {
        return singleAmt;
    }

    public void setSingleAmt(String singleAmt) {
        this.singleAmt = singleAmt;
    }

    public String getMonthAmt() {
        return monthAmt;
    }

    public void setMonthAmt(String monthAmt) {
        this.monthAmt = monthAmt;
    }

    /**
     * No no-arg constructor exists, so callers must supply both values; the amount limits are
     * filled afterward through setters.
     */
    public BankCardCheckInfoM(String cardId, String normalLogo) {
        this.cardId = cardId;
        this.normalLogo = normalLogo;
    }
}
