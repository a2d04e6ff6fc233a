package com.evdalin.partner.main;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterFragmentActivity;

import l.c.a.b;
import l.c.a.c;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Flutter activity that forwards its lifecycle and support calls to the fragmentation delegate.
 */
public class MainSupportActivity extends FlutterFragmentActivity implements b {
	public final c delegate = new c(this);
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Super runs first so the delegate starts from an activity the framework has already
		// created.
		super.onCreate(savedInstanceState);
		delegate.a(savedInstanceState);
	}

	/**
	 * The delegate sees the event first; the default dispatch runs only if it does not consume it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return delegate.a(event) || super.dispatchTouchEvent(event);
	}

	@Override
	public void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		delegate.b(savedInstanceState);
	}

	@Override
	public c h() {
		return delegate;
	}

	@Override
	public void d() {
		delegate.g();
	}

	/**
	 * Final, and super is never called, so back handling is left entirely to the delegate.
	 */
	@Override
	public final void onBackPressed() {
		delegate.f();
	}


	@Override
	public void onDestroy() {
		// Delegate cleanup runs before the activity's own destroy logic, the same order as the
		// fragment.
		delegate.i();
		super.onDestroy();
	}

	@Override
	public FragmentAnimator e() {
		return delegate.h();
	}

	@Override
	public FragmentAnimator l() {
		return delegate.b();
	}
}
