/*
 * WebView screen for a fixed address; subclasses supply it through the no-argument constructor
 * Android uses to start them.
 */
package com.belvenor.weihf.ui.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

open class WebActivity(private val url: String) : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).also { it.loadUrl(url) })
    }
}
