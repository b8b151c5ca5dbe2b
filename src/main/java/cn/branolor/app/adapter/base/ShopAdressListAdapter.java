/*
 * Lists shipping addresses, one row per ShopAdressM, with name and phone, the full address, and a
 * default-address toggle with edit and delete actions. getView reuses rows through a tagged
 * ViewHolder and marks the default entry with a checked icon. Each of the three actions reports
 * only the row position to an optional callback, which the caller registers through the matching
 * setter. Both constructors load the two toggle icons before any row is drawn.
 */
package cn.branolor.app.adapter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.model.ShopAdressM;
import cn.branolor.app.singleton.DMApplication;

import java.util.List;

public class ShopAdressListAdapter extends DMListAdapter<ShopAdressM> {

    /**
     * Status value that marks an address as the default.
     */
    public static final String IS_DEFAULT_ADRESS = "1";

    /**
     * Shared by every row; loaded once in initDrawable rather than on each bind.
     */
    private Drawable checked, no_checked;// 是否默认地址

    private OnDefaultClickListener onDefaultClickListener = null;

    private OnDeleteClickListener onDeleteClickListener = null;

    private OnEditClickListener onEditClickListener = null;

    public ShopAdressListAdapter(Context context){
        super(context);
        initDrawable();
    }

    public ShopAdressListAdapter(Context context, List<ShopAdressM> datas) {
        super(context, datas);
        initDrawable();
    }

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so each icon is given its
     * natural minimum size here. Without these bounds the icons would not appear.
     */
    private void initDrawable(){
        checked = mContext.getResources().getDrawable(R.drawable.address_moren);
        checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
        no_checked = mContext.getResources().getDrawable(R.drawable.address_circle);
        no_checked.setBounds(0, 0, no_checked.getMinimumWidth(), no_checked.getMinimumHeight());
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shop_adress, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ShopAdressM adress = mData.get(position);

        viewHolder.tv_name_phone.setText(adress.getName() + "  " + adress.getPhone());
        // Province, city and street are joined with no separator.
        viewHolder.tv_adress.setText(adress.getProvinceName() + adress.getCityName() + adress.getAddress());

        // Calling equals on the constant handles a null status, which falls through to the
        // not-default style.
        if (IS_DEFAULT_ADRESS.equals(adress.getStatus())) {
            viewHolder.tv_default_choosed.setText("默认");
            viewHolder.tv_default_choosed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv_default_choosed.setCompoundDrawables(checked, null, null, null);
        } else {
            viewHolder.tv_default_choosed.setText("设为默认");
            viewHolder.tv_default_choosed.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            viewHolder.tv_default_choosed.setCompoundDrawables(no_checked, null, null, null);
        }

        // Each click handler captures the current position and reads its listener at click time,
        // so a listener set after binding still works. While a listener is null, clicks do
        // nothing.
        viewHolder.tv_default_choosed.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                if (onDefaultClickListener != null) {
                    onDefaultClickListener.onClick(position);
                }
            }

        });

        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                if (onEditClickListener != null) {
                    onEditClickListener.onClick(position);
                }
            }

        });

        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onClick(position);
                }
            }

        });

        return convertView;
    }


    /**
     * Can be called at any time; the next click uses the new listener.
     */
    public void setOnDefaultClickListener(OnDefaultClickListener listener) {
        this.onDefaultClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.onEditClickListener = listener;
    }

    public interface OnDefaultClickListener {
        void onClick(int position);
    }

    public interface OnDeleteClickListener {
        void onClick(int position);
    }

    public interface OnEditClickListener {
        void onClick(int position);
    }


    /**
     * ViewHolder
     */
    public class ViewHolder {

        TextView tv_name_phone;
        TextView tv_adress;
        TextView tv_default_choosed;
        TextView tv_edit;
        TextView tv_delete;

        /**
         * The five views are found once when a row is inflated.
         */
        public ViewHolder(View view) {
            tv_name_phone = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_name_phone);
            tv_adress = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_adress);
            tv_default_choosed = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_default_choosed);
            tv_edit = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_edit);
            tv_delete = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_delete);
        }
    }

}
