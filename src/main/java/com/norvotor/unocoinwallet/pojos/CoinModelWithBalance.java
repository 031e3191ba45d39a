/*
 * Wraps a WalletCoinModel with a selection flag, so a list can mark chosen coins without adding a
 * field to the wallet model.
 */
package com.norvotor.unocoinwallet.pojos;

public class CoinModelWithBalance
{
    /**
     * Holds a reference, not a copy, so changes made through getModel() are changes to the wrapped
     * object.
     */
    WalletCoinModel model;
    private boolean isSelected;

    public CoinModelWithBalance(WalletCoinModel model, boolean isSelected)
    {
        this.model = model;
        this.isSelected = isSelected;
    }

    public WalletCoinModel getModel()
    {
        return model;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setModel(WalletCoinModel model)
    {
        this.model = model;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}
