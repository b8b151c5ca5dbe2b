/*
 * Callback for a tapped list item, giving the clicked view and its adapter position.
 */
package cn.branolor.app.adapter;

import android.view.View;

/**
 * 自定义 Item 点击事件
 */
public interface CustomItemClickListener {
    void onItemClick(View v, int position);
}
