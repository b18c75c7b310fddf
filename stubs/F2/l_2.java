/*
 * Stand-in for the shrunk OkHttp's cookie builder, which no registry serves under this name:
 * a(domain), b(name), c(path), d(value); fields c expiry, f secure, g persistent.
 */
package F2;

public class l_2 {
  public String domain;
  public String name;
  public String path;
  public String value;
  public long c;
  public boolean f;
  public boolean g;

  /** An empty domain marks a rejected cookie. */
  public void a(String domain) {
    // Stored unchecked; OkHttp's builder rejects null and canonicalizes it.
    this.domain = domain;
  }

  public void b(String name) {
    this.name = name;
  }

  public void c(String path) {
    this.path = path;
  }

  public void d(String value) {
    this.value = value;
  }
}
