package cn.branolor.app.fragment.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.branolor.app.R;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.fragment.base.back.FragmentBackHandler;

/**
 * Base of the app's fragments. Subclasses call createView in onCreateView and return mView;
 * their views are bound and looked up in findViewByIDS before createView returns.
 */
public abstract class BaseFragment extends Fragment implements FragmentBackHandler {

    protected View mView;
    protected Context mContext;
    protected AlertDialog baseDialog;

    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Inflates layoutRes into mView, binds the annotated views, then calls findViewByIDS.
     */
    protected View createView(int layoutRes, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        mView = inflater.inflate(layoutRes, container, false);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        mUnbinder = ButterKnife.bind(this, mView);
        findViewByIDS();
        return mView;
    }

    /**
     * Looks up the views of mView; called by createView.
     */
    protected abstract void findViewByIDS();

    @SuppressWarnings("unchecked")
    public <T extends View> T myFindViewsById(int id) {
        return (T) mView.findViewById(id);
    }

    /**
     * Shows the title in R.id.toolbar_title_center, the fragment's own if its layout has one,
     * otherwise the host activity's.
     */
    protected void setTitle(String title) {
        TextView titleView = mView == null ? null : (TextView) mView.findViewById(R.id.toolbar_title_center);
        if (titleView != null) {
            titleView.setText(title);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * Leaves this screen as the back key would.
     */
    protected void onBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Not handled here: the host activity goes on with its own back handling.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        DMRequestManager.cancelAll(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }
}
