/*
 * Reports whether a window permission request succeeded.
 */
package protections.lock.camoufla.interfaces;

public interface IWindowRequestBack {

    void windowRequestPermissBack(boolean success);
}
