/*
 * Feeds a swipe-menu RecyclerView with followed projects (FollowProjectInfo), plus at most one
 * optional header view and one optional footer view. getItemViewType maps each position to header,
 * item or footer, onCompatCreateViewHolder builds the matching holder, and onBindViewHolder fills
 * only item rows. Data positions are offset by headViewSize, so getItem and the click positions
 * must account for the header. setDataList, setDataToAdapter and the add*View methods do not
 * refresh the list; only addData calls notifyDataSetChanged. setChangeGridLayoutManager reports
 * the header and footer flags once, so header and footer should be added before it is called.
 */
package cn.branolor.app.adapter.base.recycleView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.BaseRecyclerViewHolder;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.listener.OnItemClickListener;
import cn.branolor.app.model.attention.FollowProjectInfo;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>关注项目列表 <br>
 */
public class MenuAdapter extends SwipeMenuAdapter<BaseRecyclerViewHolder> {

	/**
	 * These three values are returned by getItemViewType and switched on in both
	 * onCompatCreateViewHolder and onBindViewHolder.
	 */
	protected static final int TYPE_HEADER = 0;  //说明是带有Header的；
	protected static final int TYPE_ITEM = 1;  //说明是不带有header和footer的；
	protected static final int TYPE_FOOT = 2;  //说明是带有footer的；

	protected int itemLayoutRes = -1;
	protected Context mContext;
	private OnItemClickListener mOnItemClickListener;
	protected View headView;
	protected View footView;
	/**
	 * 数据源
	 */
	private List<FollowProjectInfo> dataList = new ArrayList<>();
	protected int headViewSize = 0; /*headerview的数量：若存在，则为1；不存在则为0*/
	protected int footViewSize = 0; /*footerview的数量：若存在，则为1；不存在则为0*/
	protected boolean isAddFoot = false; //是否添加了foot
	protected boolean isAddHead = false; //是否添加了head
	/**
	 * The callback receives the header and footer flags at the moment it is set.
	 */
	private ChangeGridLayoutManagerSpance changeGridLayoutManager;


	public MenuAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * For example, 5 projects with both a header and a footer give 5 + 1 + 1 = 7 rows.
	 */
	@Override
	public int getItemCount() {
		/**
		 * 总数 = 数据数 + header数 + footer数
		 */
		return dataList.size() + headViewSize + footViewSize;
	}

