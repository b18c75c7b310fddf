/*
 * Stand-in for the shrunk OkHttp's cookie jar, which no registry serves under this name. It is an
 * okhttp3.CookieJar as well, so the real client calls it with okhttp3's URL and cookies, turned
 * into v_2 and m_2 here.
 */
package F2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public interface n_2 extends CookieJar {

  List<m_2> loadForRequest(v_2 url);

  void saveFromResponse(v_2 url, List<m_2> cookies);

  @Override
  default List<Cookie> loadForRequest(HttpUrl url) {
    List<Cookie> cookies = new ArrayList<>();
    for (m_2 cookie : loadForRequest(new v_2(url))) {
      // Only name and value go into the Cookie header.
      cookies.add(new Cookie.Builder().name(cookie.a).value(cookie.b).domain(url.host()).build());
    }
    return cookies;
  }

  @Override
  default void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    // The cookies handed on lose httpOnly and host-only, which OkHttp's own Cookie keeps.
    List<m_2> converted = new ArrayList<>();
    for (Cookie cookie : cookies) {
      l_2 builder = new l_2();
      builder.a(cookie.domain());
      builder.b(cookie.name());
      builder.c(cookie.path());
      builder.d(cookie.value());
      builder.c = cookie.expiresAt();
      builder.f = cookie.secure();
      builder.g = cookie.persistent();
      converted.add(new m_2(builder));
    }
    saveFromResponse(new v_2(url), converted);
  }
}
