/*
 * Loads a file path or URL into an ImageView through Glide for the photo picker grid.
 */
package com.belvenor.weihf.ui.activity.carw

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

class GlideImageLoader {
    fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
