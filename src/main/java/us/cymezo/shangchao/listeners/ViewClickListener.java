/*
 * Callback reporting a clicked view together with an int label id.
 */
package us.cymezo.shangchao.listeners;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View v, int labelId);
}
