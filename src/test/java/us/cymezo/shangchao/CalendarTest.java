/*
 * Robolectric tests drive CalendarUtil, CustomDate, the punch database singletons and the
 * MyCalendar view together. Each test starts from an emptied table, builds Punch objects with
 * punch and imports them, then checks queries, the colour marks on day cells or dates delivered by
 * taps. The singletons keep their data across tests, so the @Before method wipes the table.
 * describe flattens query rows into one string, so a single assertEquals checks every field in
 * order.
 */
package us.cymezo.shangchao;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.cymezo.shangchao.Models.Attence_state;
import us.cymezo.shangchao.Models.CustomDate;
import us.cymezo.shangchao.Models.Punch;
import us.cymezo.shangchao.Models.PunchList;
import us.cymezo.shangchao.listeners.DateSelectListener;
import us.cymezo.shangchao.utils.CalendarUtil;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.PunchDatabase;
import us.cymezo.shangchao.utils.PunchDbHelper;
import us.cymezo.shangchao.view.MyCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the record calendar rests on: date arithmetic, the local punch database, day marks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

    /**
     * Uses the timestamp text as both id and created_at, so two punches built from the same text
     * share an id.
     */
    private static Punch punch(String at, Attence_state state, int minutes) {
        Punch punch = new Punch();
        punch.setId(at);
        punch.setCreated_at(at);
        punch.setAttence_state(state);
        punch.setUnnormal_minutes(minutes);
        return punch;
    }

    private static String describe(List<PunchList> list) {
        StringBuilder sb = new StringBuilder();
        for (PunchList p : list) {
            // Each row becomes "day time workstate flag latetime absenttime;", for example "3
            // 08:00:00 上班 absent 0 1;" for the absent punch of 3 November.
            sb.append(p.getDay()).append(' ').append(p.getTime()).append(' ').append(p.getWorkstate()).append(' ')
                    .append(p.getFlag()).append(' ').append(p.getLatetime()).append(' ').append(p.getAbsenttime()).append(';');
        }
        return sb.toString();
    }

    /** The database helper outlives one test's application, as it would in one process: start empty. */
    @Before
    public void emptyDatabase() {
        PunchDatabase.getInstance().deleteAll();
    }

    @Test
    public void monthEndsLeapYearsAndRollOvers() {
        // 2000 is a leap year because it is divisible by 400; 1900 is not, being a century year.
        // Both Gregorian rules are checked.
        assertEquals(29, CalendarUtil.getDaysInMonth(2024, 2));
        assertEquals(28, CalendarUtil.getDaysInMonth(2026, 2));
        assertEquals(29, CalendarUtil.getDaysInMonth(2000, 2));
        assertEquals(28, CalendarUtil.getDaysInMonth(1900, 2));
        assertEquals(30, CalendarUtil.getDaysInMonth(2026, 4));
        // Month 0 is the December before: the calendar's leading days of a January
        assertEquals(31, CalendarUtil.getDaysInMonth(2027, 0));
        // The toString results are compared in yyyy-MM-dd form. Month 13 of 2026 is expected to
        // resolve to 1 January 2027.
        assertEquals("2024-02-29", CustomDate.modifyMonthEnd(2024, 2).toString());
        assertEquals("2026-12-31", CustomDate.modifyMonthEnd(2026, 12).toString());
        assertEquals("2027-01-01", CustomDate.modifyMonthStart(2026, 13).toString());
        assertEquals("2025-12-30", new CustomDate(2026, 0, 30).toString());
        // February 2026 has 28 days, so setting day 29 is expected to spill over to 1 March.
        assertEquals("2026-03-01", CustomDate.modifiDayForObject(new CustomDate(2026, 2, 14), 29).toString());
        // 1 March 2026 is a Sunday (0), 1 December 2026 a Tuesday, 31 December a Thursday
        assertEquals(0, CalendarUtil.getFirstWeekday(2026, 3));
        assertEquals(2, CalendarUtil.getFirstWeekday(2026, 12));
        assertEquals(4, new CustomDate(2026, 12, 31).getWeek());

        // Refreshes CalendarUtil's cached today, which is otherwise set only when the class loads,
        // before comparing against it.
        CalendarUtil.reset();
        CustomDate today = new CustomDate();
        assertTrue(CalendarUtil.isValidDate(today));
        assertFalse(CalendarUtil.isValidDate(new CustomDate(today.getYear() - 1, today.getMonth(), 1)));
        // In December, month + 1 is 13. Whether CustomDate keeps 13 or rolls it into January of
        // the next year, the month or year differs from today's, so the check must fail.
        assertFalse(CalendarUtil.isValidDate(new CustomDate(today.getYear(), today.getMonth() + 1, 1)));
    }

    @Test
    public void importedPunchesAreQueriedByDayAndMonthAndDeleted() {
        // The saved name is what the queried rows are expected to carry, as getName checks below.
        PrefsManager.getInstance().saveString("员工的姓名", "张三");
        PunchDatabase db = PunchDatabase.getInstance();
        // Days of one month come in any order; the 5th of two months lie next to each other
        db.importPunches(Arrays.asList(punch("2026-10-05 08:50:00", Attence_state.NORMAL_ACCEPTED, 0),
                punch("2026-11-05 09:05:00", Attence_state.LATE_ACCEPTED, 5),
                punch("2026-11-05 17:00:00", Attence_state.EARLY_ACCEPTED, 60),
                punch("2026-11-03 08:00:00", Attence_state.ABSENT_ACCEPTED, 0)));

        // queryByDay keeps only the requested day, so 5 October and 5 November stay apart although
        // both fall on the 5th.
        assertEquals("5 08:50:00 上班 normal 0 0;", describe(db.queryByDay(2026, 10, 5)));
        List<PunchList> day = db.queryByDay(2026, 11, 5);
        // Two punches on one day give two rows. The fifth field, latetime, holds 5 for the late
        // punch and 60 for the early one.
        assertEquals("5 09:05:00 上班 late 5 0;5 17:00:00 下班 early 60 0;", describe(day));
        assertEquals("张三", day.get(0).getName());
        // An absent punch shows 0 in latetime and 1 in absenttime.
        assertEquals("3 08:00:00 上班 absent 0 1;", describe(db.queryByDay(2026, 11, 3)));
        // The month query counts all three November rows and excludes October; November of the
        // year before is empty.
        assertEquals(3, db.queryByMonth(2026, 11).size());
        assertEquals(0, db.queryByMonth(2025, 11).size());

        // deleteMonth takes a date and should clear only that date's month, leaving October's
        // single row.
        db.deleteMonth(new CustomDate(2026, 11, 1));
        assertEquals(0, db.queryByMonth(2026, 11).size());
        assertEquals(1, db.queryByMonth(2026, 10).size());
        db.deleteAll();
        assertEquals(0, db.queryByMonth(2026, 10).size());
    }

    @Test
    public void dayMarksFollowTheDayStateAndTodayIsNotYetAbsent() {
        // other is day 1, or day 2 when today is the 1st; early is day 3, or 4 when today is the
        // 3rd. Neither can equal today, and they never equal each other.
        LocalDate today = LocalDate.now(), other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        LocalDate early = today.withDayOfMonth(today.getDayOfMonth() == 3 ? 4 : 3);
        // today and other each get one normal morning punch. early gets a morning punch plus an
        // early-leave punch with 10 minutes.
        List<Punch> punches = new ArrayList<>(Arrays.asList(punch(today + " 08:50:00", Attence_state.NORMAL_ACCEPTED, 0),
                punch(other + " 08:50:00", Attence_state.NORMAL_ACCEPTED, 0),
                punch(early + " 08:50:00", Attence_state.NORMAL_ACCEPTED, 0),
                punch(early + " 17:50:00", Attence_state.EARLY_ACCEPTED, 10)));
        PunchDatabase.getInstance().importPunches(punches);

        // The listener ignores events because this test reads only the colours of the day cells.
        MyCalendar calendar = new MyCalendar(RuntimeEnvironment.getApplication(), new DateSelectListener() {
            @Override
            public void onDateSelected(CustomDate date) {
            }

            @Override
            public void onMonthShown(CustomDate date) {
            }
        });
        // setMonth takes the single index (year - 1974) * 12 + month; May 2026, for example, is 52
        // * 12 + 5 = 629.
        calendar.setMonth((today.getYear() - 1974) * 12 + today.getMonthValue());
        // Without an exact measure and layout the view would have no size, so no day cell would
        // have bounds to mark or tap.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 360, 280);
        // Today's lone punch counts as normal, another day's lone punch as absent
        assertEquals(0xddf6e9, RecordTest.mark(calendar, today));
        assertEquals(0xf9e5df, RecordTest.mark(calendar, other));
        // A day holding an early-leave punch is expected to get a third colour, distinct from the
        // normal and absent ones.
        assertEquals(0xfdf0d2, RecordTest.mark(calendar, early));
    }

    @Test
    public void schemaUpgradeStartsAnEmptyPunchTable() {
        // One November row exists before the upgrade, so an empty result afterwards shows that the
        // upgrade removed it.
        PunchDatabase.getInstance().importPunches(Arrays.asList(punch("2026-11-05 09:05:00", Attence_state.LATE_ACCEPTED, 5)));
        // Calls onUpgrade directly, from version 1 to 2, on the live writable database.
        PunchDbHelper.getInstance().onUpgrade(PunchDbHelper.getInstance().getWritableDatabase(), 1, 2);
        assertEquals(0, PunchDatabase.getInstance().queryByMonth(2026, 11).size());
    }

    @Test
    public void tapAfterTheCalendarTurnsToAMonthWithFewerRows() {
        // Collects each selected date as text, so the final assert checks both the dates and their
        // order.
        List<String> selected = new ArrayList<>();
        MyCalendar calendar = new MyCalendar(RuntimeEnvironment.getApplication(), new DateSelectListener() {
            @Override
            public void onDateSelected(CustomDate date) {
                selected.add(date.toString());
            }

            @Override
            public void onMonthShown(CustomDate date) {
            }
        });
        // May 2026 takes six rows, June 2026 five
        calendar.setMonth((2026 - 1974) * 12 + 5);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY));
        // The view is laid out only this once, while May shows; June is tapped later with no
        // further measure or layout call.
        calendar.layout(0, 0, 360, 280);
        // 1 May 2026 is a Friday, so 5 leading cells plus 31 days make 36 cells, six rows of
        // seven, with 31 May in the last row. June starts on a Monday, so 1 + 30 = 31 cells fill
        // five rows.
        RecordTest.tap(calendar, LocalDate.of(2026, 5, 31));
        calendar.setMonth((2026 - 1974) * 12 + 6);
        RecordTest.tap(calendar, LocalDate.of(2026, 6, 10));
        // Each tap should yield exactly one selection, and in tap order.
        assertEquals(Arrays.asList("2026-05-31", "2026-06-10"), selected);
    }
}
