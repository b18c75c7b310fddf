/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the media events of session a.
 */
package j1;

public class b_2 {
  public final i1.k_2 a;

  public b_2(i1.k_2 a) {
    this.a = a;
  }
}
