package cn.branolor.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.R;
import cn.branolor.app.fragment.base.BaseFragment;

/**
 * The group (tribe) list of the chat screen. The IM service in this build keeps no groups, so the
 * list shows its empty state.
 */
public class TribeFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new TribeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_tribe, inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    protected void findViewByIDS() {
    }
}
