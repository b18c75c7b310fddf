/*
 * Checks WebViewCookieJar's Set-Cookie and date parsing directly, and its sync with the WebView
 * CookieManager both through F2 cookie objects and through the SDK's HTTP client against a
 * MockWebServer. utc builds expected instants from UTC calendar fields, so the checks don't depend
 * on the machine's time zone. One test swaps Robolectric's cookie manager for a recording one to
 * see the exact URL and text written.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import F2.l_2;
import F2.m_2;
import F2.v_2;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewCookieJarTest {

  private final WebViewCookieJar jar = new WebViewCookieJar();

  private static long utc(int year, int month, int day, int hour, int minute, int second) {
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    // clear zeroes every field, milliseconds included, so only the given ones count.
    calendar.clear();
    calendar.set(year, month, day, hour, minute, second);
    return calendar.getTimeInMillis();
  }

  @Test
  public void parseDateReadsBothFormsAsUtc() {
    long expected = utc(2021, Calendar.JUNE, 9, 10, 18, 14);
    assertEquals(expected, WebViewCookieJar.parseDate("Wed, 09-Jun-2021 10:18:14 GMT"));
    // The dashed form with GMT and the asctime-like form with no zone both read as UTC.
    assertEquals(expected, WebViewCookieJar.parseDate("Wed Jun 9 10:18:14 2021"));
  }

  @Test
  public void parseDateYearRulesAndErrors() {
    // Two-digit 70 gives 1970, and three-digit 115 gives 2015.
    assertEquals(utc(1970, Calendar.MARCH, 1, 0, 0, 0), WebViewCookieJar.parseDate("01 Mar 70 00:00:00"));
    assertEquals(utc(2015, Calendar.MARCH, 1, 0, 0, 0), WebViewCookieJar.parseDate("01-Mar-115 00:00:00"));
    // "69" is 2069, which is clamped to January 1, 2038 like every later date.
    assertEquals(utc(2038, Calendar.JANUARY, 1, 9, 5, 7), WebViewCookieJar.parseDate("31-Dec-69 9:05:07"));
    assertThrows(IllegalArgumentException.class, () -> WebViewCookieJar.parseDate("01-Foo-2021 00:00:00"));
    assertThrows(IllegalArgumentException.class, () -> WebViewCookieJar.parseDate("yesterday"));
  }

  @Test
  public void parseSetCookieSplitsCookiesAndReadsTheirAttributes() {
    // Commas between cookies split the header, while the semicolon inside the quoted value stays,
    // quotes included.
    List<m_2> cookies = jar.parseSetCookie("www.example.com", "/",
        "a=1; path=/ads; domain=example.com, b=\"x;y\"; Secure; HttpOnly, c=3; max-age=3600");
    assertEquals(3, cookies.size());
    assertEquals("a", cookies.get(0).a);
    assertEquals("1", cookies.get(0).b);
    assertEquals(".example.com", cookies.get(0).d);
    assertEquals("/ads", cookies.get(0).e);
    assertEquals("\"x;y\"", cookies.get(1).b);
    assertTrue(cookies.get(1).f);
    assertEquals("www.example.com", cookies.get(2).d);
    assertTrue(cookies.get(2).g);
    // max-age 3600 puts the expiry an hour ahead and makes the cookie persistent; a minute of
    // slack covers the test's run time.
    assertTrue(Math.abs(cookies.get(2).c - System.currentTimeMillis() - 3600000L) < 60000L);
    // A bare attribute without = is skipped, and parsing goes on to path.
    assertEquals("/ads", jar.parseSetCookie("www.example.com", "/", "a=1; flag; path=/ads").get(0).e);
  }

  @Test
  public void parseSetCookieKeepsTheWeekdayOfAnExpiresValue() {
    m_2 cookie = jar.parseSetCookie("www.example.com", "/",
        "a=1; expires=Wednesday, 09-Jun-2021 10:18:14 GMT").get(0);
    // The full weekday name is accepted; the expires value lands on the same instant and makes the
    // cookie persistent.
    assertEquals(utc(2021, Calendar.JUNE, 9, 10, 18, 14), cookie.c);
    assertTrue(cookie.g);
  }

  @Test
  public void parseSetCookieCutsALongValueAt4096() {
    char[] value = new char[5000];
    Arrays.fill(value, 'v');
    m_2 cookie = jar.parseSetCookie("www.example.com", "/", "a=" + new String(value)).get(0);
    assertEquals(4096, cookie.b.length());
  }

  @Test
  public void parseSetCookieDropsCookiesForAnotherOrAPublicSuffixDomain() {
    // A domain the host doesn't lie under, or a public suffix such as .com or co.uk, drops the
    // cookie entirely.
    assertTrue(jar.parseSetCookie("www.example.com", "/", "a=1; domain=other.com").isEmpty());
    assertTrue(jar.parseSetCookie("www.example.com", "/", "a=1; domain=.com").isEmpty());
    assertTrue(jar.parseSetCookie("www.example.co.uk", "/", "a=1; domain=co.uk").isEmpty());
  }

  @Test
  public void saveFromResponseWritesTheGuidUnderItsParentDomain() {
    List<String> written = new ArrayList<>();
    // Robolectric keeps its cookie manager in this static field; the subclass records each
    // setCookie URL and text and still stores the cookie.
    ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
      @Override
      public void setCookie(String url, String value) {
        written.add(url + " " + value);
        super.setCookie(url, value);
      }
    });
    // The builder's setters a, b, c and d take domain, name, path and value.
    l_2 builder = new l_2();
    builder.a("ads.adhost.example");
    builder.b("Pelvarix-Guid");
    builder.c("/");
    builder.d("g-1");
    jar.saveFromResponse(new v_2(HttpUrl.get("http://ads.adhost.example/")),
        Collections.singletonList(new m_2(builder)));
    // Though set for ads.adhost.example, the cookie is found under the parent adhost.example.
    assertEquals("Pelvarix-Guid=g-1", CookieManager.getInstance().getCookie("adhost.example"));
    // setCookie got the dotted parent as its URL and m_2's toString text, with domain and path.
    assertEquals(".adhost.example Pelvarix-Guid=g-1; domain=.adhost.example; path=/", written.get(0));
  }

  @Test
  public void loadForRequestReadsTheCookieManager() {
    CookieManager.getInstance().setCookie("www.example.com", "sid=abc");
    CookieManager.getInstance().setCookie("www.example.com", "uid=7");
    List<m_2> cookies = jar.loadForRequest(new v_2(HttpUrl.get("https://www.example.com/ad")));
    assertEquals(2, cookies.size());
    assertEquals("sid", cookies.get(0).a);
    assertEquals("abc", cookies.get(0).b);
    assertEquals("uid", cookies.get(1).a);
  }

  @Test
  public void theHttpClientSyncsCookiesBothWays() throws Exception {
    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/").setBody("1"));
      server.enqueue(new MockResponse().setBody("2"));
      server.start();
      String url = "http://127.0.0.1:" + server.getPort() + "/ad";
      // The response's Set-Cookie goes through the jar into CookieManager under the server's host.
      AdUtils.fetchResponseBody(RuntimeEnvironment.getApplication(), url);
      assertEquals("sid=abc", CookieManager.getInstance().getCookie("127.0.0.1"));


      AdUtils.fetchResponseBody(RuntimeEnvironment.getApplication(), url);
      // The first recorded request is the one that received the cookie; the second must send it
      // back.
      server.takeRequest();
      assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));
    }
  }
}
