/*
 * Click handler that only writes a fixed debug message through Logger.
 */
package us.cymezo.shangchao.Models;

import us.cymezo.shangchao.utils.Logger;

public class VIewClickEvent  {

    public void onClickEventListener() {
        Logger.logDebug("点击了按钮");
    }
}
