/*
 * Single-method callback that receives an untyped object when a dismissal happens.
 */
package cn.elromex.pickerview.listener;

/**
 * 销毁Dialog的回调接口
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
