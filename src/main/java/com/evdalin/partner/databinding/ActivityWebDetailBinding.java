/*
 * Exposes a LinearLayout root through ViewBinding; getRoot hands back the public root field as it
 * stands, with no lookup.
 */
package com.evdalin.partner.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * web详情
 */
public final class ActivityWebDetailBinding implements ViewBinding {

  @NonNull
  public LinearLayout root;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
