package com.drarovan.branolor.backend.request;

import java.util.List;

/**
 * A wrapper for list response.
 * Used as the result type of {@link DMListRequest}
 * @param <U> type of the item inside the list
 */
public class DMListReqRetWrapper<U> {
    public List<U> getDataList() {
        return mDataList;
    }

    public int getTotal() {
        return mTotal;
    }

    public List<U> mDataList;
    public int mTotal;

    /**
     * mTotal carries the server's page total_count; a status "2" reply gives an empty list and 0.
     */
    public DMListReqRetWrapper(List<U> dataList, int total) {
        mDataList = dataList;
        mTotal = total;
    }
}
