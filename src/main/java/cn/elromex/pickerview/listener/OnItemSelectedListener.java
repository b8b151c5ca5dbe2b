/*
 * Single-method callback that receives the index of the chosen item.
 */
package cn.elromex.pickerview.listener;

/**
 * 选中回调
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
