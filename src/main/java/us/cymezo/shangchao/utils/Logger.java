/*
 * Static logging entry points whose bodies discard every message; debug and logDebug only forward
 * to log and logLevel.
 */
package us.cymezo.shangchao.utils;

// 日志输出已关闭，以下方法不输出任何内容
public class Logger {

    public static void debug(String msg) {
        log("debug", msg);
    }

    public static void log(String tag, String msg) {
    }

    public static void logDebug(String msg) {
        logLevel("debug", msg);
    }

    public static void logLevel(String logLevel, String msg) {
    }

    public static void print(String string) {
    }
}
