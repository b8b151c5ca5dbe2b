/*
 * Loads a list of areas, each with child subareas, from a JSON file and flattens it into parallel
 * name lists: one list of area names, and for each area a list of its child names. These lists
 * feed a two-level OptionsPickerView. Both constructors build the same lists; the second one also
 * finds the starting selection by matching area and subarea codes. When the user confirms a
 * choice, the picked indices are mapped back through the name lists and the loaded areas, so the
 * listener receives the name and code for each level.
 */
package cn.branolor.app.widget;

import android.content.Context;

import cn.branolor.app.helpers.JsonFileReader;
import cn.branolor.app.model.jsonfilemodel.Area;
import cn.branolor.app.model.jsonfilemodel.Subarea;
import cn.branolor.app.widget.pickerview.OptionsPickerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OptionPickerView {
    private OnSelectListener mOnSelectListener;
    /**
     * Index i holds the name of result.get(i), and option2.get(i) holds that area's child names in
     * the same order, so one index pair addresses both names and codes.
     */
    private ArrayList<String> option1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> option2 = new ArrayList<>();
    private OptionsPickerView optionsPickerView;

    /**
     * Kept after construction so the selection callback can look up codes by index; it stays null
     * if reading the file fails.
     */
    private List<Area> result = null;

    public OptionPickerView(String filepath, Context context, String type) {
        try {
            result = JsonFileReader.readFromJsonFile(filepath, context);
            for (Area area : result) {
                option1.add(area.getName());
                ArrayList<String> subareas = new ArrayList<>();
                for (Subarea subarea : area.getChildren()) {
                    subareas.add(subarea.getName());
                }
                option2.add(subareas);
            }
            optionsPickerView = new OptionsPickerView(context);
            optionsPickerView.setPicker(option1, option2, true);
            optionsPickerView.setTitle("选择城市");
            optionsPickerView.setSelectOptions(0, 0);
            optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if (null != mOnSelectListener) {
                        // The parameter option2 shadows the field, so
                        // OptionPickerView.this.option2 is needed to reach the name list; both
                        // indices come from the picker and index the lists built above.
                        mOnSelectListener.onSelect(option1.get(options1), result.get(options1).getCode(), OptionPickerView.this.option2.get(options1).get(option2), result.get(options1).getChildren().get(option2).getCode());
                    }
                }
            });
            optionsPickerView.setCyclic(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public OptionPickerView(String filepath, Context context, String pcode, String ccode) {
        try {
            result = JsonFileReader.readFromJsonFile(filepath, context);
            for (Area area : result) {
                option1.add(area.getName());
                ArrayList<String> subareas = new ArrayList<>();
                for (Subarea subarea : area.getChildren()) {
                    subareas.add(subarea.getName());
                }
                option2.add(subareas);
            }
            optionsPickerView = new OptionsPickerView(context);
            optionsPickerView.setPicker(option1, option2, true);
            optionsPickerView.setTitle("选择城市");

            // Both indices stay 0 when no area matches pcode, or when no child of the matching
            // area matches ccode. The loops never stop early, so with duplicate codes the last
            // match wins. Example: pcode matching area 3, whose child 5 matches ccode, gives (3,
            // 5); an unknown ccode gives (3, 0).
            int firstIndex = 0;
            int secondIndex = 0;
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getCode().equals(pcode)) {
                    firstIndex = i;
                    for (int j = 0; j < result.get(i).getChildren().size(); j++) {
                        if (result.get(i).getChildren().get(j).getCode().equals(ccode + "")) {
                            secondIndex = j;
                        }
                    }
                }
            }
            optionsPickerView.setSelectOptions(firstIndex, secondIndex);
            optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if (null != mOnSelectListener) {
                        mOnSelectListener.onSelect(option1.get(options1), result.get(options1).getCode(), OptionPickerView.this.option2.get(options1).get(option2), result.get(options1).getChildren().get(option2).getCode());
                    }
                }
            });
            optionsPickerView.setCyclic(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is read only when a selection is confirmed, so it can be set before or after
     * show(); while it is null, selections are not reported.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * 显示选项选择器
     */
    public void show() {
        // 读取文件失败时选择器未创建
        if (optionsPickerView != null) {
            optionsPickerView.show();
        }
    }

    public interface OnSelectListener {
        void onSelect(String option1, String code1, String option2, String code2);
    }
}
