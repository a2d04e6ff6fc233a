/*
 * Registers the only route of the "shopping_cart" group, which ARouter$$Root$$niplaceorder maps to
 * this class: "/shopping_cart/list" opens ShoppingCartFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.niplaceorder.shoppingcart.ShoppingCartFragment;

import java.util.Map;

/**
 * The routes of group "shopping_cart", in the form ARouter's compiler generates. */
public class ARouter$$Group$$shopping_cart implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name keeps its underscore, matching both the path's first segment and the key in
    // the root map.
    atlas.put("/shopping_cart/list", RouteMeta.build(RouteType.FRAGMENT, ShoppingCartFragment.class, "/shopping_cart/list", "shopping_cart", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
  }
}
