/*
 * Shows one agreement or benefits page in a WebView, chosen by a string extra on the launching
 * intent. onCreate inflates the layout through data binding, then onInitData puts that string in
 * the navigation bar title and loads the page, and onRefreshData registers this activity as the
 * bar's click listener. The binding must exist before onInitData runs, because every later step
 * goes through it. The left bar button closes the activity.
 */
package us.cymezo.shangchao.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.binding.WebViewActivityBinding;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.listeners.LoadingListener;

public class WebViewActivity extends MyActivity implements LoadingListener {
    /**
     * Null when the intent lacks the extra; loadPage then sets up no page, no link handling and no
     * back-key handling.
     */
    private String pageType;
    private WebViewActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        onInitData();
        onRefreshData();
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        if(getIntent()!=null) {
            // Callers must put the page name under this exact literal key, or the title and the
            // page stay empty.
            pageType = getIntent().getStringExtra("启动查看协议");
        }


        binding.webViewNavigation.setTitleText(pageType);
        binding.webViewNavigation.showLeftBar();
        binding.webViewNavigation.hideRightText();

        loadPage(pageType);

    }

    @Override
    protected void onRefreshData() {
        super.onRefreshData();
        binding.webViewNavigation.setOnClickNaviButtonListener(this);
    }



    private void loadPage(String pageType) {

        // Only the three literal names below pick a URL. Any other non-null name still gets the
        // client and the key listener but loads nothing.
        if(pageType!=null) {
            if (pageType.equals("服务协议")) {

                binding.webView.loadUrl("http://www.appsite.example/service.html");
            } else if (pageType.equals("隐私协议")) {

                binding.webView.loadUrl("http://www.appsite.example/private.html");
            } else if (pageType.equals("福利")) {

                binding.webView.loadUrl("http://www.appsite.example/money");
            }

            // With this client set, tapped links load inside this WebView instead of being passed
            // to another app.
            binding.webView.setWebViewClient(new LoadUrlWebViewClient());

            binding.webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is handled, so one back press steps back exactly one page.
                    // With no history, returning false lets the activity handle back and close.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack()) {
                            binding.webView.goBack();// 返回上一页面
                            return true;
                        }
                    }
                    return false;
                }
            });

        }


    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onDrawerClick() {

    }

    @Override
    public void onRightClick() {

    }

    /**
     * Loads every requested URL into the same view and returns true, so the WebView does not run
     * the navigation a second time.
     */
    private class LoadUrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
