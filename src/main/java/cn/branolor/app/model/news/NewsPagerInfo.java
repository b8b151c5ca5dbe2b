/*
 * News item fields with no accessors; only the news list of NewsPagerItemInfo is public.
 */
package cn.branolor.app.model.news;

import java.util.List;

public class NewsPagerInfo {
    private String coverPath;
    private String createTime;
    private String id;
    private String infoType;

    public List<NewsPagerItemInfo> news;

    private String title;
    private String typeName;
}
