/*
 * Callback that passes two flags, isCanBack and isCanGo, to the implementer.
 */
package dallalio.xinmi.zal.interfaces;

public interface IWebAddUpdateBackView {

    void updateWebBackView(boolean isCanBack, boolean isCanGo);
}
