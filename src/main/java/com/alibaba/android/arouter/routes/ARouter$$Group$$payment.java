/*
 * Registers "/payment/result" as a fragment route to PaymentResultFragment;
 * ARouter$$Root$$niplaceorder maps the group name "payment" to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.niplaceorder.payment_result.PaymentResultFragment;

import java.util.Map;

/**
 * The routes of group "payment", in the form ARouter's compiler generates. */
public class ARouter$$Group$$payment implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null parameter map declares no typed extras for this page.
    atlas.put("/payment/result", RouteMeta.build(RouteType.FRAGMENT, PaymentResultFragment.class, "/payment/result", "payment", null, -1, Integer.MIN_VALUE));
  }
}
