/*
 * Shows a pull-to-refresh list of comment-reply messages and opens each item's detail URL in a web
 * page. The list is loaded through a command and an adapter handed to a RecyclerVIewDelegator.
 * While the view exists, a broadcast with ACTION_REFRESH_COMMENTLIST makes the delegator reload
 * from the top; MessageReplyFragment sends that broadcast after a reply succeeds. On creation it
 * also calls MessageApi.refreshMessage for a logged-in user, only logging success and passing
 * failures to DMNetErrorHandler.
 */
package cn.branolor.app.fragment.homepage.message.inner.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.ListDelegator.RecyclerVIewDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.adapter.base.recycleView.MessageCommentReplyAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.MessageApi;
import cn.branolor.app.backend.command.message.MessageCommmentReplayCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.message.MessageCommentReplyM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

public class MessageCommentListFragment extends BaseFragment {

	/**
	 * Public so other screens, such as MessageReplyFragment, can send the broadcast that reloads
	 * this list.
	 */
	public static final String ACTION_REFRESH_COMMENTLIST = "action_frfresh_commentlist";

	private SwipeRefreshLayout mSwipLayout;
	private RecyclerView mRecyclerView;
	private MessageCommmentReplayCommand mCommand;
	private MessageCommentReplyAdapter mAdapter;

	private RecyclerVIewDelegator<MessageCommentReplyM> mListDelegator;

	private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// mListDelegator is created in initViews, which runs before the receiver is
			// registered, so it is set whenever a broadcast arrives.
			mListDelegator.beginHeaderRefreshing();
		}
	};

	@Override
	protected void findViewByIDS() {
		mSwipLayout = (SwipeRefreshLayout) myFindViewsById(R.id.id_swipe);
		mRecyclerView = (RecyclerView) myFindViewsById(R.id.id_RecyclerView);
	}

	public static MessageCommentListFragment newInstance() {
		MessageCommentListFragment fragment = new MessageCommentListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(R.layout.fragment_comment_replay, inflater, container, savedInstanceState);
		setTitle("评论回复");
		initViews();
		initRefreshMessage();
		// Registered after initViews so the delegator exists; paired with the unregister in
		// onDestroyView.
		mContext.registerReceiver(mRefreshReceiver, new IntentFilter(ACTION_REFRESH_COMMENTLIST));
		return mView;
	}

	@Override
	public void onDestroyView() {
		// Without this the context would keep holding this receiver, and through it the fragment,
		// after the view is gone.
		mContext.unregisterReceiver(mRefreshReceiver);
		super.onDestroyView();
	}

	private void initViews() {
		mCommand = new MessageCommmentReplayCommand(mContext);
		mAdapter = new MessageCommentReplyAdapter(mContext);
		// The delegator ties together the recycler view, the swipe layout, the command that
		// fetches pages and the adapter that shows them.
		mListDelegator = new RecyclerVIewDelegator<>(mRecyclerView, mSwipLayout, mContext, mCommand, mAdapter);
		mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_comment);
		// Starts the first load, using the same call the broadcast receiver uses to reload.
		mListDelegator.beginHeaderRefreshing();
		mListDelegator.setDividerHeight(1);
		mListDelegator.setOnItemClickListener(new RecyclerVIewDelegator.OnItemClickListener<MessageCommentReplyM>() {
			@Override
			public void OnItemClick(MessageCommentReplyM item) {
				// TextUtils.isEmpty is true for both null and "", so a missing URL shows a toast
				// instead of opening an empty page.
				if (TextUtils.isEmpty(item.getDetailUrl())) {
					DMToast.show("详情页地址为空");
				} else {
					// The third argument is passed as an empty string.
					startActivity(WebPageActivity.newIntent(mContext, item.getDetailUrl(), ""));
				}
			}
		});
	}

	// 请求接口，刷新评论消息
	private void initRefreshMessage() {
		// With no logged-in user, no request is sent at all.
		if (DMApplication.getmMyselfUser() != null) {
			MessageApi.getInstance().refreshMessage(3, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Logger.d("评论消息刷新成功");
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					new DMNetErrorHandler().handleError(error, mContext);
				}
			}, this);
		}
	}

}
