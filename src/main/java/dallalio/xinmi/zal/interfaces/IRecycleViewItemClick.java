package dallalio.xinmi.zal.interfaces;

public interface IRecycleViewItemClick {

    /**
     * Reports a click on a list item by the group index the caller passes.
     */
    void recycleItemClick(int group);
}
