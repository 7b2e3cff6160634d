// Stand-in for the MMAlertDialog library (not served): a two-button dialog.
package com.mumu.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object MMAlertDialog {
    fun showDialog(
        context: Context?, title: String, message: String, negative: String, positive: String, cancelable: Boolean,
        onNegative: DialogInterface.OnClickListener, onPositive: DialogInterface.OnClickListener
    ): AlertDialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
        .setNegativeButton(negative, onNegative).setPositiveButton(positive, onPositive).show()
}
