package com.norvotor.unocoinwallet.pojo;

/**
 * Option entry holding a title, an image resource id, a message count, an integer type and a
 * string value. The single constructor sets all five fields, and each one can be replaced later
 * through its setter.
 */
public class MoreOptionsNew {
    private String title;
    private int image;
    private int messageCount;
    private int type;
    private String val;

    /**
     * Takes all five fields, so no field is left at a default.
     */
    public MoreOptionsNew(String title, int image, int messageCount, int type, String val) {
        this.title = title;
        this.image = image;
        this.messageCount = messageCount;
        this.type = type;
        this.val = val;
    }

    public int getImage() {
        return image;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getType() {
        return type;
    }

    public String getVal() {
        return val;
    }

    public String getTitle() {

        return title;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
