package cn.branolor.app.widget.pickerview.adapter;

/**
 * Wheel adapter
 *
 */
public interface WheelAdapter<T> {
	/**
	 * 获取Items的数量
	 */
	int getItemsCount();

	/**
	 * 获取Item对象
	 * @param index item's index
	 * @return 在给定索引中的item
	 */
	T getItem(int index);

	/**
	 * Returns index of item
	 * @param o the item
	 * @return the index of the item
	 */
	int indexOf(T o);
}
