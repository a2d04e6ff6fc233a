/*
 * Fills the route map for the "search" group, which ARouter$$Root$$niitem points to, with three
 * fragment routes keyed by path. Each key repeats the path given to RouteMeta.build, and each
 * path's first segment matches the group name "search" passed beside it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.niItem.aggregate_search.AggregateSearchFragment;
import com.pellalix.niItem.item_search.ItemSearchFragment;
import com.pellalix.niItem.search_brand.BrandSearchFragment;

import java.util.Map;

/**
 * The routes of group "search", in the form ARouter's compiler generates (the pages of the group
 * that are in the compile set). */
public class ARouter$$Group$$search implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/search/aggregate", RouteMeta.build(RouteType.FRAGMENT, AggregateSearchFragment.class, "/search/aggregate", "search", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
    // The brand search declares no extras, unlike its two neighbours, which both take "title".
    atlas.put("/search/brand", RouteMeta.build(RouteType.FRAGMENT, BrandSearchFragment.class, "/search/brand", "search", null, -1, Integer.MIN_VALUE));
    atlas.put("/search/item", RouteMeta.build(RouteType.FRAGMENT, ItemSearchFragment.class, "/search/item", "search", new java.util.HashMap<String, Integer>(){{put("activityId", 8); put("title", 8); }}, -1, Integer.MIN_VALUE));
  }
}
