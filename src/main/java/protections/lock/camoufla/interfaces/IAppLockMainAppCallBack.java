/*
 * Receives the system-app and other-app lists that AppLockBackData builds.
 */
package protections.lock.camoufla.interfaces;

import java.util.List;

import protections.lock.camoufla.applock.AppLockEntity;

public interface IAppLockMainAppCallBack {

    void systemAppCallBack(List<AppLockEntity> appList);

    void otherAppCallBack(List<AppLockEntity> appList);
}
