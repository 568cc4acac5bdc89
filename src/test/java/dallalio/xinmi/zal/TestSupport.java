/*
 * Resets the app's singletons between Robolectric tests. Each named static field is set to null by
 * reflection, so the next getter builds a fresh instance bound to the current test's application.
 * Call resetSingletons before the test first fetches any of these objects.
 */
package dallalio.xinmi.zal;

import java.lang.reflect.Field;

import dallalio.xinmi.zal.tools.ShearUtils;
import protections.lock.camoufla.dbmanager.MyDataBaseMessage;
import protections.lock.camoufla.privatewebviews.WebViewUrlData;
import protections.lock.camoufla.utils.AppShearData;
import protections.lock.camoufla.utils.ImageLockBack;

/** Robolectric keeps static fields between tests: the app's singletons hold the last test's application. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() {
        clear(ShearUtils.class, "mShearUtils");
        clear(MyDataBaseMessage.class, "dataBaseMessage");
        clear(AppShearData.class, "mAppShearData");
        clear(ImageLockBack.class, "mImageLockBack");
        clear(WebViewUrlData.class, "mWebViewUrlData");
    }

    /**
     * A renamed or missing field turns into an IllegalStateException, so the test fails at once
     * instead of running on stale state. The null target works because each field is static.
     */
    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
