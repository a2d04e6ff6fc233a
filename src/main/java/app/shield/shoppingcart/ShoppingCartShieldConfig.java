/*
 * Describes the shopping cart page for the Shield framework as a single group. That group holds
 * one ShoppingCartAgent, registered under the key ShoppingCartAgent with no arguments, and
 * shouldShow returns true.
 */
package app.shield.shoppingcart;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niplaceorder.shoppingcart.agent.ShoppingCartAgent;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 购物车页面加载操作
 *
 */
public final class ShoppingCartShieldConfig extends ShieldConfig {

    @NotNull
    @Override
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        // Unlike the other cart configs, all content sits in one agent rather than in separate
        // header, brand and invalid goods groups.
        return CollectionsKt.<ArrayList<ShieldConfigInfo>>arrayListOf(
                CollectionsKt.arrayListOf(
                        new ShieldConfigInfo("ShoppingCartAgent", ShoppingCartAgent.class)
                )
        );
    }

    @Override
    public boolean shouldShow() {
        return true;
    }

}
