/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * a session's state publisher. c its media events, d its state, e the time of the last view
 * change; f() the WebView that the events go to.
 */
package o1;

import android.webkit.WebView;

public class a_2 {
  public j1.b_2 c;
  public int d;
  public long e;
  public final WebView webView;

  /**
   * An HTML session publishes to the ad's own WebView; a native one to a WebView of its own that
   * runs the service script.
   */
  public a_2(i.o_2 context) {
    if (context.b != null) {
      webView = context.b;
    } else {
      webView = new WebView(Y.c_2.f.c);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.loadDataWithBaseURL(null, "<html><script>" + context.c + "</script></html>",
          "text/html", "UTF-8", null);
    }
  }

  public WebView f() {
    return webView;
  }

  /** Publishes a media event that carries no data. */
  public void d(String event) {
    h2.e_2.a(f(), "publishMediaEvent", new Object[] {event});
  }
}
