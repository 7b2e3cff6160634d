/*
 * Image picker grid driven by the Builder that myPhotoPickConfig.picking holds. Gallery taps and
 * camera shots both end in pick, which hands one Photo to the Builder's callback and closes the
 * screen.
 */
package com.belvenor.weihf.ui.activity.carw

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.*
import android.widget.*
import com.belvenor.weihf.R
import com.belvenor.weihf.ui.activity.carw.myPhotoPickConfig.Photo
import com.belvenor.weihf.ui.activity.file.ALL
import com.belvenor.weihf.ui.activity.file.IMAGES
import com.belvenor.weihf.ui.activity.file.findFiles
import java.io.File

/** A grid of the device's images, the camera tile (null) first when asked for. */
class PhotoPickActivity : Activity() {
    /**
     * Read while the activity is constructed, so Builder.build must have stored a Builder first,
     * or this throws.
     */
    private val config = myPhotoPickConfig.picking!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Searches all external storage, newest first. With showCamera the list is [null,
        // files...], so each file sits one position later in the grid.
        val items = (if (config.showCamera) listOf(null) else emptyList()) + findFiles(ALL, IMAGES)
        setContentView(GridView(this).apply {
            numColumns = config.spanCount
            // Resource id 0 is never inflated, because getView builds the views itself.
            adapter = object : ArrayAdapter<File?>(context, 0, items) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                    (convertView as? ImageView ?: ImageView(context)).apply {
                        layoutParams = AbsListView.LayoutParams(-1, 300)
                        val file = items[position]
                        if (file == null) setImageResource(R.drawable.ic_camera)
                        else config.imageLoader.displayImage(context, file.path, this)
                    }
            }
            setOnItemClickListener { _, _, position, _ ->
                val file = items[position]
                // Request code 1; onActivityResult does not look at it.
                if (file == null) startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1)
                else pick(Photo(file.path))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap under "data"; a
        // cancel or an absent bitmap leaves the picker open.
        val shot = data?.extras?.get("data") as? Bitmap
        if (resultCode != RESULT_OK || shot == null) return
        // A timestamped name in the app's own pictures folder keeps successive shots apart.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        pick(Photo(file.path, file.path))
    }

    private fun pick(photo: Photo) {
        config.callback(listOf(photo))
        finish()
    }
}
