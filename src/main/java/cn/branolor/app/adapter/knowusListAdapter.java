/*
 * Lists KnowUsM entries, with each row showing an image resource, a name and an introduction.
 * getView recycles rows through a ViewHolder kept in the view's tag, so it looks up child views
 * only when a row is first inflated. It reads the entry at the given position from mData.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.model.KnowUsM;
import cn.branolor.app.singleton.DMApplication;

public class knowusListAdapter extends DMListAdapter<KnowUsM> {

    public knowusListAdapter(Context context) {
        super(context);
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView != null){
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_know,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        KnowUsM knowUsM=mData.get(position);
        // The cover is a drawable resource id, so the image is set directly with no loading step.
        viewHolder.iv_item_cover.setImageResource(knowUsM.getCover_res());
        viewHolder.tv_item_name.setText(knowUsM.getName());
        viewHolder.tv_item_introduce.setText(knowUsM.getIntroudce());

        return convertView;
    }

    /**
     * Holds the row's three child views, which are looked up once in the constructor.
     */
    public class ViewHolder {

        ImageView iv_item_cover;
        TextView tv_item_name;
        TextView tv_item_introduce;
        public ViewHolder(View view) {
            iv_item_cover = DMApplication.MyFindViewsById(view, R.id.iv_item_cover);
            tv_item_name = DMApplication.MyFindViewsById(view, R.id.tv_item_name);
            tv_item_introduce=DMApplication.MyFindViewsById(view,R.id.tv_item_introduce);
        }
    }
}
