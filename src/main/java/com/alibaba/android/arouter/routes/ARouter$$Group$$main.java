/*
 * Adds the "main" group's routes to ARouter's route map: one path opens the main activity, the
 * other the main fragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evdalin.partner.main.MainActivity;
import com.evdalin.partner.main.MainFragment;

import java.util.Map;

/**
 * The routes of group "main", in the form ARouter's compiler generates. */
public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Neither route declares parameters, so null goes in place of the parameter map.
    atlas.put("/main/home/activity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/home/activity", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/home/fragment", RouteMeta.build(RouteType.FRAGMENT, MainFragment.class, "/main/home/fragment", "main", null, -1, Integer.MIN_VALUE));
  }
}
