/*
 * Makes a FlutterFragmentActivity the host for fragmentation-library fragments by implementing
 * ISupportActivity and sending its lifecycle, touch, back and animator calls to a
 * SupportActivityDelegate. Creation callbacks run super first, then the delegate; destruction runs
 * the delegate first, then super.
 */
package com.evdalin.partner.main;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterFragmentActivity;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Flutter activity that forwards its lifecycle and support calls to the fragmentation delegate.
 */
public class MainSupportActivity extends FlutterFragmentActivity implements ISupportActivity {
	/**
	 * Built with the activity during field initialization, before onCreate forwards anything to
	 * it.
	 */
	public final SupportActivityDelegate delegate = new SupportActivityDelegate(this);
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);
	}

	/**
	 * The delegate sees the event first; the default dispatch runs only if it does not consume it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return delegate.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
	}

	@Override
	public void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		delegate.onPostCreate(savedInstanceState);
	}

	@Override
	public SupportActivityDelegate getSupportDelegate() {
		return delegate;
	}

	@Override
	public void onBackPressedSupport() {
		delegate.onBackPressedSupport();
	}

	@Override
	public final void onBackPressed() {
		delegate.onBackPressed();
	}


	@Override
	public void onDestroy() {
		delegate.onDestroy();
		super.onDestroy();
	}

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		return delegate.onCreateFragmentAnimator();
	}

	@Override
	public FragmentAnimator getFragmentAnimator() {
		return delegate.getFragmentAnimator();
	}
}
