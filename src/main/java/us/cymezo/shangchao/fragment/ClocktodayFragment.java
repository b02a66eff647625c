/*
 * Shows today's date and a live HH:MM:SS clock, plus a button that returns to a position chosen by
 * type. The value of type (1 or 2) is read from the arguments. It tells the host to remove that
 * position when the view is created, and the button selects that same position. The clock
 * refreshes through a Handler: tickRunnable redraws and reposts itself every 500 ms until onDetach
 * removes it. The host must be MainActivity.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import us.cymezo.shangchao.MainActivity;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.ClockTodayBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.AppUtil;

public class ClocktodayFragment extends MyFragment {

    private ClockTodayBinding binding;
    private EmployeeListener listener = null;

    private int type;

    public static ClocktodayFragment newInstance(int periodType){
        Bundle bundle = new Bundle();
        bundle.putInt("存放int值",periodType);
        ClocktodayFragment clocktodayFragment = new ClocktodayFragment();
        clocktodayFragment.setArguments(bundle);
        return clocktodayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            type = getArguments().getInt("存放int值");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_clocktoday,container,false);

        setupDate();

        // Types other than 1 or 2 remove nothing, and they also leave the button without an
        // action.
        if (type==1) {
            listener.onPositionRemoved(1);
        }else if (type==2){
            listener.onPositionRemoved(2);
        }
        setupGotoButton(type);

        //更新时钟
        updateClock();
        // The clock is drawn once right away so it is not blank for the first half second before
        // ticking starts.
        handler.postDelayed(tickRunnable,500);

        return binding.getRoot();
    }

    private void setupDate(){
        binding.txtCurrentDate.setText(AppUtil.getFormattedDate());
    }



    private void setupGotoButton(final int type) {
        binding.btnClocktodayClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case 1:
                        listener.onPositionSelected(1);
                        break;
                    case 2:
                        listener.onPositionSelected(2);
                        break;
                }

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (MainActivity)activity;
    }

    @Override
    public void onDetach() {
        // The removal below stops the self-reposting loop; otherwise ticks would keep firing and
        // writing to binding after the fragment detaches.
        super.onDetach();
        //去除callbacks
        handler.removeCallbacks(tickRunnable);
    }






    private Handler handler = new Handler();
    /**
     * Each run redraws the clock and schedules the next run. A 500 ms period shows every change of
     * second within half a second.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateClock();
            handler.postDelayed(tickRunnable,500);
        }
    };

    private void updateClock(){

        // The time is read in the fixed GMT+8 zone whatever the device zone is. For example, 01:30
        // UTC shows as 09:30.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(new Date());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        //0-23
        if(hour < 10){
            // Values below 10 get a leading zero, so 9:05:03 is shown as "09", "05", "03".
            binding.txtCurrentHour.setText("0" + hour);
        }else {
            binding.txtCurrentHour.setText(String.valueOf(hour));
        }
        //0-59
        if (minute < 10) {
            binding.txtCurrentMin.setText("0" + minute);
        }else {
            binding.txtCurrentMin.setText(String.valueOf(minute));
        }
        //0-59
        if (second < 10) {
            binding.txtCurrentSec.setText("0" + second);
        }else {
            binding.txtCurrentSec.setText(String.valueOf(second));
        }
    }

    /**
     * These hold only the last reading taken by updateClock.
     */
    private int hour,minute,second;
}
