/*
 * Callback that reports the outcome of an SD card request through isSuccess.
 */
package dallalio.xinmi.zal.interfaces;

public interface ISdCardRequestCallBack {

    void requestSdCaredCallBack(boolean isSuccess);

}
