/*
 * Offers the two vault categories, images and videos, and opens PrivateMyFileItemActivity for the
 * tapped one.
 */
package protections.lock.camoufla

import android.content.Intent
import android.os.Bundle
import android.view.View

import dallalio.xinmi.zal.BaseActivity
import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.tools.FileManangerUtils

import protections.lock.camoufla.utils.intentclasskey

/**
 * 加密文件: one entry per type the vault keeps, each opening PrivateMyFileItemActivity.
 */
class PrivateMainFileManager : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.private_main_file)
        findViewById<View>(R.id.private_main_back).setOnClickListener { finish() }
        findViewById<View>(R.id.private_image_item).setOnClickListener { startPrivateFileActivity(FileManangerUtils.IMAGES) }
        findViewById<View>(R.id.private_video_item).setOnClickListener { startPrivateFileActivity(FileManangerUtils.VIDEOS) }
    }

    /**
     * The FileManangerUtils type constant travels under intentclasskey. The item screen reads it
     * back with IMAGES as its default, so a missing extra shows images.
     */
    private fun startPrivateFileActivity(type: Int) {
        val itemIntent = Intent(this, PrivateMyFileItemActivity::class.java)
        itemIntent.putExtra(intentclasskey, type)
        startActivity(itemIntent)
    }
}
