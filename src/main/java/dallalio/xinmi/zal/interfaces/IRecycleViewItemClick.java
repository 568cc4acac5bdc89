package dallalio.xinmi.zal.interfaces;

public interface IRecycleViewItemClick {

    /**
     * Reports a click on a list item by the position the caller passes.
     */
    void recycleItemClick(int position);
}
