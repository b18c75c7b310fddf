/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the application context, f.c, that native sessions make their WebView on.
 */
package Y;

import android.content.Context;

public final class c_2 {
  public static final c_2 f = new c_2();
  public Context c;
}
