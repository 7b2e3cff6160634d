/*
 * Shows the page at ApiConfig.engineer through WebActivity's WebView.
 */
package com.belvenor.weihf.ui.activity.home

import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.ui.activity.WebActivity

class EngineerH5Activity : WebActivity(ApiConfig.engineer)
