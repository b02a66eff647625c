/*
 * Callback reporting which view was clicked and the employee it shows.
 */
package us.cymezo.shangchao.listeners;

import android.view.View;

import us.cymezo.shangchao.Models.Employee;

public interface EmployeeClickListener {
    void onEmployeeClick(View view, Employee employee);
}
