/*
 * Hosts a wallpaper list screen whose content depends on three extras set by makeIntent: type,
 * title and link. onCreate injects keyStorage, sets the header title, and wires the back and VIP
 * buttons. It then puts either a category fragment or a plain wallpaper list fragment into the
 * container. onResume hides the VIP button once premium is active.
 */
package com.ixdalor.ixdalor3d.screens.wallpaper_wrapper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixdalor.ixdalor3d.App
import com.ixdalor.ixdalor3d.R
import com.ixdalor.ixdalor3d.app_repository.KeyStorage
import com.ixdalor.ixdalor3d.screens.base.BaseActivity
import com.ixdalor.ixdalor3d.screens.vip.VipActivity
import com.ixdalor.ixdalor3d.screens.wallpapers.WallpapersFragment
import com.ixdalor.ixdalor3d.screens.wallpapers_live.CategoryWithWallpapersFragment

import javax.inject.Inject

class WallpapersWrapperActivity : BaseActivity() {

    companion object {

        val TAG = WallpapersWrapperActivity::class.java.simpleName
        /**
         * makeIntent and onCreate share these keys, so renaming one side breaks the other.
         */
        const val EXTRA_LINK = "link"
        const val EXTRA_TITLE = "title"
        const val EXTRA_TYPE = "type"
        fun makeIntent(
            context: Context,
            type: Int,
            title: String,
            link: String
        ): Intent {
            val intent = Intent(context, WallpapersWrapperActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_LINK, link)
            return intent
        }
    }

    @Inject
    lateinit var keyStorage: KeyStorage
    /**
     * Injection runs before super.onCreate, so keyStorage is set before onResume reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper)
        // A missing type falls back to 1. A missing title or link throws at the !!, so every
        // caller must pass both, even if empty.
        val type = intent.getIntExtra(EXTRA_TYPE, 1)
        val title = intent.getStringExtra(EXTRA_TITLE)!!
        val link = intent.getStringExtra(EXTRA_LINK)!!

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        // Type 1 uses a fixed 3D title, type 3 uses the given title, and type 2 uses a fixed live
        // title only when link is empty. Any other type keeps whatever the layout declares.
        when (type) {
            1 -> findViewById<TextView>(R.id.tvTitle).text = getString(R.string._3d)
            2 -> {
                if (link.isEmpty()) {
                    findViewById<TextView>(R.id.tvTitle).text = getString(R.string.live)
                } else {
                    findViewById<TextView>(R.id.tvTitle).text = title
                }
            }
            3 -> findViewById<TextView>(R.id.tvTitle).text = title
        }

        findViewById<ImageView>(R.id.ivVip).setOnClickListener {
            startActivity(VipActivity.makeIntent(this, false))
        }
        // This mirrors the title rule. For example, type 2 with link "" shows
        // CategoryWithWallpapersFragment, while type 2 with a non-empty link, or type 1 or 3,
        // shows WallpapersFragment built from type and link.
        if (type == 2 && link.isEmpty()) {
            supportFragmentManager.beginTransaction().replace(
                R.id.container,
                CategoryWithWallpapersFragment()
            ).commit()
        } else {
            supportFragmentManager.beginTransaction().replace(
                R.id.container,
                WallpapersFragment.newInstance(type, link)
            ).commit()
        }
    }

    /**
     * The check runs on every resume, so the button disappears after returning from VipActivity
     * with premium. Nothing here makes it visible again.
     */
    override fun onResume() {
        super.onResume()
        if (keyStorage.isHasPremium())
            findViewById<ImageView>(R.id.ivVip).visibility = View.GONE
    }

    /**
     * Back only finishes this activity, the same as the ivBack button.
     */
    override fun onBackPressed() {
        finish()
    }
}
