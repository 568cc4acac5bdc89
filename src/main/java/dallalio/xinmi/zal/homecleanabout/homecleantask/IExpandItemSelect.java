package dallalio.xinmi.zal.homecleanabout.homecleantask;

/**
 * childPosition -1 means the group title's select mark was tapped.
 */
public interface IExpandItemSelect {
    void expandItemClickSelect(int groupPosition, int childPosition);
}
