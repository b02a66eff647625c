/*
 * Shows one agreement page in a WebView. initView reads the agreement name from the launching
 * intent, puts it in the navigation bar title and passes it to loadAgreement, which picks the page
 * to load. The left navigation button closes the screen, and the right and drawer callbacks do
 * nothing. onCreate must set the layout before initView looks up views. initView must run before
 * initListener, because the listener is attached to the bar that initView finds.
 */
package us.cymezo.shangchao.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.BaseActivity;
import us.cymezo.shangchao.listeners.LoadingListener;
import us.cymezo.shangchao.view.NavigationBar;

public class AgreementActivity extends BaseActivity implements LoadingListener {
    private NavigationBar navigationBar;
    private WebView webView;
    private String agreementName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        if(getIntent()!=null){
            // The extra key is the Chinese label itself. If the launcher supplied no such extra,
            // agreementName stays null, the title is set to null and loadAgreement loads nothing.
            agreementName = getIntent().getStringExtra("启动查看协议");
        }
        navigationBar = findViewById(R.id.agreement_navigation);
        navigationBar.setTitleText(agreementName);
        navigationBar.hideRightText();
        navigationBar.showLeftBar();
        webView = findViewById(R.id.wv_agreement);
        webView.getSettings().setJavaScriptEnabled(true);
        loadAgreement(agreementName);
    }

    /**
     * Matches the name exactly against two Chinese labels, one for the service agreement and one
     * for the privacy agreement. Any other non-null name loads no page but still installs the
     * client.
     */
    private void loadAgreement(String agreement){
        if (agreement != null) {
            if (agreement.equals("服务协议")) {
                webView.loadUrl("http://www.app-site.example/service.html");
            }else if (agreement.equals("隐私协议")) {
                webView.loadUrl("http://www.app-site.example/private.html");
            }
            
            // The client is attached after loadUrl has been called, and only when a name was
            // given.
            webView.setWebViewClient(new AgreementWebViewClient());
        }
    }
    
    /**
     * Keeps link navigation inside this WebView: each clicked URL is loaded into the same view,
     * and returning true tells the WebView the app has handled it.
     */
    private class AgreementWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        };
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        navigationBar.setOnClickNaviButtonListener(this);
    }
    
    @Override
    public void onLeftClick() {
        // The left bar button ends the activity and returns to the previous screen.
        finish();
    }

    @Override
    public void onRightClick() {
        
    }

    @Override
    public void onDrawerClick() {
        
    }

}
