/*
 * Shows a help page in a WebView and offers a button that opens the phone dialer. The layout is
 * bound through QuestionBinding, with a DialerHandler for clicks. initWebView turns on JavaScript,
 * loads the page and keeps followed links inside the same view. It also lets the back key step
 * through the page history before the screen is left.
 */
package us.cymezo.shangchao.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.QuestionBinding;

/**
 * 描述：常见问题Fragment
 */
public class QuestionFragment extends MyFragment {

    private QuestionBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_question, container, false);
        binding.setHandler(new DialerHandler());
        initWebView();
        return binding.getRoot();
    }

    public class DialerHandler {
        public void dialPhone() {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + "0000-00000000"));
            startActivity(intent);
        }
    }

    private void initWebView() {
        binding.webviewQuestion.getSettings().setJavaScriptEnabled(true);
        binding.webviewQuestion.loadUrl("https://www.helpdesk.example/questions.html");
        binding.webviewQuestion.setWebViewClient(new UrlOverrideClient());
        //监听返回键
        binding.webviewQuestion.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only a back-key press while the WebView has history is consumed. Otherwise false
                // is returned, so the key passes on to normal back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK && binding.webviewQuestion.canGoBack()) {
                    binding.webviewQuestion.goBack();
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    private class UrlOverrideClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL gives a null scheme, which neither check matches.
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                view.loadUrl(url);
            }
            // Returning true stops the WebView's own handling for every link. So http and https
            // links load in this view, and any other scheme, or a null URL, is not opened at all.
            return true;
        }
    }

}
