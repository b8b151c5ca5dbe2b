/*
 * Stores two on/off settings as "0"/"1" strings and exposes them to callers as booleans.
 */
package cn.branolor.app.model;

public class MessageSettingM {
    private String msgSwitch;//0不接受,1接受
    private String silentMode;//0不接受,1接受

    public MessageSettingM() {
    }

    public MessageSettingM(String msgSwitch, String silentMode) {
        this.msgSwitch = msgSwitch;
        this.silentMode = silentMode;
    }

    /**
     * String.valueOf turns a null field into "null", so any value other than "1" reads as false.
     * For example, "1" gives true, while "0", "2" and null all give false.
     */
    public boolean getMsgSwitch() {
        boolean result = false;
        switch (String.valueOf(msgSwitch)) {
            case "1":
                result = true;
                break;
            case "0":
                break;
        }
        return result;
    }

    /**
     * Writes only "1" or "0", so a value set here reads back unchanged through getMsgSwitch.
     */
    public void setMsgSwitch(boolean msgSwitch) {
        if (msgSwitch)
            this.msgSwitch = "1";
        else
            this.msgSwitch = "0";
    }

    /**
     * Uses the same mapping as getMsgSwitch: only "1" yields true.
     */
    public boolean getSilentMode() {
        boolean result = false;
        switch (String.valueOf(silentMode)) {
            case "1":
                result = true;
                break;
            case "0":
                break;
        }
        return result;
    }

    public void setSilentMode(boolean silentMode) {
        if(silentMode)
            this.silentMode = "1";
        else
            this.silentMode = "0";
    }
}
