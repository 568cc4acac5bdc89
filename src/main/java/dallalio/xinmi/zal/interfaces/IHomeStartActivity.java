package dallalio.xinmi.zal.interfaces;

/**
 * Implemented by the host screen: isWxFile is true for the WeChat clean entry, false for the
 * junk clean entry.
 */
public interface IHomeStartActivity {

   void openActivity(boolean isWxFile);

}
