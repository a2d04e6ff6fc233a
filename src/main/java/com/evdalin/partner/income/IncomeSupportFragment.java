/*
 * Lets a FlutterFragment take part in the fragmentation library's stack by implementing
 * ISupportFragment and routing its callbacks to a SupportFragmentDelegate built around this
 * fragment. Android lifecycle methods call super before the delegate while the fragment is coming
 * up, and after it while tearing down. Callbacks that exist only in ISupportFragment go straight
 * to the delegate.
 */
package com.evdalin.partner.income;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterFragment;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Flutter fragment that forwards its lifecycle and support calls to the fragmentation delegate.
 */
public class IncomeSupportFragment extends FlutterFragment implements ISupportFragment {

	/**
	 * Created with the fragment during field initialization, so it exists before any callback is
	 * forwarded to it.
	 */
	public final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);

	@Override
	public final boolean isSupportVisible() {
		return delegate.isSupportVisible();
	}

	@Override
	public SupportFragmentDelegate getSupportDelegate() {
		return delegate;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate.onAttach(activity);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public void onNewBundle(Bundle savedInstanceState) {
		delegate.onNewBundle(savedInstanceState);
	}

	@Override
	public void onEnterAnimationEnd(Bundle bundle) {
		delegate.onEnterAnimationEnd(bundle);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return delegate.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onFragmentResult(int req, int res, Bundle bundle) {
		delegate.onFragmentResult(req, res, bundle);
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		delegate.onLazyInitView(savedInstanceState);
	}

	@Override
	public boolean onBackPressedSupport() {
		return delegate.onBackPressedSupport();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		delegate.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		delegate.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		delegate.onPause();
	}

	@Override
	public void onSupportInvisible() {
		delegate.onSupportInvisible();
	}

	@Override
	public void onSupportVisible() {
		delegate.onSupportVisible();
	}

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		return delegate.onCreateFragmentAnimator();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		delegate.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		delegate.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		delegate.onDestroyView();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Same teardown order as onDestroyView: the delegate finishes before the fragment itself
		// is destroyed.
		delegate.onDestroy();
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		delegate.setUserVisibleHint(isVisibleToUser);
	}
}
