/*
 * Builds one page of the news section: a pull-to-refresh XListView filled from NewsApi for a
 * single NewsTitle category, where a tap opens the article in WebPageActivity. The constructor
 * inflates the view and sends the first request straight away, so a NewsPager is ready to be
 * placed in a ViewPager as soon as it exists. Every request asks for pageSize items starting at
 * index 0. A successful response goes to refreshUI, which creates the adapter on the first call
 * and after that either swaps its list or stops the load-more indicator. An error stops both
 * indicators. The inner adapter renders rows with a ViewHolder and loads cover images with Glide.
 */
package cn.branolor.app.fragment.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.backend.api.NewsApi;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.news.AllNews;
import cn.branolor.app.model.news.NewsTitle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 资讯简述页面
 */

public class NewsPager {
    /**
     * Every request starts at offset 0, so more items are fetched by growing pageSize rather than
     * by moving the offset.
     */
    private static final int index = 0;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * This grows by 10 on each load-more. The first request asks for 10 items, the first load-more
     * for 20, the second for 30, all from offset 0.
     */
    private int pageSize = 10;
    private String mLoadMoreUrl;
    private NewsTitle mNewsTitle;

    /**
     * The adapter rows use this to show the day an item was created.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private TextView textView;

    public static final String ID = "Id";
    public static final String INFO_TYPE = "InfoType";

    private String infoType;

    /**
     * 返回的view对象
     */
    private View mRootView;

    private NewsPagerListAdapter newsPagerListAdapter;
    private XListView mListView;

    public NewsPager(Context context, NewsTitle newsTitle) {
        mContext = context;
        mNewsTitle = newsTitle;
        initView();
        loadData(false);
    }

    /**
     * loadMore is passed on to refreshUI, which uses it to choose between only stopping load-more
     * and replacing the list.
     */
    private void loadData(boolean loadMore) {
        infoType = mNewsTitle.getTypeKey();
        // A type key of "9999" is sent as an empty string instead of being passed through.
        if (infoType.equals("9999")) {
            infoType = "";
        }
        // Both callbacks reach mListView, so initView must run before this call, as the
        // constructor ensures.
        NewsApi.getInstance().getAllNews(
                index,
                pageSize,
                infoType,
                new Response.Listener<DMListReqRetWrapper<AllNews>>() {
                    @Override
                    public void onResponse(
                            DMListReqRetWrapper<AllNews> response) {
                        Logger.d(String.valueOf(response == null ? null : response.getDataList()));
                        if (response != null)
                            refreshUI(response.getDataList(), loadMore);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error.toString());
                        // The error path cannot tell which gesture started the request, so it
                        // stops both indicators.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }
                }, this);
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.news_pager_layout, null);
        mListView = (XListView) mRootView.findViewById(R.id.lv);
        // This turns on the footer, and pulling it calls onLoadMore.
        mListView.setPullLoadEnable(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == mListView.getAdapter().getCount())
                    return; //最后一项为Footer，所以要屏蔽该项的点击
                AllNews clickItem = (AllNews) mListView.getAdapter().getItem(position);
                // The article is opened by its id and info type, not by a URL.
                mContext.startActivity(WebPageActivity.newNewsPagerDetailIntent(mContext, clickItem.getId(), clickItem.getInfoType()));


            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads with the current pageSize, so after load-mores a refresh
                // still fetches the larger count.
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                // Starting from 10, the first load-more requests items 0 to 19. That response then
                // goes through refreshUI with loadMore false and replaces the whole list.
                pageSize += 10;
                loadData(false);
                if (TextUtils.isEmpty(mLoadMoreUrl))
                    mListView.stopLoadMore();
            }
        });
    }

    public View getView() {
        return mRootView;
    }

    public String getTypeName() {
        return mNewsTitle.getTypeName();
    }

    /**
     * Returns the NewsTitle's type key unchanged.
     */
    public String setTypeKey() {
        return mNewsTitle.getTypeKey();
    }


    /**
     * The first response creates the adapter around the list and attaches it. Later responses
     * either only stop the load-more footer, or replace the adapter's list and stop the refresh
     * header.
     */
    public void refreshUI(List<AllNews> mDataList, boolean isLoadMore) {
        //显示
        if (newsPagerListAdapter == null) {
            newsPagerListAdapter = new NewsPagerListAdapter(mDataList);
            mListView.setAdapter(newsPagerListAdapter);
        } else {
            if (isLoadMore) {
                mListView.stopLoadMore();
            } else {
                newsPagerListAdapter.update(mDataList);
                mListView.stopRefresh();
            }

        }
    }

    /**
     * Holds the list it was given by reference. update swaps in a new list, and loadMore appends
     * to the held list, or adopts the new one when none is held yet.
     */
    public class NewsPagerListAdapter extends BaseAdapter {
        private List<AllNews> mAllNews;

        public NewsPagerListAdapter(List<AllNews> allNews) {
            mAllNews = allNews;
        }

        public void update(List<AllNews> allNews) {
            mAllNews = allNews;
            notifyDataSetChanged();
        }

        public void loadMore(List<AllNews> allNews) {
            if (mAllNews == null) {
                mAllNews = allNews;
            } else {
                mAllNews.addAll(allNews);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so an adapter built from a null response list shows
            // as empty.
            return mAllNews == null ? 0 : mAllNews.size();
        }

        @Override
        public Object getItem(int i) {
            return mAllNews.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A fresh view is inflated and tagged with a new holder. A recycled view already
            // carries its holder in the tag, so findViewById runs only once per view.
            if (view == null) {
                view = View.inflate(mContext, R.layout.news_pager_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_news_item_title = (TextView) view.findViewById(R.id.tv_news_item_title);
                viewHolder.tv_news_item_time = (TextView) view.findViewById(R.id.tv_news_item_time);
                viewHolder.tv_news_item_type = (TextView) view.findViewById(R.id.tv_news_item_type);
                viewHolder.news_image_icon = (ImageView) view.findViewById(R.id.news_image_icon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            AllNews allNews = mAllNews.get(i);
            viewHolder.tv_news_item_title.setText(allNews.getTitle());
            // createTime is in seconds and Date wants milliseconds, so a value of 2 becomes 2000
            // ms. The 1000L keeps the multiplication in long arithmetic.
            viewHolder.tv_news_item_time.setText(format.format(new Date(allNews.getCreateTime() * 1000L)));
            viewHolder.tv_news_item_type.setText(allNews.getTypeName());

            // Glide 加载图片简单用法
            Glide.with(mContext).load(ImagePathUtil.formatPath(allNews.getCoverPath())).centerCrop()
                    .placeholder(mContext.getResources().getDrawable(R.drawable.img_project_default))
                    .crossFade()
                    .into(viewHolder.news_image_icon);
            return view;
        }

        /**
         * 作用，节省加载View对象。把View对象视为一个整体，每次生成对象，并用viewHolder.这个类来关联这个对象，当这个对象需要的时候，就提取这个对象，并做出修改展示现在的结果
         */
        private class ViewHolder {
            public ImageView news_image_icon;
            public TextView tv_news_item_title;
            public TextView tv_news_item_time;
            public TextView tv_news_item_type;
        }
    }
}
