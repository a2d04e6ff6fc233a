package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of the niitem module, in the form ARouter's compiler generates. */
public class ARouter$$Root$$niitem implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("item", ARouter$$Group$$item.class);
    routes.put("marketing", ARouter$$Group$$marketing.class);
    routes.put("promotion", ARouter$$Group$$promotion.class);
    routes.put("search", ARouter$$Group$$search.class);
  }
}
