/*
 * Lists shop addresses, marks the default one, and passes taps on each row's default, edit and
 * delete controls to listeners the caller sets. getView reuses rows through a ViewHolder kept in
 * the view's tag, fills the name, phone and address text, and picks checked or unchecked styling
 * by comparing the status with IS_DEFAULT_ADRESS. The two icons are loaded once per adapter and
 * shared by every row. A listener left null makes its tap do nothing.
 */
package cn.branolor.app.adapter;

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

public class ShopAdressListAdapter extends DMListAdapter<ShopAdressM>{

    private Drawable no_checked;
    private Drawable checked;
    private OnDefaultClickListener onDefaultClickListener = null;
    private OnDeleteClickListener onDeleteClickListener = null;
    private OnEditClickListener onEditClickListener = null;


    /**
     * 是否默认地址的状态值
     */
    public static final String IS_DEFAULT_ADRESS = "1";


    public ShopAdressListAdapter(Context context) {
        super(context);
        initDrawable();
    }

    public ShopAdressListAdapter(Context context, List<ShopAdressM> data) {
        super(context, data);
        initDrawable();
    }

    /**
     * setCompoundDrawables uses each drawable's own bounds, so both icons get bounds equal to
     * their minimum size here. Without this step they would be drawn with empty bounds.
     */
    private void initDrawable() {
        checked = this.mContext.getResources().getDrawable(R.drawable.address_moren);
        checked.setBounds(0,0,checked.getMinimumWidth(),checked.getMinimumHeight());
        no_checked = this.mContext.getResources().getDrawable(R.drawable.address_circle);
        no_checked.setBounds(0, 0, no_checked.getMinimumWidth(), no_checked.getMinimumHeight());
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries the ViewHolder that was set as its tag when it was first
        // inflated.
        if(convertView != null){
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shop_adress,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // The position must lie within mData.
        ShopAdressM adress = mData.get(position);
        // Two spaces separate the name from the phone. Province, city and detail address are
        // joined with no separator.
        viewHolder.tv_name_phone.setText(adress.getName()+"  "+adress.getPhone());
        viewHolder.tv_adress.setText(adress.getProvinceName()+adress.getCityName()+adress.getAddress());

        // Calling equals on the constant means a null status counts as not default.
        if(IS_DEFAULT_ADRESS.equals(adress.getStatus())){
            viewHolder.tv_default_choosed.setText("默认");
            viewHolder.tv_default_choosed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv_default_choosed.setCompoundDrawables(checked, null,null,null);
        }else{
            viewHolder.tv_default_choosed.setText("设为默认");
            viewHolder.tv_default_choosed.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            viewHolder.tv_default_choosed.setCompoundDrawables(no_checked, null,null,null);
        }

        // The click listeners are replaced on every bind, so each one captures the position the
        // row shows now and not a position from an earlier use of the recycled view.
        viewHolder.tv_default_choosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the tap happens, so a listener set after the rows were
                // bound still receives the tap.
                if(onDefaultClickListener!=null){
                    onDefaultClickListener.onClick(position);
                }

            }
        });

        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onEditClickListener!=null){
                    onEditClickListener.onClick(position);
                }
            }
        });

        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDeleteClickListener!=null){
                    onDeleteClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnDefaultClickListener(OnDefaultClickListener onDefaultClickListener) {
        this.onDefaultClickListener = onDefaultClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Caches the five child views of a row so that getView looks them up only when the row is
     * first inflated.
     */
    public class ViewHolder {
        TextView tv_name_phone;
        TextView tv_adress;
        TextView tv_default_choosed;
        TextView tv_edit;
        TextView tv_delete;

        public ViewHolder(View view) {
            tv_name_phone = DMApplication.MyFindViewsById(view, R.id.tv_name_phone);
            tv_adress = DMApplication.MyFindViewsById(view, R.id.tv_adress);
            tv_default_choosed = DMApplication.MyFindViewsById(view, R.id.tv_default_choosed);
            tv_edit=DMApplication.MyFindViewsById(view,R.id.tv_edit);
            tv_delete=DMApplication.MyFindViewsById(view,R.id.tv_delete);
        }
    }


    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }


    public interface OnDefaultClickListener{
        public void onClick(int position);
    }

    public interface OnDeleteClickListener{
        public void onClick(int position);
    }
    public interface OnEditClickListener{
        public void onClick(int position);
    }
}
