/*
 * Holds one page of list results together with a total count, exposed to callers through two
 * getters.
 */
package cn.branolor.app.backend.request;

import java.util.List;

public class DMListReqRetWrapper<U> {
    public List<U> mDataList;
    public int mTotal;

    public List<U> getDataList() {
        return mDataList;
    }

    public int getTotal() {
        return mTotal;
    }

    public DMListReqRetWrapper(List<U> dataList, int total) {
        mDataList = dataList;
        mTotal = total;
    }
}
