package cn.branolor.app.ifpk;

/**
 * @desc 控制底部bottom tab是否可见
 */
public interface IfAcWithBottomBar {
    /**
     * Passing true shows the bottom tab bar; passing false hides it.
     */
    void toggleBottomBarVisibility(boolean visibility);
}
