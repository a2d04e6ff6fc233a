/*
 * Describes the cart page for the Shield framework as three single-agent groups in this order:
 * empty top header, brand goods and invalid goods. All three are built by ShieldConfigFactory with
 * no arguments, and shouldShow returns true.
 */
package app.shield.cart;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;

import java.util.ArrayList;

import app.shield.factory.ShieldConfigFactory;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 购物车页面加载操作
 *
 */
public final class CartShieldConfig extends ShieldConfig {

    @NotNull
    @Override
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        // Passing mask 1 makes each factory overload discard the map, so every group gets null
        // arguments.
        return CollectionsKt.<ArrayList<ShieldConfigInfo>>arrayListOf(
                CollectionsKt.arrayListOf(ShieldConfigFactory.emptyTopConfig()),
                CollectionsKt.arrayListOf(ShieldConfigFactory.brandGoodsConfig(null, 1, null)),
                CollectionsKt.arrayListOf(ShieldConfigFactory.goodsInvalidConfig(null, 1, null))
        );
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
