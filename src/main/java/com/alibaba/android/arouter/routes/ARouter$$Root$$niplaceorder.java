package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of the niplaceorder module, in the form ARouter's compiler generates. */
public class ARouter$$Root$$niplaceorder implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("payment", ARouter$$Group$$payment.class);
    routes.put("shopping_cart", ARouter$$Group$$shopping_cart.class);
    routes.put("order", ARouter$$Group$$order.class);
  }
}
