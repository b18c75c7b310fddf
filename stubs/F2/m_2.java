/*
 * Stand-in for the shrunk OkHttp's cookie, which no registry serves under this name: a name,
 * b value, c expiry, d domain, e path, f secure, g persistent; toString() is its Set-Cookie text.
 */
package F2;

import java.util.Date;

import okhttp3.internal.http.HttpDate;

public class m_2 {
  public final String a;
  public final String b;
  public final long c;
  public final String d;
  public final String e;
  public final boolean f;
  public final boolean g;

  public m_2(l_2 builder) {
    a = builder.name;
    b = builder.value;
    c = builder.c;
    d = builder.domain;
    e = builder.path;
    f = builder.f;
    g = builder.g;
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder(a).append('=').append(b);
    if (g) {
      text.append(c == Long.MIN_VALUE ? "; max-age=0" : "; expires=" + HttpDate.format(new Date(c)));
    }
    // Written whenever non-empty, unlike OkHttp, which omits it for host-only cookies; httponly is
    // never written.
    if (d != null && !d.isEmpty()) {
      text.append("; domain=").append(d);
    }
    if (e != null) {
      text.append("; path=").append(e);
    }
    if (f) {
      text.append("; secure");
    }
    return text.toString();
  }
}
