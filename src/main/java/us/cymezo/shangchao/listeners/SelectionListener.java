package us.cymezo.shangchao.listeners;

/**
 * Clicks on a company list item (the item, or its button) by position.
 */
public interface SelectionListener {
    void onItemClick(int position);

    void onButtonClick(int position);
}
