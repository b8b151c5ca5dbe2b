/*
 * Callback reporting a selected item by its integer index.
 */
package cn.branolor.app.widget.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
