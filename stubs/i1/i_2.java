/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the integration partner, a its name and b its version.
 */
package i1;

public class i_2 {
  public final String a;
  public final String b;

  public i_2(String name, String version) {
    a = name;
    b = version;
  }
}
