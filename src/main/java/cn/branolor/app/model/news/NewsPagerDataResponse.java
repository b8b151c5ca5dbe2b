/*
 * Response holding an AllNews data object, a status and an info string, plus a public list of
 * NewsPagerDataResponse items and a total set by the constructor.
 */
package cn.branolor.app.model.news;

import java.util.List;

public class NewsPagerDataResponse {
    private AllNews data;

    /**
     * Prints data, status and info only; mDataList and mTotal are left out.
     */
    @Override
    public String toString() {
        return "NewsPagerDataResponse{" +
                "data=" + data +
                ", status=" + status +
                ", info='" + info + '\'' +
                '}';
    }

    public List<NewsPagerDataResponse> getDataList() {
        return mDataList;
    }

    public List<NewsPagerDataResponse> mDataList;

    public int getTotal() {
        return mTotal;
    }

    public int mTotal;

    public NewsPagerDataResponse(int total, List<NewsPagerDataResponse> dataList) {
        mTotal = total;
        mDataList = dataList;
    }

    private int status;
    private String info;

}
