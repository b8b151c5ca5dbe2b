/*
 * Callback notified on dismissal, receiving an argument typed as Object.
 */
package cn.branolor.app.widget.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object object);
}
