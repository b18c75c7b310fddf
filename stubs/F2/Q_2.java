/*
 * Stand-in for the shrunk OkHttp's response body, which no registry serves under this name: it
 * hands on to the okhttp3 body that Retrofit gives.
 */
package F2;

import java.io.IOException;

import okhttp3.ResponseBody;

public class Q_2 {
  public final ResponseBody body;

  public Q_2(ResponseBody body) {
    this.body = body;
  }

  public String string() throws IOException {
    return body.string();
  }

  public void close() {
    body.close();
  }
}
