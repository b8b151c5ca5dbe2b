/*
 * Sets a ListView or GridView to the full height of its content so it can sit inside a scrolling
 * parent. Each method builds every item view from the adapter, measures it and writes the total
 * into the view's layout params, which must already exist.
 */
package cn.branolor.app.helpers;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的 ListView / GridView 按内容撑开高度
 */
public class AbsViewUtils {

    /**
     * 高度设为所有行高与分割线之和
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter the height is left as it is.
        if (adapter == null) {
            return;
        }
        // Once the list is laid out, rows are measured with its width as a maximum; before layout
        // the width is 0, so they may be as wide as they need.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a fresh view for each row, so the cost
            // grows with the item count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: rows of 40, 50 and 60 px with a 2 px divider and no
        // padding give 150 + 2 * 2 = 154. An empty adapter gives just the padding.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * 高度设为各行（每行取最高的一项）与行间距之和
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        // A column count of 0 or less would divide by zero below, so the height is left unchanged.
        if (adapter == null || numColumns <= 0) {
            return;
        }
        int count = adapter.getCount();
        // Rounds up: 7 items in 3 columns make 3 rows.
        int rows = (count + numColumns - 1) / numColumns;
        // Each item is measured against one column's share of the grid width.
        int columnWidth = gridView.getWidth() > 0 ? gridView.getWidth() / numColumns : 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(columnWidth,
                columnWidth > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            // Row r covers items r * numColumns up to the next row's start or the item count, so
            // the last row may be short, e.g. only item 6 of 7.
            for (int i = row * numColumns; i < Math.min(count, (row + 1) * numColumns); i++) {
                View item = adapter.getView(i, null, gridView);
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
        }
        // getVerticalSpacing exists from API 16 on; older devices count no spacing.
        int verticalSpacing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? gridView.getVerticalSpacing() : 0;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + verticalSpacing * Math.max(rows - 1, 0)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
