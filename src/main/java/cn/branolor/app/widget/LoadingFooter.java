/*
 * Holds one inflated footer view for a paged list and switches its parts to match a state:
 * setState records the state and shows or hides the content block, the spinner and the text, and
 * getState returns the state last set. The constructor sets Idle, so a new footer starts with its
 * content hidden.
 */
package cn.branolor.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;

/**
 * Footer of a paged list. Idle shows nothing, Loading a spinner with "加载中…", TheEnd the end of
 * the list.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private View mView;
    private View mContent;
    private View mProgress;
    private TextView mText;
    private State mState;

    public LoadingFooter(Context context) {
        // Inflating with a null parent leaves the layout's root without layout params, so the list
        // that adds this view supplies its own.
        mView = LayoutInflater.from(context).inflate(R.layout.widget_loading_footer, null);
        mContent = mView.findViewById(R.id.loading_footer_content);
        mProgress = mView.findViewById(R.id.loading_footer_progress);
        mText = (TextView) mView.findViewById(R.id.loading_footer_text);
        setState(State.Idle);
    }

    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Idle falls to the default branch, which hides only mContent; the spinner and text keep
        // what the last state set, out of sight.
        switch (state) {
            case Loading:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mText.setText("加载中…");
                break;
            case TheEnd:
                mContent.setVisibility(View.VISIBLE);
                // TheEnd hides the spinner explicitly because a previous Loading left it visible.
                mProgress.setVisibility(View.GONE);
                mText.setText("没有更多了");
                break;
            default:
                mContent.setVisibility(View.GONE);
                break;
        }
    }
}
