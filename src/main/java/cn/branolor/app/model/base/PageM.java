package cn.branolor.app.model.base;

/**
 * Paging counters; each int field starts at zero until set.
 */
public class PageM extends BaseM {

    /**
     * current_page 当前页 total_page 总页数 per_page 每页行数 total_count 总记录数
     */

    private int current_page;
    private int total_page;
    private int per_page;
    private int total_count;

}
