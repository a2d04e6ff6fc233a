package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.web.WebDetailFragment;

import java.util.Map;

/**
 * The routes of group "dynamic", in the form ARouter's compiler generates. */
public class ARouter$$Group$$dynamic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/dynamic/h5", RouteMeta.build(RouteType.FRAGMENT, WebDetailFragment.class, "/dynamic/h5", "dynamic", new java.util.HashMap<String, Integer>(){{put("login", 3); put("title", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
