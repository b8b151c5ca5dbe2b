/*
 * Callback through which a search result's new keyword or city/industry filter reaches a list
 * page.
 */
package cn.branolor.app.fragment.homepage.investment;

public interface FilterListener {
    void keyChange(String newKeyword);

    void typeChange(String cityID, String industryID);
}
