/*
 * Passes picker settings to PhotoPickActivity through the static picking slot, which the latest
 * build() call fills.
 */
package com.belvenor.weihf.ui.activity.carw

import android.app.Activity
import android.content.Intent

/** The avatar's photo picker: the Builder keeps the choices and build() opens PhotoPickActivity. */
object myPhotoPickConfig {
    const val GRID_SPAN_COUNT = 3
    const val MODE_PICK_MORE = 1

    /**
     * A later build() replaces it, so each picker uses the Builder that was current when it was
     * created.
     */
    var picking: Builder? = null

    /**
     * cameraImagePath is set only for camera shots; gallery picks leave it null.
     */
    class Photo(val originalPath: String, val cameraImagePath: String? = null)

    class Builder(private val activity: Activity?) {
        var imageLoader = GlideImageLoader()
        var spanCount = GRID_SPAN_COUNT
        var showCamera = false
        var callback: (List<Photo>) -> Unit = {}

        fun imageLoader(loader: GlideImageLoader) = apply { imageLoader = loader }
        fun spanCount(count: Int) = apply { spanCount = count }
        fun pickMode(mode: Int) = this
        fun maxPickSize(size: Int) = this
        fun setMimeType(type: Int) = this
        fun showCamera(show: Boolean) = apply { showCamera = show }
        fun clipCircle(clip: Boolean) = this
        fun showOriginal(show: Boolean) = this
        fun startCompression(compress: Boolean) = this
        fun setCallback(callback: (List<Photo>) -> Unit) = apply { this.callback = callback }

        fun build() {
            // Stored before the activity starts because PhotoPickActivity reads picking as it is
            // constructed; activity must be non-null.
            picking = this
            activity!!.startActivity(Intent(activity, PhotoPickActivity::class.java))
        }
    }
}
