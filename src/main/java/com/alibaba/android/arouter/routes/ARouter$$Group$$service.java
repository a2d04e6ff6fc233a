/*
 * Registers PathReplaceServiceImpl under "/service/path_replace" as a provider rather than a
 * fragment; ARouter$$Root$$common maps the "service" group to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evdalin.common.routes.service.PathReplaceServiceImpl;

import java.util.Map;

/**
 * The routes of group "service", in the form ARouter's compiler generates. */
public class ARouter$$Group$$service implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // ARouter$$Providers$$common builds the same RouteMeta again, keyed by the PathReplaceService
    // interface name instead of the path.
    atlas.put("/service/path_replace", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/service/path_replace", "service", null, -1, Integer.MIN_VALUE));
  }
}
