// Stand-in for Alibaba mobileim's conversation list (IM SDK not served): the IM service of the stand-in
// has no server, so the conversations are the tribes (groups) whose chat was opened on this device, one
// row each, a tap opening its chat; with none the list says so.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ConversationFragment extends Fragment {

    private List<Long> tribes;

    static ConversationFragment newInstance(List<Long> tribes) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.tribes = tribes;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (tribes == null || tribes.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setGravity(Gravity.CENTER);
            empty.setText("暂无会话");
            return empty;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (final long tribeId : tribes) {
            TextView row = new TextView(getContext());
            row.setText("讨论组 " + tribeId);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(TribeChattingActivity.newIntent(getContext(), tribeId));
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }
}
