/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * its state, a activated.
 */
package C;

public final class d_2 {
  public boolean a;
}
