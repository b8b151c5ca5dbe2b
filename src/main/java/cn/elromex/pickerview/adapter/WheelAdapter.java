package cn.elromex.pickerview.adapter;

/**
 * Wheel adapter
 */
public interface WheelAdapter<T> {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets an item.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	T getItem(int index);
	
	/**
	 * Gets the index of an item.
	 * @param o the item
	 * @return the index of the item
	 */
	int indexOf(T o);
}
