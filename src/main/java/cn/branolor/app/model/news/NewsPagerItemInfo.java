package cn.branolor.app.model.news;

/**
 * Element type of NewsPagerInfo.news. Nothing reads it.
 */
public class NewsPagerItemInfo {
}
