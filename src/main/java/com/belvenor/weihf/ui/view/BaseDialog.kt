/*
 * Builds an AlertDialog with a confirm button and an optional back button, but does not show it.
 */
package com.belvenor.weihf.ui.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** A confirm dialog; single leaves out the back button. */
object BaseDialog {
    fun create(
        context: Context?, title: String, message: String,
        confirm: String, onConfirm: ((DialogInterface) -> Unit)?,
        back: String, onBack: ((DialogInterface) -> Unit)?,
        cancelable: Boolean, cancelOnTouchOutside: Boolean, single: Boolean
    ): AlertDialog {
        // Each callback receives the dialog; a null callback still lets its button close it.
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(confirm) { dialog, _ -> onConfirm?.invoke(dialog) }
        // With single, back and onBack are ignored.
        if (!single) builder.setNegativeButton(back) { dialog, _ -> onBack?.invoke(dialog) }
        // cancelable governs the back key; touching outside is set separately on the built dialog.
        return builder.create().apply { setCanceledOnTouchOutside(cancelOnTouchOutside) }
    }
}
