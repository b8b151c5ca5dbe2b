/*
 * Lets a fragment tell its activity to show or hide the toolbar back button.
 */
package cn.branolor.app.ifpk;

/**
 * @desc 控制tool bar返回按钮的可见性
 */
public interface IfAcWithToolBar {
    void toggleToolBarBackButtonVisibility(boolean visibility);
}
