/*
 * Shows the about screen. It inflates a data-bound layout and sets a version label. It also hands
 * the binding an AboutActions handler whose click methods log, then open the guide screen, a web
 * page for one of two agreements, or the app store listing.
 */
package us.cymezo.shangchao.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.activity.GuideActivity;
import us.cymezo.shangchao.activity.WebViewActivity;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.FragmentAboutBinding;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;

public class AboutFragment extends MyFragment {


    private FragmentAboutBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding= DataBindingUtil.inflate(inflater,R.layout.fragment_about,container,false);
        binding.setHandler(new AboutActions());
        // The label is the localized prefix followed by a version text fixed in this line, not one
        // read from the package.
        String appName=getString(R.string.about_version)+ "1.1.5";
        binding.setAppName(appName);
        return binding.getRoot();
    }

    /**
     * An inner, non-static class, so its click methods can reach the fragment's private helpers.
     * One instance is given to the binding as its handler in onCreateView.
     */
    public class AboutActions{

        public void onGuideClicked(){
            Logger.logDebug("启动引导页");
            startGuide();
        }
        public void onServiceClicked(){
            Logger.logDebug("启动服务协议页");
            openWebView("服务协议");
        }
        public void onPrivacyClicked(){
            Logger.logDebug("启动隐私协议页");
            openWebView("隐私协议");
        }
        public void onRateClicked(){
            Logger.logDebug("启动评分");
            openMarket();
        }
    }

    private void startGuide(){
        Intent start=new Intent();
        start.putExtra("启动",2);
        start.setClass(getActivity(), GuideActivity.class);
        startActivity(start);
    }
    private void openMarket(){
        try {
            // Opens the store listing for this app's own package name. If no installed app handles
            // the market scheme, startActivity throws ActivityNotFoundException and a short toast
            // is shown instead.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtil.showShortToastRes(R.string.tip_unfind_market);
        }
    }
    private void openWebView(String name){
        Intent start=new Intent(getActivity(),WebViewActivity.class);
        // The agreement name given by the caller travels to WebViewActivity as the extra under
        // this key.
        start.putExtra("启动查看协议",name);
        startActivity(start);
    }
}
