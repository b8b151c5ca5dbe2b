package cn.branolor.app.model.message;

/**
 * One row of the message centre, built on the client: icon (drawable id), title, the type that
 * picks the screen opened, and the unread count shown in the red dot.
 */
public class MessageTypeM {

    private int iconRes;
    private String title;
    private int type;
    private int messageNumber;

    public MessageTypeM(int iconRes, String title, int type) {
        this.iconRes = iconRes;
        this.title = title;
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }
}
