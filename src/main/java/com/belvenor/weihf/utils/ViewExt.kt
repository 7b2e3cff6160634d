/*
 * Shorthand click listener for views, and a null-or-empty text check.
 */
package com.belvenor.weihf.utils

import android.view.View

fun View.click(action: (View) -> Unit) = setOnClickListener(action)

fun isNotNull(text: String?) = !text.isNullOrEmpty()
