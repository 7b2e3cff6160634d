/*
 * Holds the two bottom tabs and swaps their fragments into R.id.container on each tap.
 */
package com.belvenor.weihf.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.belvenor.weihf.R
import com.belvenor.weihf.ui.activity.home.Home1Fragment
import com.belvenor.weihf.ui.activity.home.Home4Fragment
import com.belvenor.weihf.utils.click
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : FragmentActivity() {
    // One instance of each fragment is kept, so returning to a tab reuses it and builds only its
    // view again.
    private val tabs = listOf(Home1Fragment.newInstance(), Home4Fragment.newInstance())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tab1.click { show(0) }
        tab2.click { show(1) }
        // On recreation the manager restores the shown fragment itself, so show(0) runs only on a
        // fresh start.
        if (savedInstanceState == null) show(0)
    }

    private fun show(tab: Int) = supportFragmentManager.beginTransaction().replace(R.id.container, tabs[tab]).commit()
}
