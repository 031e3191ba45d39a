/*
 * Mutable holder for a name, a symbol, two Integer image values and an enabled flag, each with a
 * getter and setter.
 */
package com.norvotor.unocoinwallet.responsemodel;

public class Category {
    private String name;
    private String symbol;
    /**
     * Boxed Integers, so getImg and getDisImg return null until set.
     */
    private Integer img;
    private Integer disImg;
    /**
     * Primitive boolean, so isEnabled returns false until setEnabled(true) is called.
     */
    private boolean isEnabled;

    public Integer getDisImg() {
        return disImg;
    }

    public Integer getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setDisImg(Integer disImg) {
        this.disImg = disImg;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
