/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * holds the number it is given.
 */
package R1;

public final class c_2 {
  public final int a;

  public c_2(int a) {
    this.a = a;
  }
}
