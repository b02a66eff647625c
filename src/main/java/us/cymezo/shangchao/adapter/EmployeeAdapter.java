/*
 * Lists employees in a RecyclerView with sticky letter headers and filters them by name or pinyin.
 * Both header ids and header text come from the first character of each employee's pinyin field,
 * so rows with the same initial must be adjacent to share one header. EmployeeFilter snapshots the
 * list into allEmployees on its first run, matches against that snapshot, and publishResults swaps
 * the result in as the live list. Taps reach the EmployeeClickListener with the row's Employee
 * taken from the view tag.
 */
package us.cymezo.shangchao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.EmployeeClickListener;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PinyinConverter;

public class EmployeeAdapter extends RecyclerView.Adapter implements
        View.OnClickListener, Filterable, StickyHeaderAdapter {

    /**
     * The live list that every bind reads. The filter replaces it with its result list, and the
     * edit helpers at the bottom change it in place.
     */
    private List<Employee> employees;
    private LayoutInflater inflater;

    private EmployeeClickListener listener;
    /**
     * Filled once, from whatever employees holds on the first filtering. Later setEmployees calls
     * do not refresh it, so every later search runs against that first snapshot.
     */
    private ArrayList<Employee> allEmployees;

    /**
     * Guards the list copies taken in performFiltering, which Filter runs on a worker thread.
     */
    private final Object lock = new Object();
    private EmployeeFilter filter;

    public EmployeeAdapter(Context context, List<Employee> employees) {
        super();

        // Rejects null up front, because getItemCount and every bind read the list with no null
        // check.
        if (employees == null) {
            throw new IllegalArgumentException("list mut not be null");
        }

        inflater = LayoutInflater.from(context);
        this.employees = employees;

        for (int i = 0; i < employees.size(); i++) {
            Logger.logDebug("这是姓名" + employees.get(i).toString());
        }

    }

    public void setOnItemClickListener(EmployeeClickListener listener) {
        this.listener = listener;
    }


    public void setEmployees(List<Employee> employees) {
        Logger.print("更新adapter");

        // Sorts the caller's own list in place by Employee's natural order, so the caller sees the
        // new order too.
        Collections.sort(employees);
        this.employees = employees;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return employees.size();

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.contacts_item,
                parent, false);
        return new ContactViewHolder(v);
    }

    public void bindContact(ContactViewHolder holder, int position) {
        holder.nameText.setText(employees.get(position).getName());
        holder.avatarView.setImageURI(employees.get(position).getAvatar_url());
        holder.itemView.setTag(employees.get(position));
        holder.itemView.setOnClickListener(this);
    }

    /**
     * With 5 rows: position 0 gives 0, position 3 (3 + 2 == 5) gives 2, and positions 1, 2 and 4
     * give 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position + 2 == getItemCount()) {
            return 2;
        }

        return 1;
    }

    // 拼音首字母即分组编号
    @Override
    public long getHeaderId(int position) {
        // The id depends on the row alone, so every query of a row gives the same id. For
        // initials a, a, b the results are 'a', 'a', 'b'.
        long headerId = 0;

        // An empty list returns 0.
        if (employees.size() > 0) {
            // The id is the character's numeric code, for example 'z' gives 122. 'Z' and 'z'
            // therefore form separate groups. An empty pinyin string makes charAt throw.
            headerId = employees.get(position).pinyin.charAt(0);
        }

        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderViewHolder) holder, position);
    }

    public HeaderViewHolder createHeaderHolder(ViewGroup parent) {
        View v = inflater.inflate(
                R.layout.contacts_item_header,
                parent, false);
        return new HeaderViewHolder(v);
    }

    public void bindHeader(HeaderViewHolder holder, int position) {
        // Uses the same first character as getHeaderId, upper-cased, so a group with id 'z' is
        // titled "Z".
        holder.titleText.setText((employees.get(position).pinyin.charAt(0)+"").toUpperCase());
    }

    @Override
    public void onClick(View v) {
        // No null check: with no listener set, a tap throws a NullPointerException.
        listener.onEmployeeClick(v, (Employee) v.getTag());

    }


    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so allEmployees persists across
        // searches.
        if (filter == null) {
            filter = new EmployeeAdapter.EmployeeFilter();
        }
        return filter;
    }


    /**
     * Linear scan that returns the first row whose pinyin starts with c, or -1 if none does. For
     * initials a, b, b and c = 'b' it returns 1. The match is case-sensitive.
     */
    public int positionOfInitial(char c) {
        for (int i = 0; i < getItemCount(); i++) {
            if (employees.get(i).pinyin.charAt(0) == c) {
                return i;
            }
        }

        return -1;
    }

    public class EmployeeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();


            if (allEmployees == null) {
                synchronized (lock) {
                    // Copies the live list on the first run only; that copy is the base for this
                    // search and every later one.
                    allEmployees = new ArrayList<Employee>(employees);
                }
            }
            // A null or empty query returns a fresh copy of the whole snapshot, so later edits to
            // the shown list leave the snapshot untouched.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<Employee> list = new ArrayList<Employee>(allEmployees);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // The query is lowercased, then matched as a substring of the name's pinyin or of
                // the raw name. For example, "zh" keeps any name whose pinyin contains "zh".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<Employee> values = allEmployees;
                int count = values.size();

                ArrayList<Employee> newValues = new ArrayList<Employee>(count);

                for (int i = 0; i < count; i++) {
                    Employee value = values.get(i);

                    String str = value.getName();

                    Log.i("coder", "PinyinUtils.getAlpha(value.getUsername())"+PinyinConverter.toPinyin(str));
                    if (PinyinConverter.toPinyin(str).contains(prefixString)
                    || str.contains(prefixString)
                    ) {
                        newValues.add(value);
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // The result list becomes the live list before either branch runs, and both branches
            // end with a full redraw.
            employees = (List<Employee>) results.values;
            if (results.count > 0) {
                updateEmployees((List<Employee>) results.values);
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }



    /**
     * Turns the live list into newEmployees through single edits, each with its own notify call.
     * Removals run first, so insert indexes refer to a list already free of stale rows; moves then
     * fix the order. Example: live [A,B,C] and new [C,A]: B is removed, giving [A,C]; nothing is
     * added; A moves from 0 to 1, giving [C,A].
     */
    public void updateEmployees(List<Employee> newEmployees) {
        removeMissing(newEmployees);
        addMissing(newEmployees);
        moveChanged(newEmployees);

    }

    private void removeMissing(List<Employee> newEmployees) {
        // Walks backward so that removing index i does not shift indexes still to be visited.
        for (int i = employees.size() - 1; i >= 0; i--) {
            final Employee employee = employees.get(i);
            if (!newEmployees.contains(employee)) {
                removeItem(i);
            }
        }

    }

    private void addMissing(List<Employee> newEmployees) {
        final int employeeSize = newEmployees.size();
        for (int i = 0; i < employeeSize; i++) {
            final Employee employee = newEmployees.get(i);
            // contains relies on Employee.equals. The item is inserted at its index in the new
            // list, which can exceed the live size if earlier items are missing from it.
            if (!employees.contains(employee)) {
                insertItem(i, employee);
            }
        }
    }

    private void moveChanged(List<Employee> newEmployees) {
        for (int toPosition = newEmployees.size() - 1; toPosition >= 0; toPosition--) {
            final Employee employee = newEmployees.get(toPosition);
            final int fromPosition = employees.indexOf(employee);
            // Skips items that are absent or already at their target index.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Employee removeItem(int position) {
        final Employee employee = employees.remove(position);
        notifyItemRemoved(position);
        return employee;
    }

    public void insertItem(int position, Employee employee) {
        employees.add(position, employee);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing first, then inserting at toPosition, leaves the item at toPosition of the final
        // list, which is what notifyItemMoved expects.
        final Employee employee = employees.remove(fromPosition);
        employees.add(toPosition, employee);
        notifyItemMoved(fromPosition, toPosition);
    }


    static class ContactViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public SimpleDraweeView avatarView;

        public ContactViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.contact_name);
            avatarView = itemView.
                    findViewById(R.id.contact_headicon);
        }

    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public HeaderViewHolder(View itemView) {
            super(itemView);

            // The header layout's root must itself be a TextView, because the view is used as one
            // directly.
            titleText = (TextView) itemView;
        }
    }
}
