/*
 * Global application holder; utilities assert it is non-null.
 */
package protections.lock.camoufla.utils

import android.app.Application

var myapplications: Application? = null
