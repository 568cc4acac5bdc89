package dallalio.xinmi.zal.homecleanabout;

/**
 * One junk file found by the scan.
 */
public class OnClickChildEntity {
    public String bottomFilePath;
    public String bottomFileName;
    public long bottomItemSize;
    public boolean bottomIsSelect;
}
