package protections.lock.camoufla.interfaces;

public interface IImageLockCallBack {

    /**
     * Reports what was entered: the drawn cells of the pattern ("1".."9" in order) or the typed
     * digits of the number password.
     */
    void imageLockPassWordBack(String passWord);
}
