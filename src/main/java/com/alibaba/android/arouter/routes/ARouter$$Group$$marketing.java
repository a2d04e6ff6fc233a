/*
 * Adds the "marketing" group's single route, to the promotion category fragment, to ARouter's
 * route map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.niItem.category.PromotionCategoryFragment;

import java.util.Map;

/**
 * The routes of group "marketing", in the form ARouter's compiler generates. */
public class ARouter$$Group$$marketing implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The declared parameters are "showNaviBar", "title" and "categoryId", all with the same type
    // code.
    atlas.put("/marketing/promotion/category", RouteMeta.build(RouteType.FRAGMENT, PromotionCategoryFragment.class, "/marketing/promotion/category", "marketing", new java.util.HashMap<String, Integer>(){{put("showNaviBar", 8); put("title", 8); put("categoryId", 8); }}, -1, Integer.MIN_VALUE));
  }
}
