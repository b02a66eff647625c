/*
 * Single callback run when the user confirms an action; it takes no arguments.
 */
package us.cymezo.shangchao.listeners;

public interface ConfirmListener {
    void onConfirm();
}
