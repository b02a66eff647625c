/*
 * Full-screen tip page that shows an icon resource taken from its arguments and closes by popping
 * the activity's fragment back stack. The root view swallows every touch, so taps never reach
 * views beneath it while the tip is shown.
 */
package us.cymezo.shangchao.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.binding.TipFragmentBinding;
import us.cymezo.shangchao.utils.Logger;

/**
 * TipFragment
 */
public class TipFragment extends Fragment implements View.OnTouchListener {
    private int resId;
    private TipFragmentBinding binding;
    /**
     * Builds and returns a separate new fragment with the id in its arguments. The instance this
     * is called on is left unchanged, so the caller must use the returned one.
     */
    public TipFragment withResId(int mResId) {
        TipFragment tipFragment = new TipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resId",mResId);
        tipFragment.setArguments(bundle);
        return tipFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null) {
            // Stays 0 when no arguments were set.
            resId = getArguments().getInt("resId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tip, container, false);
        bindData();
        binding.getRoot().setOnTouchListener(this);
        return binding.getRoot();
    }

    private void bindData(){
        binding.setIconResId(resId);
        binding.setHandler(new TipHandler());
    }

    public class TipHandler{
        public void onCloseClick(View view){
            Logger.logDebug("关闭提示页");
            // Pops the top back stack entry synchronously, so this removes the tip only if it was
            // the last transaction added to the back stack.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
