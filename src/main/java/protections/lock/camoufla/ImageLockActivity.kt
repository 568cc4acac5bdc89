package protections.lock.camoufla

import android.app.Activity

import protections.lock.camoufla.interfaces.IImageLockCallBack
import protections.lock.camoufla.utils.ImageLockBack

/**
 * A screen with a lock input: only the screen in front takes what is entered (through ImageLockBack).
 */
abstract class ImageLockActivity : Activity(), IImageLockCallBack {

    override fun onResume() {
        super.onResume()
        ImageLockBack.getImageLockBack().addImageLockPassWordBack(this)
    }

    override fun onPause() {
        ImageLockBack.getImageLockBack().removeImageLockPassWordBack(this)
        super.onPause()
    }
}
