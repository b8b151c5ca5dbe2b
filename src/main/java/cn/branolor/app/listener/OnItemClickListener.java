/*
 * Callback that reports a click on an item by its integer position.
 */
package cn.branolor.app.listener;

public interface OnItemClickListener {
    public void onItemClick(int position);
}
