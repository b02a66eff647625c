package us.cymezo.shangchao.listeners;

/**
 * The three buttons of the navigation bar: left icon, right text and drawer icon.
 */
public interface LoadingListener {
    void onLeftClick();

    void onRightClick();

    void onDrawerClick();
}
