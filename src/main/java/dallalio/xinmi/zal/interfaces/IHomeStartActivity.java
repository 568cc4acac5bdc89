package dallalio.xinmi.zal.interfaces;

/**
 * Implemented by the host screen. The meaning of isAll is set by the implementer.
 */
public interface IHomeStartActivity {

   void openActivity(boolean isAll);

}
