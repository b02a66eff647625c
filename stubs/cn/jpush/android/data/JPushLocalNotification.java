// Stand-in for JPush's cn.jpush.android.data.JPushLocalNotification: the app only creates one.
package cn.jpush.android.data;

public class JPushLocalNotification {
}
