/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the device volume, a from 0 to 1, kept current by the observer c.
 */
package k1;

public final class d_2 {
  private static final d_2 INSTANCE = new d_2();
  public float a;
  public h1.a_2 c;

  public static d_2 a() {
    return INSTANCE;
  }
}
