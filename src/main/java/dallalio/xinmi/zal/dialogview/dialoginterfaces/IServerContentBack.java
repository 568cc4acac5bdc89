/*
 * Callback interface that delivers a single agreed-or-not boolean to its implementer.
 */
package dallalio.xinmi.zal.dialogview.dialoginterfaces;

public interface IServerContentBack {
    void serverContetBack(boolean isAgreed);
}
