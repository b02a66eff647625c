/*
 * Binds a list position to click handlers and forwards item and button clicks, with that position,
 * to the SelectionListener; setListener must be called before either click method.
 */
package us.cymezo.shangchao.Models;

import us.cymezo.shangchao.listeners.SelectionListener;

public class ClickEvent {

    private int position;
    private SelectionListener listener;
    public ClickEvent(int position) {
        this.position = position;
    }

    public void onClickListener(){
        listener.onItemClick(position);
    }

    public void onClickButtonListener(){
        listener.onButtonClick(position);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
