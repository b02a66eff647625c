package us.cymezo.shangchao.listeners;

import android.os.Bundle;

import us.cymezo.shangchao.Models.Employee;

/**
 * Lets a fragment talk to its host: pass a result, ask for a screen, report a screen gone, or hand
 * over a chosen employee.
 */
public interface EmployeeListener {
    void onResultReceived(Bundle result);

    void onPositionSelected(int position);

    void onPositionRemoved(int position);

    void onEmployeeSelected(Employee employee);
}
