/*
 * Shows the signed-in employee's colleagues as a sorted list with sticky headers, pull-to-refresh,
 * a search box, a letter index bar and paging. setupViews builds the RecyclerView and adapter over
 * the shared employees list, then loadContacts fetches page 1. Each answer either clears that list
 * or appends to it, then hands it to the adapter. Scrolling down to the last row asks, after a 500
 * ms delay, for the next page if the last page came back full; refresh and every search edit start
 * again from page 1. Clicks reach the host activity through EmployeeListener, which onAttach sets
 * before onCreate uses it.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.DividerDecoration;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.Contract;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.Pages;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.adapter.EmployeeAdapter;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.listeners.EmployeeClickListener;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.ContactBinding;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.view.QuickIndexBar;

public class ContactFragment extends MyFragment implements EmployeeClickListener {

    /**
     * Host activity, cast in onAttach; it receives position changes, selected employees and
     * activity results.
     */
    private EmployeeListener listener;
    /**
     * Kept so the letter index can scroll a chosen position to the top.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Only passed, still empty, to bindContracts at setup; server pages are read into local lists
     * instead.
     */
    private List<Contract> contracts = new ArrayList<>();
    /**
     * The list the adapter is given: refreshes clear it, and each received page is appended as
     * copies of its employees.
     */
    private List<Employee> employees = new ArrayList<>();
    /**
     * Paging info from the last non-empty page; hasMorePages reads its per-page size from here.
     */
    private Pages pages;
    /**
     * Number of the last page that arrived; load-more asks for this plus one, and refresh or
     * search reset it to 1.
     */
    private int page = 1;
    private EmployeeAdapter adapter;
    private ContactBinding binding;
    /**
     * Row count of the last received page, compared with the page size to decide whether another
     * page may exist.
     */
    private int totalCount;
    /**
     * The latest colleagues request. Answers to earlier ones are dropped, as their list is stale.
     */
    private Call<ServerContent> contactsCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so listener is already set here.
        listener.onPositionRemoved(4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_contanct, container, false);
        // setupViews already sends the first request and reads the search box, so the binding must
        // be inflated before it runs.
        setupViews();
        setupSearch();
        return binding.getRoot();
    }

    private void setupViews() {
        binding.searchContact.clearFocus();
        binding.searchContact.setImeOptions(EditorInfo.IME_ACTION_DONE);
        binding.searchContact.setImeOptions(EditorInfo.IME_ACTION_GO);
        binding.searchContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either action only hides the keyboard; returning false lets the view's default
                // handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    hideKeyboard(getActivity());
                }
                return false;
            }
        });
        setupRefresh();
        // The adapter must exist before any response arrives, because onResponse passes the list
        // to it, so binding comes before the first load.
        bindContracts(contracts);
        loadContacts(page, true, false);
    }

    private void setupRefresh() {
        binding.srlContact.setColorSchemeResources(R.color.green_start);
        binding.srlContact.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 and replaces the list; the current search
                // text still applies.
                page = 1;
                loadContacts(page, true, false);
            }
        });
    }

    /**
     * Builds a new Employee from each contract's employee id, avatar, name and phone, and adds it
     * to the given list in order; an empty contracts list adds nothing.
     */
    private void appendEmployees(List<Contract> contracts, List<Employee> employees) {
        for (int i = 0; i < contracts.size(); i++) {
            Contract contract = contracts.get(i);
            Employee employee = contract.getEmployee();
            Employee copy = new Employee(employee.getId(), employee.getAvatar_url(),
                    employee.getName(), employee.getPhone_num());
            employees.add(copy);
        }
    }

    /**
     * Called once from setupViews: employees is cleared, refilled from the given contracts and
     * sorted. Pages that arrive later are appended in this code without another sort.
     */
    private void bindContracts(List<Contract> contracts) {
        employees.clear();
        appendEmployees(contracts, employees);
        Logger.logDebug("集合中的数量" + employees.size());
        Collections.sort(employees);
        DividerDecoration itemDecoration = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.line_gray)
                .build();

        layoutManager = new LinearLayoutManager(getActivity());
        binding.rvContact.setLayoutManager(layoutManager);
        binding.rvContact.addItemDecoration(itemDecoration);
        adapter = new EmployeeAdapter(getActivity(), employees);
        adapter.setOnItemClickListener(this);
        Logger.logDebug("adapter中的数量" + adapter.getItemCount());
        // Sticky headers take their grouping from the adapter; index 1 places this decoration
        // after the divider added above.
        StickyHeaderDecoration headersDecor = new StickyHeaderDecoration(adapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        binding.rvContact.setItemAnimator(animator);
        binding.rvContact.addItemDecoration(headersDecor, 1);
        binding.rvContact.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Direction of the latest scroll step, so a load starts only when the end is reached
            // while moving down.
            boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Example: with 20 rows, the last visible position 19 equals 20 - 1, and if the
                // last step had dy > 0 a load is queued once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lm.findLastVisibleItemPosition() == lm.getItemCount() - 1
                        && scrolledDown) {
                    Logger.logDebug("加载更多");
                    // hasMorePages is evaluated when the delayed task runs 500 ms later, so it
                    // reads the page data current at that moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMore(hasMorePages());
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = (dy > 0);
            }
        });
        binding.indexContact.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                Logger.logDebug("这是点击的字母" + letter);
                for (int i = 0; i < employees.size(); i++) {
                    // Finds the first employee whose pinyin initial, uppercased, equals the tapped
                    // letter. For example, pinyin "zhang" gives "Z", which matches "Z". The
                    // adapter then gives the row position for that initial.
                    if (letter.equals(("" + employees.get(i).pinyin.charAt(0)).toUpperCase())) {
                        int pos = adapter.positionOfInitial(employees.get(i).pinyin.charAt(0));
                        Logger.logDebug("点击了字母" + letter);
                        // A position of -1 means the adapter has no row for that initial, so
                        // nothing scrolls.
                        if (pos != -1) {
                            // Offset 0 puts that row at the top of the list.
                            layoutManager.scrollToPositionWithOffset(pos, 0);
                        }
                        // Only the first match is used, so each tap scrolls at most once.
                        break;
                    }
                }
            }

            @Override
            public void onTouchEnd() {

            }
        });
        binding.rvContact.setAdapter(adapter);
    }

    /**
     * Asks for page + 1; page advances only when that page arrives, so a failed request is asked
     * for again on the next load. The adapter is notified even when there are no more pages.
     */
    private void loadMore(boolean hasMorePages) {
        if (hasMorePages) {
            loadContacts(page + 1, false, false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A page exactly as long as the page size is taken to mean more may follow. Example: per_page
     * 20 with totalCount 20 gives true; 13 shows the finished toast and gives false. A per_page of
     * 0 gives false with no toast.
     */
    private boolean hasMorePages() {
        Logger.logDebug("请求结果中每页的数量" + pages.getPer_page());
        boolean hasMore = false;
        if (pages.getPer_page() != 0) {
            if (totalCount == pages.getPer_page()) {
                hasMore = true;
            } else {
                AppUtil.showShortToast("加载完毕");
            }
        }
        return hasMore;
    }

    private void setupSearch() {
        binding.searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The index bar is hidden while any search text is present and shown again once
                // the box is empty.
                if (!binding.searchContact.getText().toString().equals("")) {
                    binding.indexContact.setVisibility(View.GONE);
                } else {
                    binding.indexContact.setVisibility(View.VISIBLE);
                }
                // Every edit starts a new search from page 1 and replaces the list; contactsCall
                // keeps only the answer to the latest edit.
                page = 1;
                loadContacts(page, true, true);


            }
        });
    }

    @Override
    public void onEmployeeClick(View view, Employee employee) {
        // When mock locations are enabled the employee is not passed on; the host gets position 3
        // instead.
        if (AppUtil.isMockLocationEnabled(getActivity())) {
            listener.onPositionSelected(3);
        } else {
            listener.onEmployeeSelected(employee);
        }
    }

    /**
     * Parses a raw JSON string into ServerContent. A non-null contracts list replaces totalCount
     * and pages and is appended to employees; a null list only shows the finished toast.
     */
    private void showContracts(String data) {
        Gson gson = new Gson();
        ServerContent serverContent = gson.fromJson(data, ServerContent.class);
        List<Contract> contracts = serverContent.getContracts();

        if (contracts != null) {
            totalCount = contracts.size();
            pages = serverContent.getPages();
            appendEmployees(contracts, employees);
            adapter.setEmployees(employees);
        } else {
            AppUtil.showShortToast("数据加载完毕");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement EmployeeListener, or this cast throws
        // ClassCastException.
        listener = (EmployeeListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideKeyboard(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 94 with RESULT_OK is forwarded, as a Bundle holding 1 under a
            // fixed key; any other result is ignored.
            case 94:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragment传给打卡界面的Bundle的key值", 1);
                    listener.onResultReceived(bundle);
                }

                break;

            default:
                break;
        }
    }

    /**
     * With refresh true, the list is emptied before the request is sent, so the response replaces
     * it; otherwise results are appended. Only the latest request's answer is taken. The current
     * search text is always sent, so later pages keep the same filter.
     */
    private void loadContacts(int page, final boolean refresh, final boolean search) {
        if (refresh) {
            employees.clear();
        }
        // The stored employee ID is sent together with the page number and the current search
        // text.
        String employeeId = PrefsManager.getInstance().getString("员工的ID");
        Call<ServerContent> contentCall = RetroFactory.getInstance()
                .getColleagues(employeeId, page, binding.searchContact.getText().toString());
        Logger.logDebug(contentCall.request().url() + "_______");
        // Recorded before enqueue so each callback can compare its own call against the latest
        // one.
        contactsCall = contentCall;

        contentCall.enqueue(new Callback<ServerContent>() {

            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                // A newer request has replaced this one, so its answer is dropped and leaves the
                // spinner and the list alone.
                if (call != contactsCall) {
                    return;
                }
                dismissLoading();

                if (binding.srlContact != null) {
                    binding.srlContact.setRefreshing(false);
                }
                Logger.print("清除了原有的list");
                switch (response.code()) {
                    case 200:
                        Logger.logDebug("获取同事列表成功");
                        ContactFragment.this.page = page;
                        ServerContent serverContent = response.body();
                        List<Contract> contracts = serverContent.getContracts();
                        // An answer without a contracts list counts as an empty page.
                        if (contracts == null) {
                            contracts = new ArrayList<>();
                        }
                        // totalCount is updated even for an empty page, so hasMorePages then sees
                        // 0 and reports no more.
                        totalCount = contracts.size();
                        Logger.print(Arrays.toString(contracts.toArray()));
                        if (totalCount > 0) {
                            // pages is only replaced by a non-empty page.
                            pages = serverContent.getPages();
                            appendEmployees(contracts, employees);
                        } else {
                            // During a search an empty answer means no match; otherwise it means
                            // the end of the list.
                            if (search) {
                                AppUtil.showShortToast("未找到此人");
                            } else {
                                AppUtil.showShortToast("数据加载完毕");
                            }
                        }

                        break;
                    case 401:
                        logout();
                        break;
                    default:
                        AppUtil.showShortToastRes(R.string.servererror);
                        break;

                }
                // Runs after every status code, so the adapter always gets the current list,
                // including one emptied by refresh.
                adapter.setEmployees(employees);

            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                if (call != contactsCall) {
                    return;
                }
                dismissLoading();
                // Stale failures are dropped above; for the latest request a no-connection toast
                // is shown and the spinner stops.
                AppUtil.showShortToastRes(R.string.noconnection);
                if (binding.srlContact != null) {
                    binding.srlContact.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Takes messages whose obj is a Bundle carrying a status code and a JSON string. Cases 3, 98,
     * 99 and 2000 act on status 200 and call logout on 401; any other status does nothing in those
     * cases.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading indicator is dismissed for every message. msg.obj must be a Bundle for
            // every what value, since it is read before the switch.
            dismissLoading();
            Bundle bundle = (Bundle) msg.obj;
            int netState = bundle.getInt("存储handler.obj的bundle的int的key");
            switch (msg.what) {
                // Appends the page through showContracts.
                case 3:
                    if (netState == 200) {
                        String data = bundle.getString("handler.obj的bundle的string的key");
                        Logger.logDebug(data);
                        showContracts(data);

                    } else if (netState == 401) {
                        logout();
                    }
                    break;
                // Appends copies of each contract's employee without updating pages; unlike
                // showContracts, it needs a non-null contracts list.
                case 98:
                    if (netState == 200) {
                        String data = bundle.getString("handler.obj的bundle的string的key");
                        Gson gson = new Gson();
                        Logger.logDebug("原数量" + employees.size());
                        ServerContent serverContent = gson.fromJson(data, ServerContent.class);
                        totalCount = serverContent.getContracts().size();

                        for (int i = 0; i < serverContent.getContracts().size(); i++) {
                            Contract contract = serverContent.getContracts().get(i);
                            Employee employee = contract.getEmployee();
                            Employee copy = new Employee(employee.getId(), employee.getAvatar_url(),
                                    employee.getName(), employee.getPhone_num());
                            employees.add(copy);

                        }

                        adapter.setEmployees(employees);

                    } else if (netState == 401) {
                        logout();
                    }
                    break;
                // Replaces the list with the answer, and stops the refresh spinner whatever the
                // status.
                case 99:
                    if (netState == 200) {
                        String data = bundle.getString("handler.obj的bundle的string的key");
                        Gson gson = new Gson();

                        ServerContent serverContent = gson.fromJson(data, ServerContent.class);
                        totalCount = serverContent.getContracts().size();
                        employees.clear();
                        Logger.logDebug("返回的数量" + serverContent.getContracts().size());
                        for (int i = 0; i < serverContent.getContracts().size(); i++) {
                            Contract contract = serverContent.getContracts().get(i);
                            Employee employee = contract.getEmployee();
                            Employee copy = new Employee(employee.getId(), employee.getAvatar_url(),
                                    employee.getName(), employee.getPhone_num());
                            employees.add(copy);

                        }
                        Logger.logDebug("刷新后employees数量" + employees.size());
                        adapter.setEmployees(employees);
                        Logger.logDebug("刷新后adapter的数量" + adapter.getItemCount());
                    } else if (netState == 401) {
                        logout();
                    }
                    if (binding.srlContact != null) {
                        binding.srlContact.setRefreshing(false);
                    }

                    break;
                // Replaces the list like case 99, but leaves the spinner alone and shows the
                // not-found toast when the answer is empty.
                case 2000:
                    if (netState == 200) {
                        String data = bundle.getString("handler.obj的bundle的string的key");
                        Gson gson = new Gson();

                        ServerContent serverContent = gson.fromJson(data, ServerContent.class);
                        employees.clear();
                        totalCount = serverContent.getContracts().size();
                        Logger.logDebug("返回的数量" + serverContent.getContracts().size() + "\n" + data);
                        if (serverContent.getContracts().size() < 1) {
                            AppUtil.showShortToast("未找到此人");
                        }
                        for (int i = 0; i < serverContent.getContracts().size(); i++) {
                            Contract contract = serverContent.getContracts().get(i);
                            Employee employee = contract.getEmployee();
                            Employee copy = new Employee(employee.getId(), employee.getAvatar_url(),
                                    employee.getName(), employee.getPhone_num());
                            employees.add(copy);

                        }
                        adapter.setEmployees(employees);
                        Logger.logDebug(adapter.getItemCount() + "---------");
                    } else if (netState == 401) {
                        logout();
                    }
                    break;

                // Stops the refresh spinner and empties the list without reading the status.
                case 600:
                    if (binding.srlContact != null) {
                        binding.srlContact.setRefreshing(false);
                    }
                    if (employees != null) {
                        employees.clear();
                        adapter.setEmployees(employees);
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
