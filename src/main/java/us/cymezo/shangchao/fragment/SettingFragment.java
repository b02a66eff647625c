package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.data.JPushLocalNotification;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.activity.SettingContentActivity;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.SettingFragmentBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.Logger;

/**
 * 设置主界面
 */
public class SettingFragment extends MyFragment {

    private SettingFragmentBinding binding;
    private EmployeeListener host;
    private JPushLocalNotification localNotification = new JPushLocalNotification();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so host is already set here. The attaching activity must
        // implement EmployeeListener.
        host.onPositionRemoved(7);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting, container, false);
        binding.setHandler(new SettingHandler());
        return binding.getRoot();
    }

    public class SettingHandler {
        public void openQuestions() {
            openSettingContent("question");
        }

        public void openAbout() {
            openSettingContent("about");
        }

        /**
         * Forwards position 4 to the host activity.
         */
        public void selectHostTab() {
            host.onPositionSelected(4);
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (EmployeeListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the handler holds no detached activity.
        host = null;
    }

    /**
     * 打开设置内容
     *
     * @param intentName 具体打开哪个页面
     */
    private void openSettingContent(String intentName) {
        Intent intent = new Intent();
        // The "fragment" extra chooses the page SettingContentActivity shows: "question" or
        // "about".
        intent.putExtra("fragment", intentName);
        intent.setClass(getActivity(), SettingContentActivity.class);
        // Request code 2 identifies results coming back from the settings pages.
        startActivityForResult(intent, 2);
        Logger.logDebug("启动了设置界面中的" + intentName);
    }

}
