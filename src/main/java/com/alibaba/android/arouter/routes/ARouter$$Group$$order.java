/*
 * Registers the only route of the "order" group, which ARouter$$Root$$niplaceorder maps to this
 * class, so looking up "/order/confirm" yields MakeSureOrderFragment as a fragment route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.niplaceorder.makeSureV2.MakeSureOrderFragment;

import java.util.Map;

/**
 * The routes of group "order", in the form ARouter's compiler generates. */
public class ARouter$$Group$$order implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map names the four extras this page takes, each paired with the type code the router
    // injects it by.
    atlas.put("/order/confirm", RouteMeta.build(RouteType.FRAGMENT, MakeSureOrderFragment.class, "/order/confirm", "order", new java.util.HashMap<String, Integer>(){{put("productSkuInfo", 8); put("seckillId", 8); put("isSingle", 3); put("title", 8); }}, -1, Integer.MIN_VALUE));
  }
}
