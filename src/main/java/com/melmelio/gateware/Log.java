/*
 * Static logging front end over android.util.Log that drops messages below a global level and
 * prefixes each message with its sender. All callers share one tag and one level, both
 * process-wide static state changed through the setters. Each method builds the text with
 * formatLog and forwards it to the matching android.util.Log call, with the Throwable when one is
 * given.
 */
package com.melmelio.gateware;

public abstract class Log {

    /**
     * Android's priority constants rise from VERBOSE (2) to ERROR (6), and a message passes when
     * level is at or below its priority. For example, with level set to WARN (5), w and e are
     * logged while i, d and v are dropped.
     */
    private static int level = android.util.Log.VERBOSE;
    /**
     * Every message uses this tag until setTag replaces it.
     */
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

    /**
     * A String sender is used as given, any other object contributes its simple class name, and
     * null adds no prefix. For example, obj "Net", msg "id %d" and args [7] give "Net: id 7".
     */
    private static String formatLog(Object obj, String msg, Object... args) {
        String ret;
        String sender;
        if (obj instanceof String) {
            sender = (String) obj;
            ret = sender + ": ";
        } else if (obj != null) {
            sender = obj.getClass().getSimpleName();
            ret = sender + ": ";
        } else {
            ret = "";
        }
        // Without args the message is appended as is, so a '%' in it is never treated as a format
        // specifier.
        if (args.length > 0) {
            // String.format throws IllegalFormatException when msg and args do not match.
            ret += String.format(msg, args);
        } else {
            ret += msg;
        }
        return ret;
    }

    public static void e(Object obj, String msg, Object... args) {
        // ERROR is the highest priority checked, so only a level above it, such as ASSERT,
        // silences error logging.
        if (level <= android.util.Log.ERROR) {
            android.util.Log.e(tag, formatLog(obj, msg, args));
        }
    }

    public static void e(Object obj, Throwable tr, String msg, Object... args) {
        if (level <= android.util.Log.ERROR) {
            android.util.Log.e(tag, formatLog(obj, msg, args), tr);
        }
    }

    public static void w(Object obj, String msg, Object... args) {
        if (level <= android.util.Log.WARN) {
            android.util.Log.w(tag, formatLog(obj, msg, args));
        }
    }

    public static void w(Object obj, Throwable tr, String msg, Object... args) {
        if (level <= android.util.Log.WARN) {
            android.util.Log.w(tag, formatLog(obj, msg, args), tr);
        }
    }

    public static void i(Object obj, String msg, Object... args) {
        if (level <= android.util.Log.INFO) {
            android.util.Log.i(tag, formatLog(obj, msg, args));
        }
    }

    public static void i(Object obj, Throwable tr, String msg, Object... args) {
        if (level <= android.util.Log.INFO) {
            android.util.Log.i(tag, formatLog(obj, msg, args), tr);
        }
    }

    public static void d(Object obj, String msg, Object... args) {
        if (level <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, formatLog(obj, msg, args));
        }
    }

    public static void d(Object obj, Throwable tr, String msg, Object... args) {
        if (level <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, formatLog(obj, msg, args), tr);
        }
    }

    public static void v(Object obj, String msg, Object... args) {
        // Passes only while level is still at the default VERBOSE or lower.
        if (level <= android.util.Log.VERBOSE) {
            android.util.Log.v(tag, formatLog(obj, msg, args));
        }
    }

    public static void v(Object obj, Throwable tr, String msg, Object... args) {
        if (level <= android.util.Log.VERBOSE) {
            android.util.Log.v(tag, formatLog(obj, msg, args), tr);
        }
    }
}
