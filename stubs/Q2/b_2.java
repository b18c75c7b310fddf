/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * where its state is kept.
 */
package Q2;

public final class b_2 {
  public static final C.d_2 a_3 = new C.d_2();
}
