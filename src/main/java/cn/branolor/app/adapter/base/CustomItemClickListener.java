/*
 * Callback that receives a clicked item view and its adapter position.
 */
package cn.branolor.app.adapter.base;

import android.view.View;

public interface CustomItemClickListener {
    public void onItemClick(View v, int position);
}
