/*
 * Lets the user type a reply to one comment-reply message, passed in the arguments under
 * KEY_COMMENT, and posts it with MessageApi.commentPlus. The message is read from the arguments in
 * onCreateView before the button listener is set, so a click always sees it. On success it goes
 * back and broadcasts ACTION_REFRESH_COMMENTLIST so MessageCommentListFragment reloads its list.
 */
package cn.branolor.app.fragment.homepage.message.inner.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.MessageApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.message.MessageCommentReplyM;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MessageReplyFragment extends BaseFragment {


	private EditText et_comment;
	private TextView tv_reply_btn;

	public static final String KEY_COMMENT = "key_comment";
	//接收的bean对象
	private MessageCommentReplyM object;
	private String content;

	@Override
	protected void findViewByIDS() {
		et_comment = (EditText) myFindViewsById(R.id.et_comment);
		tv_reply_btn = (TextView) myFindViewsById(R.id.tv_reply_btn);
	}

	/**
	 * Unlike the other newInstance methods, this uses the caller's bundle, which must hold the
	 * message under KEY_COMMENT.
	 */
	public static MessageReplyFragment newInstance(Bundle bundle) {
		MessageReplyFragment fragment = new MessageReplyFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(R.layout.fragment_comment_replay_edit, inflater, container, savedInstanceState);
		setTitle("回复评论");
		initFirst();
		initView();
		return mView;
	}

	private void initFirst(){
		// Expects a serializable MessageCommentReplyM under KEY_COMMENT; the message's project id,
		// id and root id are all needed when posting.
		object = (MessageCommentReplyM) getArguments().getSerializable(KEY_COMMENT);

	}

	private void initView(){
		tv_reply_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionComment();
			}
		});
	}

	private void actionComment(){
		content = et_comment.getText().toString();
		// Only zero-length text is rejected; text made only of spaces passes, because isEmpty
		// checks length alone.
		if (TextUtils.isEmpty(content)){
			DMToast.show("评论内容不能为空");
		} else {
			// The id and root id are turned into strings by appending "", so an id of 42 is sent
			// as "42".
			MessageApi.getInstance().commentPlus(object.getProjectId(), content, object.getId() + "", object.getRootId() + "", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DMToast.show("评论成功");
					onBack();
					// This broadcast is what makes the open comment list reload and show the new
					// reply.
					getActivity().sendBroadcast(new Intent(MessageCommentListFragment.ACTION_REFRESH_COMMENTLIST));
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
