/*
 * A row holder for home screen section titles that holds no views of its own.
 */
package cn.branolor.app.adapter.base;

import android.view.View;

/**
 * 首页分类标题
 */
class TitleViewHolder extends BaseRecyclerViewHolder{
    public TitleViewHolder(View itemView) {
        super(itemView);
    }
}
