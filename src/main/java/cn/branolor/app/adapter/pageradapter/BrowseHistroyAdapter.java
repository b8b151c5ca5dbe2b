/*
 * Adapts the project browse-history list for a ListView on top of DMListAdapter, showing each
 * entry's cover and project name. Rows are recycled: a new row is inflated only when no
 * convertView is offered. Its ViewHolder is kept in the view's tag, so later binds skip the view
 * lookups.
 */
package cn.branolor.app.adapter.pageradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.model.project.BrowseHistoryM;
import cn.branolor.app.singleton.DMApplication;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 项目浏览历史适配器
 */
public class BrowseHistroyAdapter extends DMListAdapter<BrowseHistoryM>{
	public BrowseHistroyAdapter(Context context) {
		super(context);
	}
	public BrowseHistroyAdapter(Context context, List<BrowseHistoryM> data) {
		super(context, data);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView != null){
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			// Passing the parent with attachToRoot false applies layout params from the parent
			// without adding the row, since the ListView adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_browse_histroy, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		BrowseHistoryM histroy = mData.get(position);
		if(null != histroy){
			// Loads only if the layout provides the cover view, showing history_bg until the image
			// arrives.
			if(viewHolder.iv_history_cover != null){
				Glide
						.with(mContext)
						.load(histroy.getCover())
						.crossFade()
						.placeholder(R.drawable.history_bg)//加载预设图片
						.into(viewHolder.iv_history_cover);
			}
			viewHolder.tv_history_name.setText(histroy.getProjectName());
		}
		return convertView;
	}

	/**
	 * 历史浏览项目ViewHolder
	 */
	public static class ViewHolder{
		ImageView iv_history_cover;//项目封面
		TextView tv_history_name;//项目名字
		public ViewHolder(View view){
			this.iv_history_cover = DMApplication.MyFindViewsById(view, R.id.iv_history_cover);
			this.tv_history_name = DMApplication.MyFindViewsById(view, R.id.tv_history_name);
		}
	}
}
