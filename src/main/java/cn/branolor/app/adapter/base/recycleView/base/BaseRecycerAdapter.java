package cn.branolor.app.adapter.base.recycleView.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses give the row layout, the holder and the
 * binding; a tap on a row goes to onItemClick with the row's position. An optional foot view
 * (the list delegator's loading footer) is shown after the last row.
 */
public abstract class BaseRecycerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_FOOT = 1;

    protected Context mContext;
    protected OnItemClick onItemClick;
    protected View footView;
    private List<T> dataList = new ArrayList<>();

    public BaseRecycerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract BaseRecyclerViewHolder getViewHolder(View itemView);

    protected abstract int getItemLayoutRes();

    protected abstract void ItemVIewChange(BaseRecyclerViewHolder holder, int position);

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            // The foot view sits in a holder of its own, so a second foot holder (change
            // animations make one) can take it over.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseRecyclerViewHolder(container);
        }
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutRes(), parent, false);
        return getViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            ViewGroup container = (ViewGroup) holder.itemView;
            if (footView.getParent() != container) {
                if (footView.getParent() != null) {
                    ((ViewGroup) footView.getParent()).removeView(footView);
                }
                container.addView(footView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClick != null && pos != RecyclerView.NO_POSITION && pos < dataList.size()) {
                    onItemClick.onClick(pos);
                }
            }
        });
        ItemVIewChange(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (footView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return footView != null && position == dataList.size() ? TYPE_FOOT : TYPE_ITEM;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the rows with a copy of data. Null clears them.
     */
    public void setDataToAdapter(List<T> data) {
        if (data != dataList) {
            dataList.clear();
            if (data != null) {
                dataList.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addFootView(View v) {
        footView = v;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onClick(int position);
    }
}
