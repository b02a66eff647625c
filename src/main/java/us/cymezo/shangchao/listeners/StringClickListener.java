/*
 * Callback reporting a clicked view together with its title string.
 */
package us.cymezo.shangchao.listeners;

import android.view.View;

public interface StringClickListener {
    void onStringClick(View view, String title);
}
