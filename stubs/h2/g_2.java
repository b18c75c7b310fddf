/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * its argument and state checks.
 */
package h2;

public final class g_2 {

  public static void a(Object value, String message) {
    if (value == null) {
      throw new IllegalArgumentException(message);
    }
  }

  public static void b(i1.k_2 session) {
    if (session.g) {
      throw new IllegalStateException("AdSession is finished");
    }
  }

  public static void c(i1.k_2 session) {
    if (!session.f) {
      throw new IllegalStateException("AdSession is not started");
    }
    b(session);
  }
}
