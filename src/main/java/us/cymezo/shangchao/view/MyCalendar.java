/*
 * Draws a month grid of day cells coloured by attendance status and turns taps into date
 * selection. setMonth turns a month index into a date and calls buildMonth, which loads that
 * month's punch records, sorts them through loadPunchData into static normal, late and absent
 * lists, and fills WeekRow arrays of DayCell objects, including filler days from the neighbouring
 * months. onDraw has each row draw its cells with paints shared by all cells. A tap is mapped to a
 * cell and stored through markSelected; for days of the shown month it is then reported to the
 * listener and followed by a rebuild that restores the highlight. A listener must be set before
 * setMonth, because every build reports to it. A month must also be built before the view draws or
 * takes taps, since weeks is created only in buildMonth.
 */
package us.cymezo.shangchao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import us.cymezo.shangchao.Models.CustomDate;
import us.cymezo.shangchao.Models.PunchList;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.DateSelectListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.CalendarUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PunchDatabase;

public class MyCalendar extends View {

	/**
	 * Pixel size from onSizeChanged; a cell is a seventh of the width and a rowCount-th of the
	 * height.
	 */
	private int viewWidth;
	private int viewHeight;
	private int cellWidth;
	private int cellHeight;
	/**
	 * 日历行数（5或6行），每一行显示一周的7天
	 */
	private int rowCount = 6;
	/**
	 * 迟到或早退的记录
	 */
	private static List<PunchList> lateList;
	/**
	 * Static, like lateList and normalList: loadPunchData replaces all three, so every calendar
	 * instance reads the lists from the most recent build.
	 */
	private static List<PunchList> absentList;
	/**
	 * Punch records of the month last built, replaced on each buildMonth.
	 */
	private List<PunchList> records = new ArrayList<PunchList>();
	private static List<PunchList> normalList;

	// Variables for touch event
	private float downX;
	/**
	 * Where the current touch went down; the tapped cell is taken from this point, not from the
	 * release point.
	 */
	private float downY;
	/**
	 * Distance in pixels a finger may move between down and up and still count as a tap.
	 */
	private int touchSlop;
	/**
	 * First day of the month chosen by setMonth; taps notify the listener only for dates in this
	 * year and month.
	 */
	private CustomDate currentDate;
	private CustomDate selectedDate;

	/**
	 * One entry per displayed week, recreated by buildMonth.
	 */
	private WeekRow[] weeks;
	/**
	 * The paints are shared by every DayCell, so cell drawing sets each colour it uses before
	 * drawing rather than relying on what the previous cell left.
	 */
	private Paint textPaint;
	private Paint fillPaint;
	private Paint bitmapPaint;
	private Paint strokePaint;

	private boolean sizeInitialized;

	/**
	 * Pending selection to restore on the next build; buildMonth clears all three to 0 once the
	 * matching day is placed, and 0 never matches a real day number.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	/**
	 * Copy of the last tapped cell; only its row and column are read, to clear the old highlight
	 * on the next tap.
	 */
	private DayCell selectedCell;
	private DateSelectListener cellClickListener;

	public MyCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	public MyCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	/**
	 * The two layout constructors leave the listener null, so with them setOnCellClickListener
	 * must be called before setMonth.
	 */
	public MyCalendar(Context context, DateSelectListener listener) {
		super(context);
		this.cellClickListener = listener;
		this.records = new ArrayList<PunchList>();
		initPaints(context);
	}

	/**
	 * Set data
	 */
	public void setMonth(int monthIndex) {
		// 按月序号计算年月，序号1对应1974年1月
		int years = monthIndex / 12 + 1974;
		// Example: monthIndex 1 is January 1974. Index 12 gives month 0, which becomes December of
		// 1974, and index 13 is January 1975.
		int month = monthIndex % 12;
		if (month == 0) {
			month = 12;
			years = years - 1;
		}
		Logger.logDebug("calendar中的日期"+years+"----"+month);

		currentDate = new CustomDate(years,month,1);

		refresh();
	}

	/**
	 * Set listener
	 */
	public void setOnCellClickListener(DateSelectListener l) {
		this.cellClickListener = l;
	}

