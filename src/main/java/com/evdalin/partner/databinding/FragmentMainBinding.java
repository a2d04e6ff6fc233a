/*
 * Binds a layout whose ConstraintLayout root holds a BottomNavigation, a primary ConstraintLayout,
 * a FrameLayout content area and a dividing View. inflate creates the view tree and passes it to
 * bind, which verifies every required child before constructing the binding. Only the root and the
 * BottomNavigation are kept as fields.
 */
package com.evdalin.partner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evdalin.common.view.BottomNavigation;
import com.evdalin.partner.R;

/**
 * 首页
 * 底部导航
 */
public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigation bottomNavigation;

  public FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigation bottomNavigation, @NonNull ConstraintLayout clPrimary,
      @NonNull FrameLayout flContent, @NonNull View vDividingLine) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the inflated root rather than the
    // parent, which is the view bind needs; attaching, when requested, is done afterwards with
    // addView.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All four children must exist even though only bottomNavigation ends up in a field, so removing
   * any of them from the layout makes bind throw. missingId names the first one not found, in the
   * order shown.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing.
    String missingId;
    missingId: {
      missingId = "bottomNavigation";
      BottomNavigation bottomNavigation = rootView.findViewById(R.id.bottom_navigation);
      if (bottomNavigation == null) {
        break missingId;
      }

      missingId = "clPrimary";
      ConstraintLayout clPrimary = rootView.findViewById(R.id.cl_primary);
      if (clPrimary == null) {
        break missingId;
      }

      missingId = "flContent";
      FrameLayout flContent = rootView.findViewById(R.id.fl_content);
      if (flContent == null) {
        break missingId;
      }

      missingId = "vDividingLine";
      View vDividingLine = rootView.findViewById(R.id.v_dividing_line);
      if (vDividingLine == null) {
        break missingId;
      }

      return new FragmentMainBinding((ConstraintLayout) rootView, bottomNavigation, clPrimary,
          flContent, vDividingLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
