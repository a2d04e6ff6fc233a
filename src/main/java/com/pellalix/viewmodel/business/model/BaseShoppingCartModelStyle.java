package com.pellalix.viewmodel.business.model;

/** A row of the shopping cart list. */
public abstract class BaseShoppingCartModelStyle {
    public abstract ShoppingCartUIStyle getShoppingCartUIStyle();

    public boolean shouldShow() {
        return true;
    }
}
