// Stand-in for UTDevice (not served): a stable id for this device, made once and kept.
package com.ut.device

import android.content.Context
import java.util.UUID

object UTDevice {
    fun getUtdid(context: Context): String {
        val sp = context.getSharedPreferences("utdid", Context.MODE_PRIVATE)
        return sp.getString("utdid", null) ?: UUID.randomUUID().toString().also { sp.edit().putString("utdid", it).apply() }
    }
}
