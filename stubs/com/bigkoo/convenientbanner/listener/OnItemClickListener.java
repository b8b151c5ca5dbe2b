// Stand-in for convenientbanner's OnItemClickListener (library not served): told the data position
// of the banner page that was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
