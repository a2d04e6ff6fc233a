package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of the usercenter module, in the form ARouter's compiler generates. */
public class ARouter$$Root$$usercenter implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("login", ARouter$$Group$$login.class);
    routes.put("setting", ARouter$$Group$$setting.class);
    routes.put("usercenter", ARouter$$Group$$usercenter.class);
  }
}
