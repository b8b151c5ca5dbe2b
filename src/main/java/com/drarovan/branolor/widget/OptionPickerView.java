/*
 * Builds a two-column province and city picker from a JSON address file and reports the chosen
 * names and codes. Each constructor reads the file into a list of Area, copies the names into the
 * parallel lists option1 and option2, configures the library picker and preselects a row. The
 * second constructor finds that row by province and city code. On a selection, the callback turns
 * the two indices back into names from the lists and codes from result. It then calls the listener
 * held at that moment, so setOnSelectListener may come after construction but before show.
 */
package com.drarovan.branolor.widget;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.drarovan.branolor.helpers.JsonFileReader;
import com.drarovan.branolor.model.jsonfilemodel.Area;
import com.drarovan.branolor.model.jsonfilemodel.Subarea;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OptionPickerView {
    private OptionsPickerView optionsPickerView;
    private OnSelectListener mOnSelectListener;
    /**
     * One province name per Area, in file order; index i here, in option2 and in result all refer
     * to the same province.
     */
    private ArrayList<String> option1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> option2 = new ArrayList<>();
    /**
     * Kept after construction so the selection callback can map indices back to codes.
     */
    private List<Area> result = null;

    public interface OnSelectListener {
        void onSelect(String province,String provinceCode ,String city,String cityCode);
    }
    /**
     * 界面是根据一个Json文件生成的，此构造方法不传province和city，默认选中第一项
     * */
    public OptionPickerView(String filename ,Context context,String type){
        // If reading throws IOException, the exception is only printed and optionsPickerView stays
        // null, so a later show() does nothing.
        try {
            //从文件中获取地址信息
            result=JsonFileReader.readFromJsonFile(filename,context);
            for (Area r:result){
                option1.add(r.getName());
                ArrayList<String> citys=new ArrayList<>();
                for(Subarea subarea:r.getChildren()){
                    citys.add(subarea.getName());
                }
                option2.add(citys);
            }
            optionsPickerView=new OptionsPickerView(context);
            optionsPickerView.setPicker(option1,option2,true);
            optionsPickerView.setTitle("选择城市");
            optionsPickerView.setSelectOptions(0,0);
            optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if(mOnSelectListener!=null){
                        //option1 是选择的省份，option2是选择的城市的索引
                        mOnSelectListener.onSelect(
                                OptionPickerView.this.option1.get(options1),
                                result.get(options1).getCode(),
                                OptionPickerView.this.option2.get(options1).get(option2),
                                result.get(options1).getChildren().get(option2).getCode());
                    }
                }
            });
          // The wheels stop at their ends instead of wrapping around.
          optionsPickerView.setCyclic(false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 注意，这个地址选择没有第三级地址
     */
    public OptionPickerView(String filename ,Context context,String province,String city){
        try {
            //从文件中获取地址信息
            result=JsonFileReader.readFromJsonFile(filename,context);
            for (Area r:result){
                option1.add(r.getName());
                ArrayList<String> citys=new ArrayList<>();
                for(Subarea subarea:r.getChildren()){
                    citys.add(subarea.getName());
                }
                option2.add(citys);
            }
            optionsPickerView=new OptionsPickerView(context);
            optionsPickerView.setPicker(option1,option2,true);
            optionsPickerView.setTitle("选择城市");
            // Both default to the first row if the codes are not found. Example: a province equal
            // to the code of result.get(2) and a city equal to the code of its child at index 1
            // give setSelectOptions(2, 1).
            int index1=0,index2=0;
            for (int i=0;i<result.size();i++){
                if(result.get(i).getCode().equals(province)){
                    index1=i;
                    // The loops don't break, so with repeated codes the last match wins; the city
                    // is searched only under the matching province, so a city code from another
                    // province leaves index2 unchanged, normally 0.
                    for (int j=0;j<result.get(i).getChildren().size();j++){
                        // ""+city turns a null city into text instead of throwing.
                        if(result.get(i).getChildren().get(j).getCode().equals(""+city)){
                            index2 = j;
                        }
                    }
                }
            }
            optionsPickerView.setSelectOptions(index1,index2);
            optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if(mOnSelectListener!=null){
                        //option1 是选择的省份，option2是选择的城市的索引
                        mOnSelectListener.onSelect(
                                OptionPickerView.this.option1.get(options1),
                                result.get(options1).getCode(),
                                OptionPickerView.this.option2.get(options1).get(option2),
                                result.get(options1).getChildren().get(option2).getCode());
                    }
                }
            });
            optionsPickerView.setCyclic(false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier listener; null stops further callbacks.
     */
    public void setOnSelectListener(OnSelectListener listener) {
       mOnSelectListener=listener;
    }

    /**
     * Does nothing unless the constructor read the file successfully.
     */
    public void show() {
        if (optionsPickerView != null) {
            optionsPickerView.show();
        }
    }
}
