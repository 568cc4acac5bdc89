/*
 * Reports a tapped list row by its adapter position.
 */
package protections.lock.camoufla.interfaces;

public interface IRecycleItemClick {

    void recycleViewClickItem(int position);
}
