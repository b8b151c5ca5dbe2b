/*
 * Feeds one RecyclerView home screen with five fixed rows (banner, notice, totals, star, project)
 * at positions 0 to 4, then a news title, the news items, a comment title and the comment items.
 * Each setter swaps in its data and notifies only the rows it owns. getItemViewType, the bind code
 * and the click handlers all map an adapter position back to a list index with the same offsets: 6
 * for news, and 7 plus the news count for comments. The three carousel rows reattach their pages
 * only when the pager is empty or holds a different list object. Taps on the notice, news,
 * comment, banner and project rows start WebPageActivity intents.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.model.home.HomeBanner;
import cn.branolor.app.model.home.HomeComment;
import cn.branolor.app.model.home.HomeNews;
import cn.branolor.app.model.home.HomeNotice;
import cn.branolor.app.model.home.HomeProject;
import cn.branolor.app.model.home.HomeStar;
import cn.branolor.app.model.home.HomeTotal;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder type is the generic ViewHolder so that one adapter can hold many holder classes;
 * onBindViewHolder casts each holder back according to its view type.
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 轮播图
     */
    private static final int TYPE_BANNER = 1;
    /**
     * These are the row view types returned by getItemViewType, and onCreateViewHolder and
     * onBindViewHolder switch on them, so a new row kind needs a value here plus a case in those
     * methods.
     */
    private static final int TYPE_NOTICE = 2;
    private static final int TYPE_TOTAL = 3;
    private static final int TYPE_STAR = 4;
    private static final int TYPE_PROJECT = 5;
    private static final int TYPE_NEWS_TITLE = 6;
    private static final int TYPE_NEWS = 7;
    private static final int TYPE_COMMENT_TITLE = 8;
    private static final int TYPE_COMMENT = 9;

    /**
     * The lists start empty rather than null so that getItemCount and the position offsets work
     * before any data arrives. The setters store the caller's list reference as is.
     */
    private List<HomeBanner> mBanners = new ArrayList<>();
    private List<HomeNotice> mNotices = new ArrayList<>();
    /**
     * Stays null until setTotal runs; until then the totals row is left unbound.
     */
    private HomeTotal mTotal;
    private List<HomeStar> mStars = new ArrayList<>();
    private List<HomeProject> mProjects = new ArrayList<>();
    private List<HomeNews> mNews = new ArrayList<>();
    private List<HomeComment> mComments = new ArrayList<>();

    private Context mContext;
    /**
     * Page opened when the notice row is tapped.
     */
    private final String noticeString = "https://www.crowdfund.example/info/noticelist.html";
    /**
     * Starts true, so the first startTurning call goes through and the first stopTurning call does
     * nothing.
     */
    private boolean stopTurning = true;
    public HomePageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Each fixed-row setter notifies only its own position (banner 0, notice 1, total 2, star 3,
     * project 4), matching getItemViewType.
     */
    public void setBanners(ArrayList<HomeBanner> bannerList) {
        mBanners = bannerList;
        notifyItemChanged(0);
    }
    public void setNotices(ArrayList<HomeNotice> noticeList) {
        mNotices = noticeList;
        notifyItemChanged(1);
    }
    public void setTotal(HomeTotal total) {
        mTotal = total;
        notifyItemChanged(2);
    }
    public void setStars(ArrayList<HomeStar> starList) {
        mStars = starList;
        notifyItemChanged(3);
    }
    public void setProjects(List<HomeProject> projectList) {
        mProjects = projectList;
        notifyItemChanged(4);
    }
    public void setNews(List<HomeNews> newsList) {
        // Old news rows are removed using the old count before the list is swapped, because the
        // count must describe what is currently shown; the new rows then go in at position 6. With
        // 3 old and 5 new items, rows 6 to 8 go, rows 6 to 10 arrive and the comment block shifts
        // down by 2.
        notifyItemRangeRemoved(6,mNews.size());
        mNews = newsList;
        notifyItemRangeInserted(6,mNews.size());
    }
    public void setComments(List<HomeComment> commentList) {
        // Comments begin after the news rows and the comment title, at 7 plus the news count; with
        // 4 news items that is position 11. The start uses the current news count, so it matches
        // the news rows already shown.
        notifyItemRangeRemoved(7+mNews.size(),mComments.size());
        mComments = commentList;
        notifyItemRangeInserted(7+mNews.size(),mComments.size());
    }
    public void stopTurning() {
        // Acts only on a change of state, so repeated calls neither toast nor rebind.
        // notifyItemRangeChanged(0,5) rebinds the fixed rows 0 to 4 but not the news title.
        if (!stopTurning) {
            DMToast.show("stop turning");
            stopTurning = true;
            notifyItemRangeChanged(0,5);
        }
    }
    public void startTurning() {
        // Mirrors stopTurning: it flips the flag once and rebinds the same five rows, which runs
        // the carousel binds again.
        if (stopTurning) {
            DMToast.show("startTurning turning");
            stopTurning = false;
            notifyItemRangeChanged(0,5);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null if viewType matches no case, and that null is what gets returned.
        BaseRecyclerViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_BANNER:
                view = inflater.inflate(R.layout.list_item_home_banner, parent, false);
                holder = new BannerViewHolder(view);
                break;
            case TYPE_NOTICE:
                view = inflater.inflate(R.layout.list_item_home_notice, parent, false);
                // The listener is attached at creation because the notice row always opens the
                // same page, whatever notices are bound.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(WebPageActivity.newIntent(mContext,
                                noticeString, "公告"));
                    }
                });
                holder = new NoticeViewHolder(view);
                break;
            case TYPE_TOTAL:
                view = inflater.inflate(R.layout.list_item_home_total, parent, false);
                holder = new TotalViewHolder(view);
                break;
            case TYPE_STAR:
                view = inflater.inflate(R.layout.list_item_home_star, parent, false);
                holder = new StarViewHolder(view);
                break;
            case TYPE_PROJECT:
                view = inflater.inflate(R.layout.list_item_home_project, parent, false);
                holder = new ProjectViewHolder(view);
                break;
            case TYPE_NEWS_TITLE:
                view = inflater.inflate(R.layout.list_item_home_title_news, parent, false);
                // Casts the context to MainActivity, so this row works only when the adapter was
                // built with that activity; any other context throws ClassCastException on tap.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)mContext).setCurrentIndex(1);
                    }
                });
                holder = new TitleViewHolder(view);
                break;
            case TYPE_NEWS:
                view = inflater.inflate(R.layout.list_item_home_news, parent, false);
                holder = new NewsViewHolder(view, new CustomItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Subtracting the six rows before the first news item turns the adapter
                        // position into a list index, so position 7 opens mNews.get(1).
                        int realPosition = position - 6;//减去标题的位置
                        if (mNews.size() > 0) {
                            mContext.startActivity(WebPageActivity.newIntent(mContext,
                                    mNews.get(realPosition).getExtra(), "资讯"));
                        }
                    }
                });
                break;
            case TYPE_COMMENT_TITLE:
                view = inflater.inflate(R.layout.list_item_home_title_comment, parent, false);
                holder = new TitleViewHolder(view);
                break;
            case TYPE_COMMENT:
                view = inflater.inflate(R.layout.list_item_home_comment, parent, false);
                holder = new CommentViewHolder(view, new CustomItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Comments start after six fixed rows, the news rows and the comment
                        // title. With 3 news items, position 10 gives 10 - 7 - 3 = 0, the first
                        // comment.
                        int realPosition = position - 7 - mNews.size();//减去标题的位置
                        if (mComments.size() > 0) {
                            HomeComment hc = mComments.get(realPosition);
                            // The comment id is made a string by concatenating it with an empty
                            // string, and it is passed with the project id.
                            mContext.startActivity(WebPageActivity.projectDetailGroupIntent(mContext,
                                    hc.getProjectId(), ""+hc.getId()));
                        }
                    }
                });
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, set from the position when the holder was
        // created. The title rows have no case because they carry no data.
        switch (holder.getItemViewType()) {
            case TYPE_BANNER:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                // Pages and the click listener are attached while the pager has no real items or
                // holds a different list. Later binds with the same list keep the pages it has.
                if (bannerViewHolder.convenientBanner.getViewPager().getAdapter().getRealCount() == 0
                        || bannerViewHolder.convenientBanner.getTag() != mBanners) {
                    bannerViewHolder.convenientBanner.setTag(mBanners);
                    bannerViewHolder.convenientBanner.setPages(
                            new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, mBanners);
                    // The handler reads the mBanners field at tap time, so it indexes the
                    // adapter's current list.
                    bannerViewHolder.convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            mContext.startActivity(WebPageActivity.newIntent(mContext,
                                    mBanners.get(position).getExtra(), "聚募"));
                        }
                    });
                }
                // Runs on every bind, including binds that kept the existing pages, with a 4000 ms
                // interval.
                bannerViewHolder.convenientBanner.startTurning(4000);
                break;
            case TYPE_NOTICE:
                NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
                noticeViewHolder.bind(mNotices);
                break;
            case TYPE_TOTAL:
                TotalViewHolder totalViewHolder = (TotalViewHolder) holder;
                if (mTotal != null) {
                    totalViewHolder.bind(mTotal, mContext);
                }
                break;
            case TYPE_STAR:
                StarViewHolder starViewHolder = (StarViewHolder) holder;
                // Same attach rule as the banner. The tag holds the list reference, so != is an
                // identity check: a new list object passed to setStars forces new pages even if
                // its contents are equal, while changes made inside the same list do not.
                if (starViewHolder.convenientBanner.getViewPager().getAdapter().getRealCount() == 0
                        || starViewHolder.convenientBanner.getTag() != mStars) {
                    starViewHolder.convenientBanner.setTag(mStars);
                    starViewHolder.convenientBanner.setPages(
                            new CBViewHolderCreator<StarBannerViewHolder>() {
                                @Override
                                public StarBannerViewHolder createHolder() {
                                    return new StarBannerViewHolder();
                                }
                            }, mStars);
                    // The star pages get an empty click handler, so taps on them do nothing.
                    starViewHolder.convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });

                    // Unlike the banner, the star pager starts turning only when its pages are
                    // attached.
                    starViewHolder.convenientBanner.startTurning(4000);
                }

                break;
            case TYPE_PROJECT:
                ProjectViewHolder projectViewHolder = (ProjectViewHolder) holder;
                // Same attach rule as the banner. There is no startTurning call here, so this
                // pager does not auto-turn.
                if (projectViewHolder.convenientBanner.getViewPager().getAdapter().getRealCount() == 0
                        || projectViewHolder.convenientBanner.getTag() != mProjects) {
                    projectViewHolder.convenientBanner.setTag(mProjects);
                    projectViewHolder.convenientBanner.setPages(
                            new CBViewHolderCreator<ProjectItemHolderView>() {
                                @Override
                                public ProjectItemHolderView createHolder() {
                                    return new ProjectItemHolderView();
                                }
                            }, mProjects);
                    projectViewHolder.convenientBanner.setOnItemClickListener(
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Records an analytics event named projects before opening the
                                    // project detail page with the tapped project's id, stage and
                                    // type.
                                    MobclickAgent.onEvent(DMApplication.getContext(), "projects");
                                    mContext.startActivity(WebPageActivity.newProjectDetailIntent(mContext,
                                            mProjects.get(position).getId(),
                                            mProjects.get(position).getStage(),
                                            mProjects.get(position).getType()));
                                }
                            });
                }
                break;
            case TYPE_NEWS:
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                // Same offset as the news click handler; position 6 binds mNews.get(0).
                int realNewsPosition = position - 6;//减去标题的位置
                if (mNews.size() > 0) {
                    newsViewHolder.bind(mNews.get(realNewsPosition), mContext);
                }
                break;
            case TYPE_COMMENT:
                CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                // Same offset as the comment click handler; the size check skips binding when the
                // list is empty.
                int realCommentPosition = position - 7 - mNews.size();//减去标题的位置
                if (mComments.size() > 0) {
                    commentViewHolder.bind(mComments.get(realCommentPosition), mContext);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The two title rows are always counted, so an empty feed still has seven rows: positions
        // 0 to 5 plus the comment title at 6.
        return 6 //banner, notice, total, star, project, news title
                + 1 //comment title
                + mNews.size()
                + mComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The comment title sits right after the news rows, at 6 plus the news count. With 3 news
        // items, the news rows fill 6 to 8 and the title is at 9.
        int newsIndex = 5;//资讯标题的位置
        int newsCount = mNews.size();
        int commentTitleIndex = newsIndex + 1 + newsCount;

        // Default for any position past the comment title. With no news, the newsCount > 0 test
        // fails, so position 6 is the title and positions 7 onward are comments.
        int itemViewType = TYPE_COMMENT;
        switch (position) {
            case 0:
                itemViewType = TYPE_BANNER;
                break;
            case 1:
                itemViewType = TYPE_NOTICE;
                break;
            case 2:
                itemViewType = TYPE_TOTAL;
                break;
            case 3:
                itemViewType = TYPE_STAR;
                break;
            case 4:
                itemViewType = TYPE_PROJECT;
                break;
            case 5:
                itemViewType = TYPE_NEWS_TITLE;
                break;
            default: {
                if (position == commentTitleIndex) {
                    itemViewType = TYPE_COMMENT_TITLE;
                } else if (newsCount > 0 && position < commentTitleIndex) {
                    itemViewType = TYPE_NEWS;
                }
                break;
            }
        }
        return itemViewType;

    }
}
