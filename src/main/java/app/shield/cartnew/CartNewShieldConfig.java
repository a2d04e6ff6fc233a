/*
 * Describes the new cart page for the Shield framework with the same three keys as the cart
 * config: emptyTop, brandGoods and goodsInvalid. They are backed by the cartNew agent classes and
 * get no arguments. Each group holds one agent, and shouldShow returns true.
 */
package app.shield.cartnew;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niplaceorder.cartNew.agent.EmptyHeaderAgent;
import com.pellalix.niplaceorder.cartNew.agent.SCBrandGoodsAgent;
import com.pellalix.niplaceorder.cartNew.agent.SCGoodsInvalidAgent;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 购物车页面加载操作
 *
 */
public final class CartNewShieldConfig extends ShieldConfig {

    @NotNull
    @Override
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        // The factory's builders bind the cart package agents, so the cartNew classes are named
        // here directly.
        return CollectionsKt.<ArrayList<ShieldConfigInfo>>arrayListOf(
                CollectionsKt.arrayListOf(
                        new ShieldConfigInfo("emptyTop", EmptyHeaderAgent.class)
                ),
                CollectionsKt.arrayListOf(
                        new ShieldConfigInfo("brandGoods", SCBrandGoodsAgent.class)),
                CollectionsKt.arrayListOf(
                        new ShieldConfigInfo("goodsInvalid", SCGoodsInvalidAgent.class)
                )
        );
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
