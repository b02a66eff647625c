/*
 * Settings screen whose bound handler opens the questions and about pages and switches a host tab,
 * with a separate switch for check-in reminders. The hosting activity must implement
 * EmployeeListener: onAttach casts it, onCreate tells it to remove position 7, and selectHostTab
 * selects position 4. The reminder switch starts or stops AlarmService with the next moments the
 * saved start and end times occur. It stores its state under the "打卡提醒" preference as 1 or 0.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.Calendar;

import cn.jpush.android.data.JPushLocalNotification;

import us.cymezo.shangchao.AlarmService;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.activity.SettingContentActivity;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.SettingFragmentBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;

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
        // onAttach runs before onCreate in the fragment lifecycle, so host is already set here.
        host.onPositionRemoved(7);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting, container, false);
        binding.setHandler(new SettingHandler());
        // The saved state is applied before the listener is added, so restoring it does not start
        // or stop the service.
        binding.alarmSwitch.setChecked(PrefsManager.getInstance().getInt("打卡提醒") == 1);
        binding.alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchAlarm(isChecked);
            }
        });
        return binding.getRoot();
    }

    public class SettingHandler {
        public void openQuestions() {
            openSettingContent("question");
        }

        public void openAbout() {
            openSettingContent("about");
        }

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
        host = null;
    }

    /**
     * 打卡提醒开关：按保存的上下班时间启动AlarmService，关闭时停止它(停止时取消闹钟)
     */
    private void switchAlarm(boolean on) {
        Intent intent = new Intent(getActivity(), AlarmService.class);
        String begin = PrefsManager.getInstance().getString("上班时间");
        String end = PrefsManager.getInstance().getString("下班时间");
        // Both saved times must be present. Otherwise the service is stopped and the preference is
        // set to 0, even when the switch was just turned on.
        if (on && begin != null && end != null) {
            intent.putExtra("begintime", nextTime(begin));
            intent.putExtra("endtime", nextTime(end));
            getActivity().startService(intent);
            PrefsManager.getInstance().saveInt("打卡提醒", 1);
        } else {
            getActivity().stopService(intent);
            PrefsManager.getInstance().saveInt("打卡提醒", 0);
            if (on) {
                AppUtil.showShortToast("请先在打卡记录中查看工作时间");
                // Unchecking fires the listener again with false, which repeats the stop and the
                // save of 0.
                binding.alarmSwitch.setChecked(false);
            }
        }
    }

    /**
     * 下一次到达"HH:mm"的时刻(毫秒)，今天已过则为明天
     */
    private long nextTime(String time) {
        Calendar calendar = Calendar.getInstance();
        // Expects "HH:mm", with two digits each at fixed positions; any other form makes parseInt
        // throw NumberFormatException or read the wrong digits.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: for "09:30" checked at 10:00, today's 09:30 is already past, so one day is
        // added and tomorrow's 09:30 is returned. An exact match also counts as past.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 打开设置内容
     *
     * @param intentName 具体打开哪个页面
     */
    private void openSettingContent(String intentName) {
        Intent intent = new Intent();
        intent.putExtra("fragment", intentName);
        intent.setClass(getActivity(), SettingContentActivity.class);
        // Request code 2 identifies this launch in any result returned to the fragment.
        startActivityForResult(intent, 2);
        Logger.logDebug("启动了设置界面中的" + intentName);
    }

}
