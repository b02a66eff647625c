/*
 * A centered dialog in two modes picked by dialogType: in mode 1 the user confirms a work-period
 * change on the server, and in mode 2 the choice is only forwarded to the host activity.
 * newInstance packs the period's begin, end and id plus a target code and the mode into arguments.
 * onCreate reads these back into fields before onCreateView builds the highlighted message. Button
 * clicks reach the data-bound WorkTimeButtonListener, which reports outcomes to the
 * EmployeeListener host as onPositionSelected codes. host is set in onAttach and cleared in
 * onDestroy.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.Period;
import us.cymezo.shangchao.Models.PeriodId;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.binding.WorkTimeChangeFragmentBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.PunchDatabase;

public class WorkTimeChangeFragment extends DialogFragment {

    /**
     * Each is null when newInstance got a null field on the Period, because such fields are left
     * out of the arguments.
     */
    private String beginAt, endAt, periodId;
    /**
     * Chooses the code notifyHost sends: 1 gives 10, 2 gives 11, 3 gives 9, 4 gives 12, and any
     * other value sends nothing.
     */
    private int target;
    /**
     * 1 or 2; with another value no message is set, and of the buttons only onCancel does
     * anything, which is to dismiss.
     */
    private int dialogType;
    private WorkTimeChangeFragmentBinding binding;

    private EmployeeListener host;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * state comes through the arguments from newInstance.
     */
    public WorkTimeChangeFragment() {

    }

    /**
     * @param periodInfo bengin_at 是计划上班时间
     *                   end_at 是计划下班时间
     *                   id 是时段id
     *                   value 是进行了操作的按钮
     */
    public static WorkTimeChangeFragment newInstance(Period periodInfo, int value, int dialogType) {
        WorkTimeChangeFragment fragment = new WorkTimeChangeFragment();
        Bundle args = new Bundle();
        if (periodInfo.getBegin_at() != null) {
            args.putString("begin_at", periodInfo.getBegin_at());
        }
        if (periodInfo.getEnd_at() != null) {
            args.putString("end_at", periodInfo.getEnd_at());
        }
        if (periodInfo.getId() != null) {
            args.putString("id", periodInfo.getId());
        }
        args.putInt("towhere", value);
        args.putInt("whichDialog", dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            beginAt = args.getString("begin_at");
            endAt = args.getString("end_at");
            periodId = args.getString("id");
            target = args.getInt("towhere");
            dialogType = args.getInt("whichDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_work_time_change, container, false);
        // getDialog() returns the dialog the DialogFragment created for this view; the window is
        // centered, 315 dp wide after dp2px, and as tall as its content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = AppUtil.dp2px(getActivity(), 315);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);

        // Mode 1 shows the close image and colors characters 21 to 33 of its template; mode 2
        // hides the close image with INVISIBLE, which keeps its space in the layout, and colors
        // characters 10 to 22.
        if (dialogType == 1) {
            binding.closeImage.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = buildHighlightedText(1, 21, 34);
            binding.workTimeText.setText(builder);
        } else if (dialogType == 2) {
            binding.closeImage.setVisibility(View.INVISIBLE);
            SpannableStringBuilder span = buildHighlightedText(2, 10, 23);
            binding.workTimeText.setText(span);
        }
        binding.setHandler(new WorkTimeButtonListener());
        return binding.getRoot();
    }


    /**
     * Formats the chosen template with beginAt and endAt, then colors characters from spanStart up
     * to, but not including, spanEnd with #f89827; the formatted text must be at least spanEnd
     * characters long, or setSpan throws IndexOutOfBoundsException.
     */
    private SpannableStringBuilder buildHighlightedText(int value, int spanStart, int spanEnd) {
        String string = null;
        if (value == 1) {
            string = String.format(getString(R.string.chage_work_time_dialog), beginAt, endAt);

        } else if (value == 2) {
            string = String.format(getString(R.string.hour24_dialog), beginAt, endAt);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f89827")), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (EmployeeListener) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, notifyHost finds host null and sends nothing, for example when a request
        // answers after the dialog is gone.
        host = null;
    }

    /**
     * The punch database is always cleared. The login screen opens and this activity finishes only
     * when removeAllKeys() is true.
     */
    public void redirectToLoginIfNeeded() {
        PunchDatabase.getInstance().deleteAll();
        if (PrefsManager.getInstance().removeAllKeys()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("启动", 3);
            startActivity(intent);
            getActivity().finish();
        }
    }

    public class WorkTimeButtonListener {
        /**
         * In mode 1 a null or empty periodId does nothing and the dialog stays open. Otherwise the
         * period ID is sent for the stored employee. A 200 response notifies the host and
         * dismisses. A 401 response goes through redirectToLoginIfNeeded. Any other code or a
         * network failure only shows a toast and leaves the dialog open.
         */
        public void onConfirm(View view) {
            if (dialogType == 1) {
                if (periodId != null && !periodId.equals("")) {
                    final String employeeId = PrefsManager.getInstance().getString("员工的ID");
                    RequestBody requestbody = RetroFactory.requestBody(new PeriodId(periodId));
                    RetroFactory.getInstance().changeWorkTime(employeeId, requestbody).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            switch (response.code()) {
                                case 200:
                                    Logger.logDebug("更改时间成功，可以打卡");
                                    notifyHost();
                                    // The dialog may already be closed while the request ran.
                                    dismissAllowingStateLoss();
                                    break;
                                case 401:
                                    redirectToLoginIfNeeded();
                                    break;
                                default:
                                    AppUtil.showShortToastRes(R.string.servererror);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Logger.logDebug("failuer");
                            AppUtil.showShortToastRes(R.string.noconnection);
                        }
                    });
                }
            } else if (dialogType == 2) {
                Logger.print("直接打卡");
                // Mode 2 skips the server and sends code 13 to the host regardless of target.
                host.onPositionSelected(13);
                getDialog().dismiss();
            }

        }

        /**
         * In mode 1, cancel still notifies the host with the same target code a successful change
         * sends, then dismisses; any other mode only dismisses.
         */
        public void onCancel(View view) {
            if (dialogType == 1) {
                notifyHost();
                getDialog().dismiss();
            } else {
                Logger.print("害怕早退退出");
                getDialog().dismiss();
            }
        }

        /**
         * Acts only in mode 1, the only mode where the close image is visible.
         */
        public void onClose(View view) {
            if (dialogType == 1) {
                getDialog().dismiss();
            }
        }

        /**
         * Translates target into the host's selection code; the null check covers a callback that
         * arrives after onDestroy.
         */
        private void notifyHost() {
            if (host != null) {
                switch (target) {
                    case 1:
                        host.onPositionSelected(10);
                        break;
                    case 2:
                        host.onPositionSelected(11);
                        break;
                    case 3:
                        host.onPositionSelected(9);
                        break;
                    case 4:
                        host.onPositionSelected(12);
                        break;
                }
            }
        }
    }
}
