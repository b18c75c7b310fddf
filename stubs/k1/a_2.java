/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the registry of started sessions, c.a.
 */
package k1;

import java.util.ArrayList;

public final class a_2 {
  public static final a_2 c = new a_2();
  public final ArrayList<i1.k_2> a = new ArrayList<>();
}
