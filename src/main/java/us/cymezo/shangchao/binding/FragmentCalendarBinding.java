/*
 * Binds the calendar screen to three models, a period, statistics and a rule, showing the rule
 * name, a duration line and four statistic counts. Sixteen views are mapped, and most are exposed
 * so the fragment can drive the pager, month buttons and clock list itself; only six views take
 * bound text. Each setter sets its own dirty bit and schedules a rebind. executeBindings then
 * reads only the models whose bits are set, turns the ints into text, and chooses between work
 * time and duration for the duration view.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;

public class FragmentCalendarBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Id-located views and their slots 8 to 15 in the bindings array; slots 1 to 7 hold views
     * found through binding tags.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btn_calendar_PreMonth, 8);
        viewsWithIds.put(R.id.btn_calendar_NextMonth, 9);
        viewsWithIds.put(R.id.txt_calendar_CurrentMonth, 10);
        viewsWithIds.put(R.id.vp_calendar, 11);
        viewsWithIds.put(R.id.ll_day_clock, 12);
        viewsWithIds.put(R.id.day_current_date, 13);
        viewsWithIds.put(R.id.rv_day_clock, 14);
        viewsWithIds.put(R.id.ib_calendar_clockin, 15);
    }
    // views
    public final ImageView nextMonthView;
    public final ImageView preMonthView;
    public final TextView dayCurrentDateView;
    public final ImageButton clockInButton;
    public final LinearLayout dayClockLayout;
    private final FrameLayout rootLayout;
    private final LinearLayout statusLayout;
    private final TextView ruleNameView;
    public final RecyclerView dayClockList;
    public final TextView currentMonthView;
    public final TextView durationView;
    public final TextView absentDaysView;
    public final TextView normalDaysView;
    public final TextView earlyMinutesView;
    public final TextView lateMinutesView;
    public final ViewPager calendarPager;
    // variables
    private us.cymezo.shangchao.Models.Period period;
    private us.cymezo.shangchao.Models.Statistics statistics;
    private us.cymezo.shangchao.Models.Rule rule;

    /**
     * 0x1 period, 0x2 statistics, 0x4 rule, 0x8 full rebind. 0x10 and 0x20 are set only inside
     * executeBindings, to record whether the work time was present or null.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
    public FragmentCalendarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Sixteen slots: the root at 0, tagged views at 1 to 7, and id-located views at 8 to 15.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, includes, viewsWithIds);
        this.nextMonthView = (ImageView) bindings[9];
        this.preMonthView = (ImageView) bindings[8];
        this.dayCurrentDateView = (TextView) bindings[13];
        this.clockInButton = (ImageButton) bindings[15];
        this.dayClockLayout = (LinearLayout) bindings[12];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusLayout = (LinearLayout) bindings[1];
        this.statusLayout.setTag(null);
        this.ruleNameView = (TextView) bindings[6];
        this.ruleNameView.setTag(null);
        this.dayClockList = (RecyclerView) bindings[14];
        this.currentMonthView = (TextView) bindings[10];
        this.durationView = (TextView) bindings[7];
        this.durationView.setTag(null);
        this.absentDaysView = (TextView) bindings[5];
        this.absentDaysView.setTag(null);
        this.normalDaysView = (TextView) bindings[2];
        this.normalDaysView.setTag(null);
        this.earlyMinutesView = (TextView) bindings[4];
        this.earlyMinutesView.setTag(null);
        this.lateMinutesView = (TextView) bindings[3];
        this.lateMinutesView.setTag(null);
        this.calendarPager = (ViewPager) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full rebind needs only 0x8, since each model mask checked in executeBindings
                // (0x9, 0xa, 0xc) includes it.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 7, 9 and 10 route to setPeriod, setRule and setStatistics. Any other id returns
        // false, and a value of the wrong type fails at the cast.
        switch (variableId) {
            case 7 :
                setPeriod((us.cymezo.shangchao.Models.Period) variable);
                break;
            case 9 :
                setRule((us.cymezo.shangchao.Models.Rule) variable);
                break;
            case 10 :
                setStatistics((us.cymezo.shangchao.Models.Statistics) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPeriod(us.cymezo.shangchao.Models.Period period) {
        this.period = period;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setStatistics(us.cymezo.shangchao.Models.Statistics statistics) {
        this.statistics = statistics;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setRule(us.cymezo.shangchao.Models.Rule rule) {
        this.rule = rule;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them under the lock, so changes made during
            // this pass schedule a new one instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Defaults used when a model is null: the counts stay 0 and so display as "0", while the
        // strings stay null and clear their views.
        int statisticsAbsentDays = 0;
        int statisticsNormalDays = 0;
        boolean periodWorkTimeJavaLangObjectNull = false;
        int statisticsLateMinutes = 0;
        int statisticsEarlyMinutes = 0;
        us.cymezo.shangchao.Models.Period period = this.period;
        java.lang.String periodWorkTime = null;
        us.cymezo.shangchao.Models.Statistics statistics = this.statistics;
        us.cymezo.shangchao.Models.Rule rule = this.rule;
        java.lang.String ruleName = null;
        java.lang.String periodDuration = null;
        java.lang.String periodWorkTimeDurationPeriodWorkTime = null;
        java.lang.String statisticsAbsentDaysString = null;
        java.lang.String statisticsNormalDaysString = null;
        java.lang.String statisticsLateMinutesString = null;
        java.lang.String statisticsEarlyMinutesString = null;
        // Reads workTime when the period changed or on a full rebind. A null period leaves
        // workTime null, which is handled the same as a missing work time.
        if ((dirtyFlags & 0x9L) != 0) {
                if (period != null) {
                    // read period.workTime
                    periodWorkTime = period.getWorkTime();
                }
            // read period.workTime == null
            periodWorkTimeJavaLangObjectNull = (periodWorkTime) == (null);
            // Records the branch as a local bit, 0x20 for a null work time and 0x10 otherwise, so
            // the duration is read only when it will be shown.
            if ((dirtyFlags & 0x9L) != 0) {
                if (periodWorkTimeJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // Each count becomes text through String.valueOf; for example, absent_days of 3 shows "3",
        // and a null statistics object shows "0" in all four views.
        if ((dirtyFlags & 0xaL) != 0) {
                if (statistics != null) {
                    // read statistics.absent_days
                    statisticsAbsentDays = statistics.getAbsent_days();
                    // read statistics.normal_days
                    statisticsNormalDays = statistics.getNormal_days();
                    // read statistics.late_minutes
                    statisticsLateMinutes = statistics.getLate_minutes();
                    // read statistics.early_minutes
                    statisticsEarlyMinutes = statistics.getEarly_minutes();
                }
            // read String.valueOf(statistics.absent_days)
            statisticsAbsentDaysString = String.valueOf(statisticsAbsentDays);
            // read String.valueOf(statistics.normal_days)
            statisticsNormalDaysString = String.valueOf(statisticsNormalDays);
            // read String.valueOf(statistics.late_minutes)
            statisticsLateMinutesString = String.valueOf(statisticsLateMinutes);
            // read String.valueOf(statistics.early_minutes)
            statisticsEarlyMinutesString = String.valueOf(statisticsEarlyMinutes);
        }
        // The rule name is read on a rule change or a full rebind; a null rule leaves the name
        // null, which clears the text.
        if ((dirtyFlags & 0xcL) != 0) {
                if (rule != null) {
                    // read rule.name
                    ruleName = rule.getName();
                }
        }
        // Only the work-time branch above sets 0x20, so getDuration is called only when the work
        // time is null and a period exists.
        if ((dirtyFlags & 0x20L) != 0) {
                if (period != null) {
                    // read period.duration
                    periodDuration = period.getDuration();
                }
        }
        // Example: work time "A" shows "A"; a null work time with duration "B" shows "B"; a null
        // period shows null, because neither value was read.
        if ((dirtyFlags & 0x9L) != 0) {
            // fall back to the duration when there is no work time
            periodWorkTimeDurationPeriodWorkTime = ((periodWorkTimeJavaLangObjectNull) ? (periodDuration) : (periodWorkTime));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.ruleNameView, ruleName);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.durationView, periodWorkTimeDurationPeriodWorkTime);
        }
        // The four counts always update together because they share the statistics bit.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.absentDaysView, statisticsAbsentDaysString);
            TextViewBindingAdapter.setText(this.normalDaysView, statisticsNormalDaysString);
            TextViewBindingAdapter.setText(this.earlyMinutesView, statisticsEarlyMinutesString);
            TextViewBindingAdapter.setText(this.lateMinutesView, statisticsLateMinutesString);
        }
    }
    public static FragmentCalendarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses any root that lacks this layout's binding tag, throwing before any views are
        // mapped.
        if (!"layout/fragment_calendar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCalendarBinding(bindingComponent, view);
    }
}
