/*
 * Static helpers used across the app: date and weekday text, toasts, dp/px conversion, screen-on
 * flags, device and Wi-Fi queries, screen size and system properties. Helpers that take no Context
 * get one from MyApplication.getAppContext(), so they need it to return a live context. On the
 * main thread, showToast reuses one shared Toast, while showToastSafe posts a new Toast to the
 * main looper from any thread.
 */
package us.cymezo.shangchao.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.IntDef;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.TimeZone;

import us.cymezo.shangchao.baseclass.MyApplication;

public class AppUtil {

	//获取日期和星期
	private static String year;//年
	private static String month;//月
	private static String day;//日
	private static String weekday;//星期

	/**
	 * Reads the clock in the fixed GMT+8 zone, not the device zone. Month is Calendar.MONTH plus
	 * one because that field counts from zero. No part is zero-padded, so March 5 gives month 3
	 * and day 5. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is replaced by the matching
	 * Chinese day character. The static fields are overwritten on every call and hold only the
	 * last result.
	 */
	public static String getFormattedDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		year = String.valueOf(calendar.get(Calendar.YEAR));
		month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		day = String.valueOf(calendar.get(Calendar.DATE));
		weekday = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(weekday)) {
			weekday = "天";
		} else if ("2".equals(weekday)) {
			weekday = "一";
		} else if ("3".equals(weekday)) {
			weekday = "二";
		} else if ("4".equals(weekday)) {
			weekday = "三";
		} else if ("5".equals(weekday)) {
			weekday = "四";
		} else if ("6".equals(weekday)) {
			weekday = "五";
		} else if ("7".equals(weekday)) {
			weekday = "六";
		}
		return year + "-" + month + "-" + day + " 星期" + weekday;
	}



	/**
	 * Shared by every showToast call: created on the first main-thread call, then reused, so a new
	 * message replaces the one on screen instead of queueing behind it.
	 */
	private static Toast toast = null;

	/**
	 * Counts from 0 for Sunday to 6 for Saturday, one lower than Calendar.DAY_OF_WEEK; any other
	 * value returns null.
	 */
	public static String getWeekdayName(int dayofweek) {
		String dayname = null;
		switch (dayofweek) {
			case 0:
				dayname = "星期日";
				break;
			case 1:
				dayname = "星期一";
				break;
			case 2:
				dayname = "星期二";
				break;
			case 3:
				dayname = "星期三";
				break;
			case 4:
				dayname = "星期四";
				break;
			case 5:
				dayname = "星期五";
				break;
			case 6:
				dayname = "星期六";
				break;
		}
		return dayname;
	}

	//used to non-UI thread to show
	public static void showToastSafe(String message) {
		// Does nothing when the context or the message is null; otherwise a new Toast is built on
		// the main looper each time, so repeated calls can stack instead of replacing each other.
		final Context context = MyApplication.getAppContext();
		if (context != null && message != null) {
			Handler uiHandler = new Handler(Looper.getMainLooper());
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	public static void showShortToast(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	public static void showShortToastRes(int resId) {
		// Needs a non-null application context to resolve the string resource.
		showShortToast(MyApplication.getAppContext().getString(resId));
	}

	@IntDef({Toast.LENGTH_LONG, Toast.LENGTH_SHORT})
	public @interface Duration {

	}

	/**
	 * Off the main thread the message is only logged and never shown; use showToastSafe there.
	 */
	public static void showToast(String message, @Duration int duration) {
		//avoid running on non-UI thread
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Context context = MyApplication.getAppContext();
			if (toast == null) {
				toast = Toast.makeText(context, message, duration);
			} else {

				toast.setText(message);
				toast.setDuration(duration);
			}
			toast.show();
		} else {
			Logger.debug("show toast run in wrong thread");
		}
	}


	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpVal) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
		// 2.75, 10 dp gives 27.5 + 0.5 = 28.
		return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
	}

	/**
	 * px转dp
	 */
	public static int px2dp(Context context, float pxVal) {
		return (int) (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 保持屏幕常亮
	 */
	public static void keepScreenOn(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 取消保持屏幕常亮
	 */
	public static void cancelKeepScreenOn(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 是否有模拟位置
	 *
	 * @return true for mock, false otherwise
	 */
	public static boolean isMockLocationEnabled(Activity activity) {
		// A missing "mock_location" secure setting is read as 0, meaning off.
		boolean isMockLocation = Settings.Secure.getInt(activity.getContentResolver(), "mock_location", 0) != 0;
		// the setting is only taken into account up to API 22
		if (isMockLocation && Build.VERSION.SDK_INT > 22) {
			isMockLocation = false;
		}
		return isMockLocation;
	}

	/**
	 * 获取设备型号
	 */
	public static String getDeviceModel() {
		// Model comes first, then the manufacturer, joined by a hyphen.
		return android.os.Build.MODEL + "-" + android.os.Build.MANUFACTURER;
	}

	/**
	 * 获取系统版本号
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static boolean isWifiEnabled() {
		WifiManager manager = ((WifiManager) MyApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
		return manager.isWifiEnabled();
	}
	/**
	 * 获取Mac地址
	 */
	public static String getMacAddress() {
		WifiInfo info = ((WifiManager) MyApplication.getAppContext().getApplicationContext().getSystemService(
						Context.WIFI_SERVICE)).getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	@RequiresApi
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	//获取手机sysprop
	public static String getSystemProperty(String propName) {
		BufferedReader reader = null;

		String line;
		try {
			// Runs the getprop shell command and keeps only its first output line, which is null
			// when nothing is printed; an IOException is logged and yields null.
			Process process = Runtime.getRuntime().exec("getprop " + propName);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			line = reader.readLine();
			reader.close();
			return line;
		} catch (IOException e) {
			Log.e("ROM", "Unable to read sysprop " + propName, e);
			line = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException closeException) {
					Log.e("ROM", "Exception while closing InputStream", closeException);
				}
			}

		}

		return line;
	}
}
