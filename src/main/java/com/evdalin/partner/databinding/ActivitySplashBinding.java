/*
 * Exposes a ConstraintLayout root through ViewBinding; getRoot returns whatever the public,
 * reassignable rootView field holds at call time.
 */
package com.evdalin.partner.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
