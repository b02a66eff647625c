/*
 * Shows a clock-in tip with a single button whose target depends on tipType. newInstance stores
 * the type in the arguments, and onCreate reads it back with the same key. A type of 1 makes the
 * button select position 6 and a type of 2 selects position 7. Any other value, including the
 * default 0 when there are no arguments, makes the button do nothing. The host activity must be
 * MainActivity.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.cymezo.shangchao.MainActivity;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.FragmentClockTipsBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;

public class ClockTipsFragment extends MyFragment {

    private FragmentClockTipsBinding binding;
    private EmployeeListener listener;

    private int tipType;

    public static ClockTipsFragment newInstance(int tipType){
        Bundle bundle = new Bundle();
        bundle.putInt("存放int值",tipType);
        ClockTipsFragment clockTipsFragment = new ClockTipsFragment();
        clockTipsFragment.setArguments(bundle);
        return clockTipsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            // This must use the same key that newInstance wrote.
            tipType = getArguments().getInt("存放int值");
        }
        // onAttach runs before onCreate, so listener is already set when position 3 is removed
        // here.
        listener.onPositionRemoved(3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_clock_tips,container,false);

        binding.gotoClockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipType==1){
                    listener.onPositionSelected(6);
                }else if (tipType==2){
                    listener.onPositionSelected(7);
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is to MainActivity, so any other host throws a ClassCastException even if it
        // implements EmployeeListener.
        listener = (MainActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
