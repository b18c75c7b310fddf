/*
 * Sends log calls to android.util.Log under one shared tag, prefixing each message with the
 * caller's tag in "[::tag::]" form. The verbose and debug variants ignore their arguments and
 * return 0. The info, warning and error variants forward to Log.i, Log.w and Log.e and return
 * their result.
 */
package pelvarix;

import android.util.Log;

/**
 * SDK log utility. Verbose and debug output is disabled.
 */
public class SdkLog {

  private static final String LOG_TAG = "ADSDK";

  public static int  verbose(String tag, String message) {
    return  0;
  }

  public static int verbose(String tag, String message, Throwable e) {
    return 0;
  }

  public static int debug(String tag, String message) {
    return 0;
  }

  public static int info(String tag, String message) {
    return Log.i(LOG_TAG, "[::"+tag+"::]  "+ message);
  }

  public static int warning(String tag, String message) {
    return Log.w(LOG_TAG, "[::"+tag+"::]  "+ message);
  }

  public static int error(String tag, String message) {
    return Log.e(LOG_TAG, "[::"+tag+"::]  "+ message);
  }

  public static int warning(String tag, String message, Throwable e) {
    return Log.w(LOG_TAG, "[::"+tag+"::]  "+ message, e);
  }

  public static int error(String tag, String message, Throwable e) {
    return Log.e(LOG_TAG, "[::"+tag+"::]  "+ message, e);
  }
}
