/*
 * Looks up a MIME type for a file extension, given without the dot, through Android's MimeTypeMap.
 */
package protections.lock.camoufla.prvatefilemanager;

import android.webkit.MimeTypeMap;

public class MimeUtils {

    /**
     * Null when the extension is unknown.
     */
    public static String guessMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
