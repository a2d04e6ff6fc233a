package com.pellalix.viewmodel.business.model;

/** A cart row that knows whether the cart is in delete (manage) mode. */
public abstract class DefaultShoppingCartModelDeleteStatus extends BaseShoppingCartModelStyle {
    public boolean deleteStatus;

    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    public boolean shouldShow() {
        return true;
    }
}
