/*
 * Shows the page at ApiConfig.privacy through WebActivity's WebView.
 */
package com.belvenor.weihf.ui.activity.agreement

import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.ui.activity.WebActivity

class PrivateActivity : WebActivity(ApiConfig.privacy)
