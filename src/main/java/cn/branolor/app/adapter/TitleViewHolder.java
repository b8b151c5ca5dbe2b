/*
 * Wraps a title row's view without finding or binding any child views.
 */
package cn.branolor.app.adapter;

import android.view.View;

class TitleViewHolder extends BaseRecyclerViewHolder {

    public TitleViewHolder(View itemView) {
        super(itemView);
    }
}
