/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the ad events of session a; b() reports the impression.
 */
package i1;

public class a_2 {
  public final k_2 a;

  public a_2(k_2 a) {
    this.a = a;
  }

  /**
   * A second call for the same session here gives another event object, where OM SDK's
   * AdEvents.createAdEvents throws because ad events already exist for that session.
   */
  public static a_2 a(b_2 session) {
    h2.g_2.a(session, "AdSession is null");
    h2.g_2.b((k_2) session);
    return new a_2((k_2) session);
  }

  public void b() {
    h2.g_2.c(a);
    h2.e_2.a(a.e.f(), "publishImpressionEvent", new Object[] {a.h});
  }
}
