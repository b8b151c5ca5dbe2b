package cn.branolor.app.adapter.base.listview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of T; subclasses write getView. setData, addData and removeData
 * redraw the list.
 */
public abstract class DMListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public DMListAdapter(Context context) {
        this(context, null);
    }

    public DMListAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data != null ? data : new ArrayList<T>();
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the rows with a copy of data. Null clears them.
     */
    public void setData(List<T> data) {
        mData = data != null ? new ArrayList<T>(data) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void removeData(T item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
