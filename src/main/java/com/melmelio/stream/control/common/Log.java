package com.melmelio.stream.control.common;

/**
 * Utility class for logging debug messages.
 * Use this class in order to log all the messages.
 * Default TAG is used if not set.
 */
public abstract class Log {

    private static int level = android.util.Log.VERBOSE;

    private static String tag = "TAG_UNSET";
    public static int getLevel() {
        return level;
    }
    public static void setLevel(int level) {
        Log.level = level;
    }

    public static String getTag() {
        return tag;
    }

    public static void setTag(String tag) {
        Log.tag = tag;
    }

    private static String formatLog(Object sender, String msgFormat, Object ... args) {
        String logPrefix = "";
        if (sender instanceof String) {
            logPrefix = sender + ": ";
        } else if (sender != null){
            logPrefix = sender.getClass().getSimpleName() + ": ";
        }
        if (args.length > 0) {
            msgFormat = String.format("", logPrefix, String.format(msgFormat, args));
        }
        else {
            msgFormat = logPrefix + msgFormat;
        }
        return msgFormat;
    }

    /**
     * Log an error
     * @param sender
     * @param msgFormat
     * @param args
     */
    public static void e(Object sender, String msgFormat, Object ... args) {
        if (level <= android.util.Log.ERROR) {
            android.util.Log.e(tag, formatLog(sender, msgFormat, args));
        }
    }
    public static void e(Object sender, Throwable tr, String msgFormat, Object ... args) {
        if (level <= android.util.Log.ERROR) {
            android.util.Log.e(tag, formatLog(sender, msgFormat, args), tr);
        }
    }
    /**
     * Log a warning
     * @param sender
     * @param msgFormat
     * @param args
     */
    public static void w(Object sender, String msgFormat, Object ... args) {
        if (level <= android.util.Log.WARN) {
            android.util.Log.w(tag, formatLog(sender, msgFormat, args));
        }
    }
    public static void w(Object sender, Throwable tr, String msgFormat, Object ... args) {
        if (level <= android.util.Log.WARN) {
            android.util.Log.w(tag, formatLog(sender, msgFormat, args), tr);
        }
    }
    /**
     * Log an info
     * @param sender
     * @param msgFormat
     * @param args
     */
    public static void i(Object sender, String msgFormat, Object ... args) {
        if (level <= android.util.Log.INFO) {
            android.util.Log.i(tag, formatLog(sender, msgFormat, args));
        }
    }
    public static void i(Object sender, Throwable tr, String msgFormat, Object ... args) {
        if (level <= android.util.Log.INFO) {
            android.util.Log.i(tag, formatLog(sender, msgFormat, args), tr);
        }
    }
    /**
     * Log a debug message.
     * This is a last use priority log.
     * @param sender
     * @param msgFormat
     * @param args
     */
    public static void d(Object sender, String msgFormat, Object ... args) {
        if (level <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, formatLog(sender, msgFormat, args));
        }
    }
    public static void d(Object sender, Throwable tr, String msgFormat, Object ... args) {
        if (level <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, formatLog(sender, msgFormat, args), tr);
        }
    }
    /**
     * Log a verbose mesage.
     * This is a last use priority log.
     * @param sender
     * @param msgFormat
     * @param args
     */
    public static void v(Object sender, String msgFormat, Object ... args) {
        if (level <= android.util.Log.VERBOSE) {
            android.util.Log.v(tag, formatLog(sender, msgFormat, args));
        }
    }
    public static void v(Object sender, Throwable tr, String msgFormat, Object ... args) {
        if (level <= android.util.Log.VERBOSE) {
            android.util.Log.v(tag, formatLog(sender, msgFormat, args), tr);
        }
    }

}
