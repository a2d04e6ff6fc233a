package com.pellalix.viewmodel.business.model;

/** A cart row that can be selected for buying. */
public abstract class DefaultShoppingCartModelStatus extends DefaultShoppingCartModelDeleteStatus {
    public boolean buyIsSelected;

    public boolean buyIsSelected() {
        return buyIsSelected;
    }

    public boolean canSelected() {
        return true;
    }
}
