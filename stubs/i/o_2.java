/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the session context, a the partner, b the ad's WebView (HTML), c the service script and
 * d the verification resources (native), e the context type.
 */
package i;

import android.webkit.WebView;

import java.util.List;

public class o_2 {
  public final i1.i_2 a;
  public final WebView b;
  public final String c;
  public final List<i1.j_2> d;
  public final i1.d_2 e;

  public o_2(i1.i_2 partner, WebView webView, String serviceScript, List<i1.j_2> resources,
      i1.d_2 contextType) {
    a = partner;
    b = webView;
    c = serviceScript;
    d = resources;
    e = contextType;
  }
}
