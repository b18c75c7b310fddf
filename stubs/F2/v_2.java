/*
 * Stand-in for the shrunk OkHttp's request URL, which no registry serves under this name: d is
 * the host of the okhttp3 URL it is made from.
 */
package F2;

import okhttp3.HttpUrl;

public class v_2 {
  public final HttpUrl url;
  public final String d;

  public v_2(HttpUrl url) {
    this.url = url;
    d = url.host();
  }

  @Override
  public String toString() {
    return url.toString();
  }
}
