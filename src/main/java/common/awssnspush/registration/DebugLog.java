/*
 * Logs to Logcat with the calling class as the tag, and with the calling method and source line
 * put in front of a String.format message. Each public method finds its caller by walking the
 * current stack trace.
 */
package common.awssnspush.registration;

import android.util.Log;

import java.util.Locale;

/**
 * デバッグ用の情報を出力します。
 */
public class DebugLog {
    private static StackTraceElement callerElement() {
        // Index 0 is this method and 1 is the public logging method, so 2 is its caller; this
        // holds only while the public methods call callerElement directly.
        return new Throwable().getStackTrace()[2];
    }

    private static String className(StackTraceElement caller) {
        return caller.getClassName();
    }

    private static String formatMessage(StackTraceElement caller, String fmt, Object... args) {
        // The message reads "method(line):" followed by the text; a format with a specifier that
        // has no matching argument throws from String.format.
        return String.format(Locale.ENGLISH, "%s(%d):", caller.getMethodName(), caller.getLineNumber())
                + String.format(Locale.ENGLISH, fmt, args);
    }

    public static void debug(String fmt, Object... args) {
        StackTraceElement caller = callerElement();
        String className = className(caller);
        String message = formatMessage(caller, fmt, args);
        Log.d(className,message);
    }

    public static void warnWithThrowable(Throwable t, String fmt, Object... args) {
        StackTraceElement caller = callerElement();
        String className = className(caller);
        String message = formatMessage(caller, fmt, args);
        Log.w(className,message,t);
    }

    public static void warn(String fmt, Object... args) {
        StackTraceElement caller = callerElement();
        String className = className(caller);
        String message = formatMessage(caller, fmt, args);
        Log.w(className,message);
    }

    public static void errorWithThrowable(Throwable t, String fmt, Object... args) {
        StackTraceElement caller = callerElement();
        String className = className(caller);
        String message = formatMessage(caller, fmt, args);
        Log.e(className,message,t);
    }

    public static void error(String fmt, Object... args) {
        StackTraceElement caller = callerElement();
        String className = className(caller);
        String message = formatMessage(caller, fmt, args);
        Log.e(className,message);
    }
}