	/**
	 * This inflates the project row for every view type. For header and footer types,
	 * onCompatCreateViewHolder ignores this view and wraps headView or footView instead.
	 */
	@Override
	public View onCreateContentView(ViewGroup parent, int viewType) {
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_project, parent, false);
	}

	/**
	 * TYPE_HEADER gets a plain holder over headView, TYPE_ITEM a DefaultViewHolder over
	 * realContentView. TYPE_FOOT gets a plain holder over footView.
	 */
	@Override
	public BaseRecyclerViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {

		BaseRecyclerViewHolder holder = null;
		View picNewsView = null;

		switch (viewType) {
			case TYPE_HEADER:
				picNewsView = headView;
				holder = new BaseRecyclerViewHolder(picNewsView);
				break;
			case TYPE_ITEM:
				picNewsView = realContentView;
				holder = new DefaultViewHolder(picNewsView);
				break;
			// There is no break here, so execution falls into default, which wraps footView in a
			// plain holder.
			case TYPE_FOOT:
				picNewsView = footView;
				// 继续执行 default 分支
			default:
				holder = new BaseRecyclerViewHolder(picNewsView);
				break;

		}
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
		// Only item rows are bound. Header and footer views keep whatever the caller put in them.
		switch (getItemViewType(position)) {
			case TYPE_HEADER:
				break;
			case TYPE_ITEM:
				DefaultViewHolder viewHolder = (DefaultViewHolder) holder;

				// The listener is handed to the holder on every bind, so a later
				// setOnItemClickListener takes effect as rows are rebound.
				viewHolder.setOnItemClickListener(mOnItemClickListener);

				// getItem subtracts the header. With a header present, list position 3 reads
				// dataList index 2.
				final FollowProjectInfo project = getItem(position);

				// The cover path goes through ImagePathUtil.formatPath. It is center-cropped, and
				// the default project image shows until the load finishes.
				Glide.with(mContext)
						.load(ImagePathUtil.formatPath(project.getCover()))
						.centerCrop()
						.placeholder(mContext.getResources().getDrawable(R.drawable.img_project_default)) //占位图
						.crossFade()
						.into(viewHolder.iv_icon);

				viewHolder.tv_title.setText(project.getProjectName());

				viewHolder.tv_state.setText(project.getStageName());

				// A stage name outside this list, or a null one, gets the layout's original
				// background.
				switch (project.getStageName() == null ? "" : project.getStageName()) {
					case "预热中":
						viewHolder.tv_state.getDelegate().setBackgroundColor(
								mContext.getResources().getColor(R.color.hoting_red));
						break;
					case "合投中":
						viewHolder.tv_state.getDelegate().setBackgroundColor(
								mContext.getResources().getColor(R.color.investing_blue));
						break;
					case "交割中":
						viewHolder.tv_state.getDelegate().setBackgroundColor(
								mContext.getResources().getColor(R.color.delivery_yellow));
						break;
					case "已完成":
						viewHolder.tv_state.getDelegate().setBackgroundColor(
								mContext.getResources().getColor(R.color.complete_green));
						break;
					case "已结束":
						viewHolder.tv_state.getDelegate().setBackgroundColor(
								mContext.getResources().getColor(R.color.finish_gray));
						break;
					case "融资成功":
						viewHolder.tv_state.getDelegate().setBackgroundColor(
								mContext.getResources().getColor(R.color.complete_green));
						break;
					default:
						// Restoring the colour captured in the holder's constructor keeps a
						// recycled row from keeping a previous project's stage colour.
						viewHolder.tv_state.getDelegate().setBackgroundColor(viewHolder.defaultStateColor);
						break;
				}
				viewHolder.tv_state.setText(project.getStageName());
				break;
			case TYPE_FOOT:
				break;

			default:
				break;
		}
	}

	/**
	 * With a header, a footer and 5 items, position 0 is TYPE_HEADER, position 6 is TYPE_FOOT and
	 * positions 1 to 5 are TYPE_ITEM. With a footer but an empty list and no header, position 0 is
	 * the footer.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = TYPE_ITEM;
		//通过对所有情况的遍历，得知都存在的情况不会存在，因为不会同时放2个headerview和2个footerview，所以if..else..if..else即可。
		if (headViewSize == 1 && position == 0) {
			type = TYPE_HEADER;
		} else if (footViewSize == 1 && position == getItemCount() - 1) {
			type = TYPE_FOOT;
		}
		return type;
	}

	/**
	 * Calling this again replaces the view, but headViewSize stays 1. The list is not refreshed
	 * here.
	 */
	public void addHeadView(View v) {
		headView = v;
		headViewSize = 1;
		isAddHead = true;
	}

	public void addFootView(View v) {
		footView = v;
		footViewSize = 1;
		isAddFoot = true;
	}


	/**
	 * Returns the adapter's own list object, so changes made by the caller change the rows shown.
	 */
	public List<FollowProjectInfo> getDataList() {
		return dataList;
	}

	/**
	 * Null or empty input is ignored, so an empty list never clears the rows. A non-empty list is
	 * stored by reference, not copied, and nothing is notified.
	 */
	public void setDataList(List<FollowProjectInfo> data) {
		if (data != null && data.size() != 0) {
			this.dataList = data;
		}
	}

	//清除原有数据，再赋值
	public void setDataToAdapter(List<FollowProjectInfo> data) {
		// Unlike setDataList, this keeps the same list object and copies the contents in. An empty
		// list clears it and null is ignored. The list is not notified.
		if (data != null) {
			dataList.clear();

			dataList.addAll(data);
		}
	}

	/**
	 * Counts only data rows, without header or footer.
	 */
	public int getCount() {
		return dataList.size();
	}

	/**
	 * The list is redrawn right away. A null argument throws from addAll.
	 */
	public final void addData(List<FollowProjectInfo> data) {
		dataList.addAll(data);
		notifyDataSetChanged();
	}


	/**
	 * 按列表位置取数据，需减去header数
	 */
	protected FollowProjectInfo getItem(int posstion) {
		return dataList.get(posstion - headViewSize);
	}

	/**
	 * 默认ViewHolder类
	 */
	public class DefaultViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

		ImageView iv_icon;
		TextView tv_title;
		OnItemClickListener mOnItemClickListener;
		RoundTextView tv_state;
		int defaultStateColor;

		/**
		 * The whole row is the click target. defaultStateColor is read from the inflated layout
		 * before any bind changes the state background, which gives the default branch in
		 * onBindViewHolder a colour to restore.
		 */
		public DefaultViewHolder(View view) {
			super(view);
			itemView.setOnClickListener(this);
			iv_icon = (ImageView) view.findViewById(R.id.item_attention_iv_icon);
			tv_title = (TextView) view.findViewById(R.id.item_attention_tv_title);
			tv_state = (RoundTextView) view.findViewById(R.id.tv_project_status);
			defaultStateColor = tv_state.getDelegate().getBackgroundColor();
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.mOnItemClickListener = onItemClickListener;
		}

		@Override
		public void onClick(View v) {
			// The reported position is the adapter position, which includes the header. With a
			// header, the receiver must subtract 1 to index getDataList().
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}

	/**
	 * Receives whether a header and a footer have been added.
	 */
	public interface ChangeGridLayoutManagerSpance {
		public void change(boolean isAddHeader, boolean isAddFoot);
	}

	/**
	 * change is invoked immediately with the current flags. A header or footer added afterwards is
	 * not reported. A null argument throws here.
	 */
	public void setChangeGridLayoutManager(ChangeGridLayoutManagerSpance changeGridLayoutManager){
		this.changeGridLayoutManager = changeGridLayoutManager;
		changeGridLayoutManager.change(isAddHead, isAddFoot);
	}


}