	/**
	 * Initialize the paint
	 */
	private void initPaints(Context context) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(AppUtil.dp2px(getContext(), 13));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(AppUtil.dp2px(getContext(), 1));

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.parseColor("#01c26d"));

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Scaled for the screen density, so a tap tolerates the same physical movement on any
		// device.
		touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Update data
	 */
	private void refresh() {
		buildMonth(currentDate);
	}

	/**
	 * Build the cells of the month, including the days of the past and next
	 * month that fill the first and last rows
	 */
	private void buildMonth(CustomDate date) {
		// Records and status lists are reloaded before any cell is placed, because the cell loops
		// below read the static lists.
		records = PunchDatabase.getInstance().queryByMonth(date.getYear(),
				date.getMonth());
		Logger.logDebug("获取的数据" + records.size());
		loadPunchData(records, date.getYear(), date.getMonth());
		int year;
		int month;
		CalendarUtil.reset();

		int pastMonthDays = CalendarUtil.getDaysInMonth(date.year,
				date.month - 1);
		int monthDays = CalendarUtil.getDaysInMonth(date.year, date.month);
		int firstWeekDayOfMonth = CalendarUtil.getFirstWeekday(date.year,
				date.month);

		int establishedDate = 0;
		// Five rows hold 35 cells; a 31-day month whose day 1 sits in column 5 needs 36 cells and
		// gets six rows, while a 28-day month starting in column 0 gets five.
		rowCount = firstWeekDayOfMonth + monthDays <= 35 ? 5 : 6;
		cellWidth = viewWidth / 7;
		// Recomputed here because rowCount can differ from the previous month.
		cellHeight = viewHeight / rowCount;
		weeks = new WeekRow[rowCount];
		boolean isTodayMonth = false;
		year = date.getYear();
		month = date.getMonth();
		if (CalendarUtil.isValidDate(date)) {
			isTodayMonth = true;
		}
		for (int row = 0; row < rowCount; ++row) {
			weeks[row] = new WeekRow(row);
			for (int column = 0; column < 7; column++) {
				// Index of cell: 0 <= cellIndex < rowCount*7
				int cellIndex = column + row * 7;
				// firstWeekDayOfMonth is the column index of day 1; with it at 3 and 30 days,
				// cells 3 to 32 are this month's days, and establishedDate numbers them from 1.
				boolean isCurrentMonthDay = (cellIndex >= firstWeekDayOfMonth)
						&& (cellIndex < firstWeekDayOfMonth + monthDays);

				if (isCurrentMonthDay) {
					establishedDate++;
					/**
					 * 恢复之前选中的日期，选中状态只使用一次
					 */
					boolean selected = false;
					if (selectedDay == establishedDate && selectedMonth == month
							&& selectedYear == year) {
						selected = true;
						selectedDay = 0;
						selectedMonth = 0;
						selectedYear = 0;
					}
					// A plain current-month cell is placed first and replaced by any status match
					// below; since the passes run normal, then late, then absent, a day in several
					// lists ends with the last match, so a day both late and absent shows as
					// absent.
					weeks[row].cells[column] = new DayCell(
							CustomDate.modifiDayForObject(date, establishedDate),
							DayType.CURRENT_MONTH_DAY, column, row, selected);
					/**
					 * 按打卡记录标记正常、迟到、缺勤的日期，没有记录的保持默认
					 */
					for (int i = 0; i < normalList.size(); i++) {
						if (normalList.get(i).getYear() == year
								&& normalList.get(i).getMonth() == month
								&& normalList.get(i).getDay() == establishedDate) {
							CustomDate customDate = CustomDate
									.modifiDayForObject(date, establishedDate);
							weeks[row].cells[column] = new DayCell(customDate,
									DayType.NORMALDAY, column, row, selected);
						}
					}
					for (PunchList days : lateList) {
						if (days.getYear() == year && days.getMonth() == month) {
							if (establishedDate == days.getDay()) {
								CustomDate customDate = CustomDate
										.modifiDayForObject(date,
												establishedDate);
								weeks[row].cells[column] = new DayCell(
										customDate, DayType.LATEDAY, column,
										row, selected);
							}
						}
					}
					for (int j = 0; j < absentList.size(); j++) {
						if (absentList.get(j).getYear() == year
								&& absentList.get(j).getMonth() == month
								&& absentList.get(j).getDay() == establishedDate) {
							CustomDate customDate = CustomDate
									.modifiDayForObject(date, establishedDate);
							weeks[row].cells[column] = new DayCell(customDate,
									DayType.ABSENTDAY, column, row, selected);
						}
					}
				} else if (cellIndex < firstWeekDayOfMonth) {
					// Leading filler counts back from the previous month's length: with day 1 in
					// column 3 and a 30-day previous month, cells 0, 1 and 2 show 28, 29 and 30.
					int day = pastMonthDays
							- (firstWeekDayOfMonth - cellIndex - 1);

					weeks[row].cells[column] = new DayCell(new CustomDate(
							date.year, date.month - 1, day),
							DayType.PAST_MONTH_DAY, column, row, false);
				} else if (cellIndex >= firstWeekDayOfMonth + monthDays) {
					// Trailing filler counts up from 1: with day 1 in column 3 and 30 days, cell
					// 33 shows 1 and cell 34 shows 2.
					int day = cellIndex - firstWeekDayOfMonth - monthDays + 1;
					weeks[row].cells[column] = new DayCell(new CustomDate(
							date.year, date.month + 1, day),
							DayType.NEXT_MONTH_DAY, column, row, false);
				}
			}
		}
		// Called on every build, including the rebuild that follows a tap.
		cellClickListener.onMonthShown(date);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// In the layout editor preview no month has been built, so nothing is drawn.
		if (isInEditMode()) {
			return;
		}
		for (int i = 0; i < rowCount; ++i) {
			if (weeks[i] != null) {

				weeks[i].draw(canvas);

			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		viewWidth = w;
		viewHeight = h;

		cellWidth = viewWidth / 7;
		// buildMonth and each cell draw recompute the cell size again, so a later change in row
		// count is still picked up.
		cellHeight = viewHeight / rowCount;

		if (!sizeInitialized) {
			sizeInitialized = true;

		}
		textPaint.setTextSize(AppUtil.dp2px(getContext(), 13));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float upX;
		float upY;
		// Only a down followed by an up that moved less than touchSlop on both axes counts as a
		// tap; move events are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX() - downX;
			upY = event.getY() - downY;

			// With touchSlop 16, a down at (100, 200) and an up at (110, 205) moved 10 and 5
			// pixels, so it counts as a tap.
			if (Math.abs(upX) < touchSlop && Math.abs(upY) < touchSlop) {
				// Integer division gives the cell; with a 1080-pixel width cellWidth is 154, so x
				// = 500 falls in column 3.
				int column = (int) (downX / cellWidth);
				int row = (int) (downY / cellHeight);
				onCellTouched(column, row);// 获取单元格元素
			}
			break;
		default:
			break;
		}
		// Returning true for every event, ACTION_DOWN included, is what makes the view receive the
		// matching ACTION_UP.
		return true;
	}

	private void onCellTouched(int column, int row) {
		// Positions past the grid are dropped; with width 1080 and cellWidth 154 the grid spans
		// 1078 pixels, so x = 1079 gives column 7 and is ignored.
		if (column >= 7 || row >= rowCount)
			return;
		// 获取选中cell
		if (selectedCell != null && selectedCell.row < rowCount) {
			// Unselects the cell now at the previously touched position. The grid may have been
			// rebuilt since, even for another month with fewer rows.
			weeks[selectedCell.row].cells[selectedCell.column].selected = false;
		}

		if (weeks[row] != null) {
			// Stored as a separate cell with selected false; only its row and column are used
			// later.
			selectedCell = new DayCell(weeks[row].cells[column].date,
					weeks[row].cells[column].type,
					weeks[row].cells[column].column,
					weeks[row].cells[column].row, false);
			CustomDate selectedDate = weeks[row].cells[column].date;
			// The column is written into the tapped cell's own date object as its weekday index,
			// and the listener receives that same object.
			selectedDate.week = column;
			// Stores year, month and day so the next buildMonth re-marks this day; for a filler
			// day of a neighbouring month the values stay pending until a build matches them.
			markSelected(selectedDate);
			Logger.logDebug(currentDate.toString());
			Logger.logDebug(selectedDate.toString());
			// The rebuild through showDate recreates every cell, and the pending selection stored
			// just above brings the tapped day back with selected set.
			if (selectedDate.getYear() == currentDate.getYear()
					&& selectedDate.getMonth() == currentDate.getMonth()) {
				cellClickListener.onDateSelected(selectedDate);
				showDate(selectedDate);
			}
		}
	}

	/**
	 * Returns a new filtered bitmap of the whole origin scaled on each axis separately; a 100 by
	 * 50 source asked for 68 by 68 is scaled by 0.68 and 1.36.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, double newWidth,
			double newHeight) {
		float width = origin.getWidth();
		float height = origin.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(origin, 0, 0, (int) width,
				(int) height, matrix, true);
	}

	/**
	 * One displayed week: seven cells indexed by column, with index holding the row number.
	 */
	class WeekRow {
		public int index;
		public DayCell[] cells = new DayCell[7];

		WeekRow(int week) {
			this.index = week;

		}

		public void draw(Canvas canvas) {
			for (int i = 0; i < cells.length; ++i) {
				if (cells[i] != null) {
					cells[i].draw(canvas);
				}
			}
		}
	}

	/**
	 * One grid square: the date it shows, its status type, its grid position and whether it is
	 * highlighted.
	 */
	class DayCell {
		public CustomDate date;

		public int column;

		public int row;

		public DayType type;

		public boolean selected;

		public DayCell(CustomDate date, DayType type, int column, int row,
				boolean selected) {
			this.date = date;
			this.type = type;
			this.column = column;
			this.row = row;
			this.selected = selected;
		}

		public void draw(Canvas canvas) {
			strokePaint.setColor(Color.parseColor("#04cf71"));
			// Recomputed on every draw, so cells stay aligned after a resize or a switch between
			// five and six rows.
			cellWidth = viewWidth / 7;
			cellHeight = viewHeight / rowCount;
			// Integer cell sizes give centres such as x = 2 * 154 + 77 = 385 for column 2 with
			// cellWidth 154.
			float centerX = column * cellWidth + cellWidth / 2;
			float centerY = row * cellHeight + cellHeight / 2;
			RectF rect = new RectF();
			rect.left = centerX - AppUtil.dp2px(getContext(), 20);
			rect.top = centerY - AppUtil.dp2px(getContext(), 20);
			rect.right = centerX + AppUtil.dp2px(getContext(), 20);
			rect.bottom = centerY + AppUtil.dp2px(getContext(), 20);
			// Colours are set per type before any drawing because the paints are shared; the
			// status types also draw a 16 dp filled disc behind the number.
			switch (type) {
			case TODAY:
			case CURRENT_MONTH_DAY:
				textPaint.setColor(getResources().getColor(
						R.color.text_color_black));
				break;
			case PAST_MONTH_DAY:
			case NEXT_MONTH_DAY:
				textPaint
						.setColor(getResources().getColor(R.color.text_gray));
				break;
			case NEXT_MONTH_HIDE:
				textPaint.setColor(getResources().getColor(
						R.color.white));
				break;
			case NORMALDAY:
				textPaint
						.setColor(getResources().getColor(R.color.text_color_black));
				fillPaint.setColor(Color.parseColor("#ddf6e9"));
				canvas.drawCircle(centerX, centerY,
						AppUtil.dp2px(getContext(), 16), fillPaint);
				break;
			case LATEDAY:
				textPaint
						.setColor(getResources().getColor(R.color.text_color_black));
				strokePaint.setColor(Color.parseColor("#e59d03"));
				fillPaint.setColor(getResources().getColor(
						R.color.record_late));
				canvas.drawCircle(centerX, centerY,
						AppUtil.dp2px(getContext(), 16), fillPaint);
				break;
			case ABSENTDAY:
				textPaint
						.setColor(getResources().getColor(R.color.text_color_black));
				strokePaint.setColor(Color.parseColor("#f9e6df"));
				fillPaint.setColor(Color.parseColor("#f9e5df"));
				canvas.drawCircle(centerX, centerY,
						AppUtil.dp2px(getContext(), 16), fillPaint);
				break;
			case LATEANDABSENTDAT:
				fillPaint.setColor(getResources().getColor(
						R.color.transparent));
				Drawable dra1 = getResources().getDrawable(
						R.drawable.circle_redline);
				Drawable dra2 = getResources().getDrawable(
						R.drawable.circle_yellowline);
				Bitmap bmp1 = ((BitmapDrawable) dra1).getBitmap();
				Bitmap bmp2 = ((BitmapDrawable) dra2).getBitmap();
				// Both ring bitmaps are scaled to 34 dp squares each time this case is drawn, and
				// src covers the whole scaled bitmap.
				int drawRedWidth = AppUtil.dp2px(getContext(), 34);
				int drawRedHeight = AppUtil.dp2px(getContext(), 34);
				Bitmap zoomRedBitmap = scaleBitmap(bmp1, drawRedWidth,
						drawRedHeight);
				Bitmap zoomYellowrBitmap = scaleBitmap(bmp2, drawRedWidth,
						drawRedHeight);
				Rect src = new Rect(0, 0, drawRedWidth, drawRedHeight);
				// A 34 dp square centred on the cell centre.
				Rect dst = new Rect((int) centerX - drawRedWidth / 2,
						(int) centerY - drawRedHeight / 2, drawRedWidth / 2
								+ (int) centerX, drawRedHeight / 2
								+ (int) centerY);
				// A selected cell of this type shows the yellow ring instead of the red one.
				if (selected) {
					canvas.drawBitmap(zoomYellowrBitmap, src, dst, bitmapPaint);
				} else {
					canvas.drawBitmap(zoomRedBitmap, src, dst, bitmapPaint);
				}
				strokePaint.setColor(getResources().getColor(
						R.color.transparent));
				textPaint
						.setColor(getResources().getColor(R.color.text_color_black));
				break;
			default:
				break;
			}
			// 选中日期的高亮显示
			if (selected) {
				// Selected days get white text and a second 16 dp disc over any status disc in a
				// stronger shade; a plain current-month day instead keeps black text on a
				// transparent disc.
				textPaint
						.setColor(getResources().getColor(R.color.white));
				if (type == DayType.NORMALDAY) {
					fillPaint.setColor(Color.parseColor("#01c26d"));
					strokePaint.setColor(Color.parseColor("#00c46d"));
				}
				if (type == DayType.LATEDAY) {
					fillPaint.setColor(Color.parseColor("#fccf67"));
				}
				if (type == DayType.ABSENTDAY) {
					fillPaint.setColor(Color.parseColor("#fd936f"));
				}
				if (type == DayType.CURRENT_MONTH_DAY) {
					strokePaint.setColor(getResources().getColor(
							R.color.transparent));
					textPaint.setColor(getResources().getColor(
							R.color.text_color_black));
					fillPaint.setColor(getResources().getColor(
							R.color.transparent));
				}
				canvas.drawCircle(centerX, centerY,
						AppUtil.dp2px(getContext(), 16), fillPaint);
			}
			// The baseline sits 6 dp below the centre so the centred 13 dp digits look vertically
			// centred in the cell.
			canvas.drawText(date.day + "", centerX, centerY
					+ AppUtil.dp2px(getContext(), 6), textPaint);

		}
	}

	/**
	 * buildMonth assigns CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, NORMALDAY, LATEDAY and
	 * ABSENTDAY; the draw code handles every value.
	 */
	enum DayType {
		TODAY,
		CURRENT_MONTH_DAY,
		PAST_MONTH_DAY,
		NEXT_MONTH_DAY,
		NEXT_MONTH_HIDE,
		LATEDAY,
		ABSENTDAY,
		LATEANDABSENTDAT,
		NORMALDAY
	}

	public void showDate(CustomDate date) {
		// buildMonth also reloads the records, so this refreshes the status marks as well as the
		// layout.
		buildMonth(date);
		invalidate();
	}

	/**
	 * Set selectedDate as current selected date
	 */
	public void markSelected(CustomDate date) {
		// Only stores the selection; nothing changes on screen until the next buildMonth.
		selectedDate = date;
		selectedYear = date.getYear();
		selectedMonth = date.getMonth();
		selectedDay = date.getDay();
	}

	/**
	 * 按打卡状态将本月记录分为正常、迟到早退、缺勤三组
	 * 
	 * @param relist
	 * @param Year
	 * @param month
	 */
	public static void loadPunchData(List<PunchList> relist, int Year, int month) {
		// Compared below so that today's records are not turned into absences by the single-record
		// rule.
		CustomDate todayDate = new CustomDate();
		List<PunchList> late = new ArrayList<PunchList>();
		List absent = new ArrayList();
		List<PunchList> normal = new ArrayList<PunchList>();
		// Sorted by flag: normal into normal, late or early into late, absent into absent; records
		// with a null or other flag are left out.
		for (PunchList days : relist) {
			if (days.getFlag() != null) {
				Logger.logDebug("当天的记录"+days.toString());
				if (days.getFlag().equals("normal")) {
					normal.add(days);
				}
				if (days.getFlag().equals("late") || days.getFlag().equals("early")) {
					late.add(days);
				}
				if (days.getFlag().equals("absent")) {
					absent.add(days);
				}
			}
		}
		// Runs one query per day from 1 to 31 regardless of month length; a record added here may
		// also be in another list, and buildMonth then shows the day as absent because its absent
		// pass runs last.
		for (int i = 1; i < 32; i++) {
			List<PunchList> querylist = PunchDatabase.getInstance()
					.queryByDay(Year, month, i);
			// 当天只有一条记录且不是今天时记为缺勤
			if (querylist.size() == 1
					&& (querylist.get(0).getDay() != todayDate.getDay()
							|| querylist.get(0).getYear() != todayDate.getYear()
							|| querylist.get(0).getMonth() != todayDate.getMonth())) {
				absent.add(querylist.get(0));
			}
		}

		// All three static lists are replaced together, so the cell loops in buildMonth that
		// follow see only this month's data.
		lateList = late;
		absentList = absent;
		normalList = normal;
	}
}
