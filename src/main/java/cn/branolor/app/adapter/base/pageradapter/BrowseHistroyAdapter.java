/*
 * Binds browse-history entries to list rows that show a cover image and a project name. Inflated
 * rows are reused through a ViewHolder kept in each view's tag. Both constructors hand the
 * context, and optionally an initial list, to DMListAdapter, whose mData getView reads by
 * position.
 */
package cn.branolor.app.adapter.base.pageradapter;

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

public class BrowseHistroyAdapter extends DMListAdapter<BrowseHistoryM> {

  public BrowseHistroyAdapter(Context context) {
    super(context);
  }

  public BrowseHistroyAdapter(Context context, List<BrowseHistoryM> data) {
    super(context, data);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_browse_histroy, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }

    BrowseHistoryM histroy = mData.get(position);

    // A null entry leaves the recycled row's image and name as they were.
    if (histroy != null) {
      if (holder.iv_history_cover != null) {
        // Glide loads the cover asynchronously, fading it in over the history_bg placeholder; the
        // null check skips loading when the lookup found no image view.
        Glide.with(mContext).load(histroy.getCover()).crossFade().placeholder(R.drawable.history_bg)
            .into(holder.iv_history_cover);
      }

      holder.tv_history_name.setText(histroy.getProjectName());
    }
    return convertView;
  }

  public static class ViewHolder {
    ImageView iv_history_cover;
    TextView tv_history_name;

    public ViewHolder(View view) {
      iv_history_cover = (ImageView) DMApplication.MyFindViewsById(view, R.id.iv_history_cover);
      tv_history_name = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_history_name);
    }
  }
}
