/*
 * Adds the "login" group's two fragment routes to ARouter's route map. Each entry maps a path to
 * its fragment class, its group and its declared parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.usercenter.input_code.InputCodeFragment;
import com.pellalix.usercenter.login.LoginFragment;

import java.util.Map;

/**
 * The routes of group "login", in the form ARouter's compiler generates. */
public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteMeta.build takes the type, class, path and group, then the parameter map, priority and
    // extras; here both routes declare a "title" parameter.
    atlas.put("/login/login", RouteMeta.build(RouteType.FRAGMENT, LoginFragment.class, "/login/login", "login", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
    // Map.put replaces any earlier entry with the same path, so each path leads to one
    // destination.
    atlas.put("/login/verification_code", RouteMeta.build(RouteType.FRAGMENT, InputCodeFragment.class, "/login/verification_code", "login", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
  }
}
