/*
 * Base screen that inflates the subclass layout in onCreate, then calls its hook methods in a
 * fixed order: route injection, onPreCreate, setContentView, status bar lookup, onInitViews,
 * onAfterSetView. Toolbar helpers look up views by id through a per-activity cache and return the
 * activity, so calls can be chained. The status bar view found here is what CommonActivity's
 * status bar styling receives through getStatusBarView.
 */
package com.evdalin.common.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.evdalin.common.R

abstract class BaseActivity : CommonActivity() {

    /**
     * Set in onCreate from R.id.status_bar; stays null when the layout has no such view.
     */
    private var statusBarView: View? = null

    abstract fun getLayoutId(): Int


    /**
     * 获取状态栏视图
     */
    override fun getStatusBarView(): View? {
        return statusBarView
    }

    /**
     * Both lookups go through findViewCached, so the second one hits the cache; nothing happens if
     * the layout lacks iv_back.
     */
    protected open fun initBackButton(): BaseActivity {
        (findViewCached<AppCompatImageView>(R.id.iv_back))?.setImageResource(R.drawable.icon_back_black)
        (findViewCached<AppCompatImageView>(R.id.iv_back))?.setOnClickListener { onBackClick() }

        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注入路由
        ARouter.getInstance().inject(this)
        onPreCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Must come after setContentView, and runs before onResume applies the status bar style
        // that reads this view.
        statusBarView = findViewById(R.id.status_bar)
        onInitViews()
        onAfterSetView()
    }

    /** Runs once the layout is set and its views are initialized. */
    protected open fun onAfterSetView() {
    }

    /** What the toolbar's back button does. */
    protected open fun onBackClick() {
        onBackPressed()
    }

    protected open fun onPreCreate(savedInstanceState: Bundle?) {

    }

    protected open fun initToolbar(title: String?) {
        setToolbarColor(R.color.colorFFFFFF)
        initBackButton()
        setTitleText(title)
    }

    protected open fun onInitViews() {

    }

    open fun setTitleText(text: String?): BaseActivity {
        (findViewCached<AppCompatTextView>(R.id.tv_title))?.text = text ?: ""
        // Resets the title color on every call, so a custom color must be set after setTitleText.
        setTitleTextColor(R.color.color333333)
        return this
    }

    protected open fun setToolbarColor(@ColorRes color: Int): BaseActivity {
        (findViewCached<LinearLayout>(R.id.ll_toolbar))?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                color
            )
        )
        return this
    }

    protected open fun setTitleTextColor(@ColorRes color: Int): BaseActivity {
        (findViewCached<AppCompatTextView>(R.id.tv_title))?.setTextColor(
            ContextCompat.getColor(
                this,
                color
            )
        )
        return this
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks a view up once and caches it by id.
    open fun <T : View> findViewCached(id: Int): T? {
        // A null lookup result is stored too, but the null check below treats it as a miss, so a
        // missing id is searched again on each call.
        if (viewCache == null) viewCache = hashMapOf()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id); viewCache!![id] = view
        }
        return view?.let { it as T }
    }
}
