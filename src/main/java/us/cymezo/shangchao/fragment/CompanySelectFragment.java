/*
 * Lists employers from the server page by page and lets the user search them by name and sign a
 * contract with one. loadEmployers serves the first load, pull-to-refresh (page 1, replacing the
 * list) and load-more (the next page, appended). CompanySelectCallback reloads page 1 on every
 * change to the search text. These share the employers list, page, count and pages. count is the
 * size of the last page, and isPageFull compares it with per_page to decide whether another page
 * may exist. Tapping an item toggles its details, and its button creates a contract through
 * createContract.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.Contract;
import us.cymezo.shangchao.Models.Employer;
import us.cymezo.shangchao.Models.Pages;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.adapter.EmployerAdapter;
import us.cymezo.shangchao.adapter.RecyclerItemAnimator;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.CompanySelectBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.listeners.SelectionListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.PunchDatabase;

public class CompanySelectFragment extends MyFragment implements View.OnClickListener,SelectionListener {

    private CompanySelectBinding binding;
    private EmployeeListener listener;

    private Pages pages;
    private List<Employer> employers = new ArrayList<>();
    private EmployerAdapter employerAdapter;

    /**
     * page is the last page requested; count is the number of items in the last page received, or
     * 1 after an error.
     */
    private int page = 1;
    private int count;
    /**
     * These lengths let the empty-result search tell typing from deleting.
     */
    private int lastSearchLength;
    private int searchLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_company_select,container,false);
        binding.setHandler(new CompanySelectCallback());
        // setupViews uses the listener set in onAttach and starts the first load. After it, the
        // punch database is emptied each time the view is created.
        setupViews();

        //清空数据库punch
        PunchDatabase.getInstance().deleteAll();

        return binding.getRoot();
    }

    private void setupViews() {
        createProgressHud();

        listener.onPositionRemoved(2);

        binding.etCompanyName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // This replaces the DONE option set just above, so GO is what the keyboard offers. The
        // listener handles both and returns false so the default action still runs.
        binding.etCompanyName.setImeOptions(EditorInfo.IME_ACTION_GO);
        binding.etCompanyName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    hideKeyboard(getActivity());
                }
                return false;
            }
        });

        //刷新监听
        setupRefresh();

        //创建公司
        binding.txtCreateCompany.setOnClickListener(this);
        binding.txtCreateCompanyBig.setOnClickListener(this);

        //RecyclerView的监听
        binding.rvSelectCompany.setLayoutManager(new LinearLayoutManager(getContext()));
        employerAdapter = new EmployerAdapter(employers,getActivity());
        employerAdapter.setClickListener(this);
        binding.rvSelectCompany.setAdapter(employerAdapter);

        //设置item变化时的动画特效
        binding.rvSelectCompany.setItemAnimator(new RecyclerItemAnimator());

        //检测recyclerView是否滑动到底部
        binding.rvSelectCompany.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // This records whether the most recent scroll movement was downward.
            boolean scrolledDown = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager lm = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Loading more needs three things: scrolling has stopped, the last item is
                // visible, and the last movement was down. A short list that fits on screen
                // therefore never triggers it, because dy never goes above zero.
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&lm.findLastVisibleItemPosition()==lm.getItemCount()-1&&scrolledDown){
                    Logger.logDebug("加载更多");
                    loadMoreIfTriggered(isPageFull());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        });

        //首次默认加载
        loadEmployers(binding.etCompanyName.getText().toString(),true,page);
    }

    private void setupRefresh() {
        binding.srlCompanySelect.setColorSchemeResources(R.color.green_start);
        binding.srlCompanySelect.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1, and the true flag makes loadEmployers
                // replace the list instead of appending to it.
                page = 1;
                binding.llCreateCompanyBig.setVisibility(View.GONE);
                loadEmployers(binding.etCompanyName.getText().toString(),true,page);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (EmployeeListener)activity;
    }

    private void loadMoreIfTriggered(boolean trigger) {
        if (trigger){
            Logger.logDebug("加载更多已经开始请求");
            // page is advanced before the request, so the next load-more asks for the page after
            // this one.
            page++;
            loadEmployers(binding.etCompanyName.getText().toString(),false,page);
        }
    }

    private boolean isPageFull () {
        // With per_page 15, a last page of 15 items allows page 2 to be requested; 7 items stops
        // paging. After an error count is 1, which stops paging unless per_page is 1.
        return count == pages.getPer_page();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_create_company:
                listener.onPositionSelected(4);
                break;
            case R.id.txt_create_company_big:
                listener.onPositionSelected(4);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        //RecyclerView 的item被点击了,在adapter中会设置监听器监听item的点击事件
        if (employers.get(position).isShowDetails()){
            // This flips the flag, and only this item is redrawn.
            employers.get(position).setShowDetails(false);
        }else {
            employers.get(position).setShowDetails(true);
        }

        //通知recyclerView该item已经被改变
        employerAdapter.notifyItemChanged(position);
    }

    @Override
    public void onButtonClick(int position) {
        // The request uses the id of the employer in the tapped row.
        RetroFactory.getInstance().createContract(employers.get(position).getId()).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                // Only 201 counts as success. The contract and its employer are saved, and the
                // host is given an empty Bundle.
                if (response.code()==201) {
                    Contract contract = response.body().getContract();
                    PrefsManager.getInstance().saveContract(contract);
                    PrefsManager.getInstance().saveEmployer(contract.getEmployer());

                    Bundle bundle = new Bundle();
                    listener.onResultReceived(bundle);

                    //Punch数据库清空
                    PunchDatabase.getInstance().deleteAll();

                    Logger.logDebug("创建合约成功");
                }else if (response.code()==401) {
                    logout();
                }else {
                    AppUtil.showShortToastRes(R.string.servererror);
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
            }
        });
    }

    /**
     * When isInit is true, the list is replaced by this page; otherwise the page is appended to
     * it.
     */
    private void loadEmployers(String searchContent, final boolean isInit, int page) {
        RetroFactory.getInstance().getEmployerList(page,searchContent).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                if (binding.srlCompanySelect!=null) {
                    binding.srlCompanySelect.setRefreshing(false);
                }

                Logger.logDebug("返回码"+response.code());
                if (isInit){
                    // The list is cleared before the status is checked. So an initial load that
                    // gets a 4xx other than 401 leaves the list empty with no message.
                    employers.clear();
                }

                if (response.code()==200){
                    ServerContent serverContent = response.body();
                    // Appending relies on getEmployers returning the items of this page only.
                    employers.addAll(serverContent.getEmployers());
                    pages = serverContent.getPages();
                    count = serverContent.getEmployers().size();
                    Logger.logDebug("返回公司的数量"+employers.size());
                }else if (response.code()==401){
                    logout();
                }else if (response.code()>=500){
                    AppUtil.showShortToastRes(R.string.servererror);
                    // An error sets count to 1 so that isPageFull turns false and scrolling stops
                    // asking for more.
                    count = 1;// 阻止上拉继续刷新
                    employers.clear();
                }

                // The adapter is updated whatever the outcome, so the cleared or grown list is
                // always shown.
                employerAdapter.setEmployers(employers);
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                if (binding.srlCompanySelect!=null) {
                    binding.srlCompanySelect.setRefreshing(false);
                }
                AppUtil.showShortToastRes(R.string.noconnection);
                // On a network failure an initial load leaves the list empty; a further page keeps
                // the companies already loaded.
                if (isInit) {
                    employers.clear();
                }
                count = 1;
                employerAdapter.setEmployers(employers);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.etCompanyName.setText("");
    }

    public class CompanySelectCallback {
        public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
            String searchText = s.toString();
            Logger.logDebug("查询的字="+s);

            // Each text change sends a fresh page-1 search, so load-more goes on from page 1.
            searchLength = binding.etCompanyName.getText().toString().length();
            // Setting page to 1 means a later load-more asks for page 2 of the new search.
            page = 1;

            // This request runs on every change of text, and answers may arrive out of order; the
            // check below drops those that no longer match.
            RetroFactory.getInstance().getEmployerList(1,searchText).enqueue(new Callback<ServerContent>() {
                @Override
                public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                    // An answer for text that has changed since is stale.
                    if (!searchText.equals(binding.etCompanyName.getText().toString())) {
                        return;
                    }
                    if (response.code() == 200){
                        ServerContent serverContent = response.body();
                        pages = serverContent.getPages();
                        // The whole list object is replaced, so later load-more pages append to
                        // this new list.
                        employers = serverContent.getEmployers();
                        CompanySelectFragment.this.count = employers.size();
                        Logger.logDebug("返回公司的数量"+employers.size());
                        // No match replaces the list with the large create-company layout.
                        if (employers.size()<1){
                            binding.rlCreateCompany.setVisibility(View.GONE);
                            binding.srlCompanySelect.setVisibility(View.GONE);
                            binding.llCreateCompanyBig.setVisibility(View.VISIBLE);
                            //判断是否为删除动作
                            if (lastSearchLength <= searchLength){
                                // The keyboard is closed only when the text is not shorter than at
                                // the last empty result. For example, typing from 5 to 6
                                // characters closes it, but deleting from 5 to 4 keeps it open.
                                // The length is remembered only on empty results.
                                hideKeyboard(getActivity());
                            }
                            lastSearchLength = searchLength;
                        }else {
                            binding.rlCreateCompany.setVisibility(View.VISIBLE);
                            binding.srlCompanySelect.setVisibility(View.VISIBLE);
                            binding.llCreateCompanyBig.setVisibility(View.GONE);
                        }
                    }else if (response.code() == 401){
                        logout();
                    }else if (response.code()>=500){
                        AppUtil.showShortToastRes(R.string.servererror);
                    }else {
                        AppUtil.showShortToast("发生未知错误");
                    }
                    // The adapter is updated for every answer, so on an error it shows the list
                    // that employers currently points to.
                    employerAdapter.setEmployers(employers);
                }

                @Override
                public void onFailure(Call<ServerContent> call, Throwable t) {
                    AppUtil.showShortToastRes(R.string.noconnection);
                    employerAdapter.setEmployers(employers);
                }
            });
        }
    }
}
