/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * a second holder of the application context, c.b.
 */
package D0;

import android.content.Context;

public final class g_2 {
  public static final g_2 c = new g_2();
  public Context b;
}
