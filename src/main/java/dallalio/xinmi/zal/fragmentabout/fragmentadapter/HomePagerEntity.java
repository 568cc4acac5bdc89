/*
 * Holder for one home list row; recycleItemType picks the title or content layout.
 */
package dallalio.xinmi.zal.fragmentabout.fragmentadapter;

/**
 * 首页列表数据
 */
public class HomePagerEntity {

    public int recycleItemType;

    public int leftResourceIcon;

    public String showText;

    public String detailText;
}
