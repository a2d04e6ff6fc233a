/*
 * Fills the "usercenter" group, mapped to this class by ARouter$$Root$$usercenter, with eight
 * fragment routes keyed by path. Paths are looked up exactly as written, and several do not echo
 * their class names, so a caller needs the exact path rather than the fragment's name. Every entry
 * declares "title"; address/list adds "orderGroupNo" and image_crop adds "Photo".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellalix.usercenter.add_realname.AddRealNameFragment;
import com.pellalix.usercenter.address_list.AddressListFragment;
import com.pellalix.usercenter.address_setting.AddressSettingFragment;
import com.pellalix.usercenter.bind_phone.BindPhoneFragment;
import com.pellalix.usercenter.coupon.CouponFragment;
import com.pellalix.usercenter.image_crop.ImageCropFragment;
import com.pellalix.usercenter.my.MyFragment;
import com.pellalix.usercenter.realname.RealNameListFragment;

import java.util.Map;

/**
 * The routes of group "usercenter", in the form ARouter's compiler generates. */
public class ARouter$$Group$$usercenter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "/usercenter/address/add" opens AddressSettingFragment and "/usercenter/certification/add"
    // opens AddRealNameFragment; both paths are two levels deep but still belong to this one
    // group.
    atlas.put("/usercenter/address/add", RouteMeta.build(RouteType.FRAGMENT, AddressSettingFragment.class, "/usercenter/address/add", "usercenter", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/usercenter/address/list", RouteMeta.build(RouteType.FRAGMENT, AddressListFragment.class, "/usercenter/address/list", "usercenter", new java.util.HashMap<String, Integer>(){{put("orderGroupNo", 8); put("title", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/usercenter/certification/add", RouteMeta.build(RouteType.FRAGMENT, AddRealNameFragment.class, "/usercenter/certification/add", "usercenter", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/usercenter/certification/list", RouteMeta.build(RouteType.FRAGMENT, RealNameListFragment.class, "/usercenter/certification/list", "usercenter", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/usercenter/coupon", RouteMeta.build(RouteType.FRAGMENT, CouponFragment.class, "/usercenter/coupon", "usercenter", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/usercenter/home", RouteMeta.build(RouteType.FRAGMENT, MyFragment.class, "/usercenter/home", "usercenter", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
    // "Photo" is capitalised and has a type code unlike any other key in this group; injection
    // keys are case-sensitive strings.
    atlas.put("/usercenter/image_crop", RouteMeta.build(RouteType.FRAGMENT, ImageCropFragment.class, "/usercenter/image_crop", "usercenter", new java.util.HashMap<String, Integer>(){{put("Photo", 10); put("title", 8); }}, -1, Integer.MIN_VALUE));
    // A later put with the same path would replace this entry, since the map keeps one RouteMeta
    // per key.
    atlas.put("/usercenter/update_mobile", RouteMeta.build(RouteType.FRAGMENT, BindPhoneFragment.class, "/usercenter/update_mobile", "usercenter", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, Integer.MIN_VALUE));
  }
}
