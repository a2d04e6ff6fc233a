package com.evdalin.partner.income;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterFragment;

import l.c.a.d_2;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Flutter fragment that forwards its lifecycle and support calls to the fragmentation delegate.
 */
public class IncomeSupportFragment extends FlutterFragment implements ISupportFragment {

	/**
	 * One delegate per fragment, built from this instance, so every lifecycle and support call
	 * below reaches the same object.
	 */
	public final d_2 delegate = new d_2(this);

	@Override
	public final boolean n() {
		return delegate.m();
	}

	@Override
	public d_2 h() {
		return delegate;
	}

	@Override
	public void onAttach(Activity activity) {
		// In the setup callbacks super runs first, so the delegate acts on a fragment the
		// framework has already attached or created.
		super.onAttach(activity);
		delegate.a(activity);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate.b(savedInstanceState);
	}

	@Override
	public void a(Bundle savedInstanceState) {
		delegate.e(savedInstanceState);
	}

	@Override
	public void b(Bundle bundle) {
		delegate.c(bundle);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return delegate.a(transit, enter, nextAnim);
	}

	@Override
	public void a(int req, int res, Bundle bundle) {
		delegate.a(req, res, bundle);
	}

	@Override
	public void c(@Nullable Bundle savedInstanceState) {
		delegate.d(savedInstanceState);
	}

	@Override
	public boolean d() {
		return delegate.o();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		delegate.a(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		delegate.t();
	}

	@Override
	public void onPause() {
		super.onPause();
		delegate.s();
	}

	@Override
	public void onSupportInvisible() {
		delegate.u();
	}

	@Override
	public void onSupportVisible() {
		delegate.v();
	}

	@Override
	public FragmentAnimator e() {
		return delegate.p();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		delegate.a(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		delegate.f(outState);
	}

	@Override
	public void onDestroyView() {
		// Delegate runs before super, the reverse of the setup callbacks, so its cleanup happens
		// before the framework's view teardown.
		delegate.r();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Same order as onDestroyView: delegate cleanup precedes super.
		delegate.q();
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		delegate.b(isVisibleToUser);
	}
}
