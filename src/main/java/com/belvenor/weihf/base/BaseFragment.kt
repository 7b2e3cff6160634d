/*
 * Base for pages that inflate a layout, set up views and then data, and refresh on later visits;
 * it also wraps a progress dialog.
 */
package com.belvenor.weihf.base

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates layoutId(), then initView() and initData(); start() each time the page shows again. */
abstract class BaseFragment : Fragment() {
    private var shown = false
    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reset on each new view so the first onResume after creation skips start(). initView runs
        // before initData so data code finds its views ready.
        shown = false
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Example: create then resume skips start(); a later pause then resume calls it.
        if (shown) start()
        shown = true
    }

    fun showLoading(activity: Activity?, text: String) {
        loading = ProgressDialog.show(activity, null, text)
    }

    fun hideLoading() {
        loading?.dismiss()
    }
}
