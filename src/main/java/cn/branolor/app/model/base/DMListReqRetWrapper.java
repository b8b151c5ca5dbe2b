/*
 * Pairs a list of items with a total count, and both fields are public, so callers may bypass the
 * getters. The one-argument constructor leaves mTotal at 0, which getTotal then reports.
 */
package cn.branolor.app.model.base;

import java.util.List;

public class DMListReqRetWrapper<U> extends BaseM {
    public List<U> mDataList;

    public List<U> getDataList() {
        return mDataList;
    }

    public int mTotal;

    public int getTotal() {
        return mTotal;
    }

    public DMListReqRetWrapper(List<U> dataList) {
        mDataList = dataList;
    }

    public DMListReqRetWrapper(List<U> dataList, int total) {
        mDataList = dataList;
        mTotal = total;
    }


}
