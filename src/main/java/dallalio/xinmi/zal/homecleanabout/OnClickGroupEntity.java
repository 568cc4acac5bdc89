package dallalio.xinmi.zal.homecleanabout;

/**
 * One clean group (a FileManangerUtils clean type); its size is the sum of its children.
 */
public class OnClickGroupEntity {
    public String titleText;
    public boolean titleIsSelect;
}
