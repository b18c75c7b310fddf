/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * calls a method of the service script's bridge in a WebView.
 */
package h2;

import android.webkit.WebView;

import org.json.JSONObject;

public final class e_2 {

  /** Strings go quoted, JSON as its text; without a WebView nothing is sent. */
  public static void a(WebView webView, String method, Object[] args) {
    if (webView == null) {
      return;
    }
    StringBuilder call = new StringBuilder("window.omBridge && omBridge.").append(method).append('(');
    for (int i = 0; i < args.length; i++) {
      call.append(i > 0 ? "," : "");
      call.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
    }
    webView.evaluateJavascript(call.append(')').toString(), null);
  }
}
