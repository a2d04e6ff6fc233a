package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.evdalin.common.routes.service.PathReplaceServiceImpl;

import java.util.Map;

/**
 * The services of the common module, by the interface they are looked up by, in the form
 * ARouter's compiler generates. */
public class ARouter$$Providers$$common implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/service/path_replace", "service", null, -1, Integer.MIN_VALUE));
  }
}
