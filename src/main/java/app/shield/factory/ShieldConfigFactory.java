/*
 * Builds ShieldConfigInfo entries that pair a fixed key with an agent class, and most builders
 * also attach an optional argument map. The cart and make-sure page configs call these builders,
 * while emptyTopConfig takes no arguments. Each mask overload chooses between the given map and
 * null, then delegates to the single-argument builder of the same name.
 */
package app.shield.factory;

import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niplaceorder.cart.agent.EmptyHeaderAgent;
import com.pellalix.niplaceorder.cart.agent.SCBrandGoodsAgent;
import com.pellalix.niplaceorder.cart.agent.SCGoodsInvalidAgent;
import com.pellalix.niplaceorder.make_sure_order.agent.MKOHaiTaoDescAgent;
import com.pellalix.niplaceorder.make_sure_order.agent.MKOItemAgent;
import com.pellalix.niplaceorder.make_sure_order.agent.MakeSureBrandAgent;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShieldConfigFactory {

    @NotNull
    public static ShieldConfigInfo brandGoodsConfig(@Nullable HashMap<String, Object> arguments) {
        // The map is assigned as passed, so a null argument leaves arguments null.
        ShieldConfigInfo info = new ShieldConfigInfo("brandGoods", SCBrandGoodsAgent.class);
        info.arguments = arguments;
        return info;
    }

    @NotNull
    public static ShieldConfigInfo goodsInvalidConfig(@Nullable HashMap<String, Object> arguments) {
        ShieldConfigInfo info = new ShieldConfigInfo("goodsInvalid", SCGoodsInvalidAgent.class);
        info.arguments = arguments;
        return info;
    }

    @NotNull
    public static ShieldConfigInfo emptyTopConfig() {
        return new ShieldConfigInfo("emptyTop", EmptyHeaderAgent.class);
    }

    @NotNull
    public static ShieldConfigInfo haiTaoDescConfig(@Nullable HashMap<String, Object> arguments) {
        // Uses the key haiTaboDesc, which MakeSureV2ShieldConfig repeats for its own agent.
        ShieldConfigInfo info = new ShieldConfigInfo("haiTaboDesc",
            MKOHaiTaoDescAgent.class);
        info.arguments = arguments;
        return info;
    }

    @NotNull
    public static ShieldConfigInfo itemConfig(@Nullable HashMap<String, Object> arguments) {
        ShieldConfigInfo info = new ShieldConfigInfo("item", MKOItemAgent.class);
        info.arguments = arguments;
        return info;
    }

    @NotNull
    public static ShieldConfigInfo makeSureBrandConfig(@Nullable HashMap<String, Object> arguments) {
        // Reuses the brandGoods key with MakeSureBrandAgent, so the make-sure page and the cart
        // page register different agent classes under the same key.
        ShieldConfigInfo info = new ShieldConfigInfo("brandGoods", MakeSureBrandAgent.class);
        info.arguments = arguments;
        return info;
    }

    // The overloads below fall back to null arguments when bit 0 of mask is set.

    public static ShieldConfigInfo brandGoodsConfig(HashMap map, int mask, Object unused) {
        // Trace: mask 1 gives null and mask 0 passes map. Mask 2 still passes map, since only bit
        // 0 is tested. The third parameter is never read.
        return brandGoodsConfig((mask & 1) != 0 ? null : map);
    }

    public static ShieldConfigInfo goodsInvalidConfig(HashMap map, int mask, Object unused) {
        return goodsInvalidConfig((mask & 1) != 0 ? null : map);
    }

    public static ShieldConfigInfo haiTaoDescConfig(HashMap map, int mask, Object unused) {
        return haiTaoDescConfig((mask & 1) != 0 ? null : map);
    }

    public static ShieldConfigInfo itemConfig(HashMap map, int mask, Object unused) {
        return itemConfig((mask & 1) != 0 ? null : map);
    }

    public static ShieldConfigInfo makeSureBrandConfig(HashMap map, int mask, Object unused) {
        return makeSureBrandConfig((mask & 1) != 0 ? null : map);
    }
}
