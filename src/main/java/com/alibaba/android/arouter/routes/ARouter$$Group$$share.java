/*
 * Fills the "share" group, reached through ARouter$$Root$$nishare, with four fragment routes keyed
 * by path. The group comes from the first path segment, so the three-segment
 * "/share/setting/transmit" still belongs here. Each parameter map lists the extras its page
 * takes, by key and type code; "/share/shop" declares none.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.niShare.fragment.ItemShareSettingFragment;
import com.pellalix.niShare.fragment.SelectedShareFragment;
import com.pellalix.niShare.fragment.ShareAggregationFragment;
import com.pellalix.niShare.shareshop.ShareShopFragment;

import java.util.Map;

/**
 * The routes of group "share", in the form ARouter's compiler generates. */
public class ARouter$$Group$$share implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "isDetonation" and "isActivity" carry a different type code from the other six keys, so they
    // are declared as a different type.
    atlas.put("/share/activity", RouteMeta.build(RouteType.FRAGMENT, ShareAggregationFragment.class, "/share/activity", "share", new java.util.HashMap<String, Integer>(){{put("activityId", 8); put("itemId", 8); put("isDetonation", 0); put("saleNumOrderBy", 8); put("isActivity", 0); put("freePriceOrderBy", 8); put("title", 8); put("priceDesc", 8); }}, -1, Integer.MIN_VALUE));
    // "title" and "titleName" are separate keys, so a caller that sets one does not fill the
    // other.
    atlas.put("/share/item_list", RouteMeta.build(RouteType.FRAGMENT, SelectedShareFragment.class, "/share/item_list", "share", new java.util.HashMap<String, Integer>(){{put("activityId", 8); put("titleName", 8); put("title", 8); put("itemCount", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/share/setting/transmit", RouteMeta.build(RouteType.FRAGMENT, ItemShareSettingFragment.class, "/share/setting/transmit", "share", new java.util.HashMap<String, Integer>(){{put("activityId", 8); put("itemId", 8); put("title", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/share/shop", RouteMeta.build(RouteType.FRAGMENT, ShareShopFragment.class, "/share/shop", "share", null, -1, Integer.MIN_VALUE));
  }
}
