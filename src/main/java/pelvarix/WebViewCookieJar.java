/*
 * Moves cookies between the loadForRequest/saveFromResponse callbacks and the WebView
 * CookieManager. loadForRequest reads the stored cookie string for a URL, splits it at ';', and
 * feeds each pair to parseSetCookie. parseSetCookie lexes Set-Cookie-style text into F2.m_2
 * objects, applying the domain, path, max-age and expires attributes. Expiry text goes through
 * parseDate and its helpers, which match two date layouts and convert them to UTC milliseconds.
 * saveFromResponse writes each cookie back through its toString form, rebuilding "Pelvarix-Guid"
 * cookies under a parent domain when one matches.
 */
package pelvarix;

import android.text.format.Time;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebViewCookieJar implements F2.n_2 {

  /**
   * Lengths of the words "secure" and "httponly". They bound the substring compare and also step
   * ds past the matched word.
   */
  public static final int SECURE_LENGTH = 6;
  public static final int HTTPONLY_LENGTH = 8;
  /**
   * Middle labels that, followed by a two-letter last label, make a cookie domain too broad;
   * parseSetCookie rejects such a domain, e.g. ".co.xx".
   */
  public static final String[] PUBLIC_SUFFIXES = new String[] { "ac", "co", "com",
      "ed", "edu", "go", "gouv", "gov", "info", "lg", "ne", "net", "or", "org" };

  static {
    // Arrays.binarySearch in parseSetCookie needs sorted input, so sorting here keeps lookups
    // correct even if entries are added out of order.
    Arrays.sort(PUBLIC_SUFFIXES);
  }

  /**
   * Captures day, month name, year and time in that order, with '-' or a space between the date
   * parts.
   */
  public static final Pattern DATE_DASH_PATTERN =
      Pattern.compile("([0-9]{1,2})[- ]([A-Za-z]{3,9})[- ]([0-9]{2,4})[ ]([0-9]{1,2}:[0-9][0-9]:[0-9][0-9])");

  /**
   * Captures month name, day, time and year in that order; the required leading space means some
   * text, such as a weekday, must come before the month.
   */
  public static final Pattern DATE_SPACE_PATTERN =
      Pattern.compile("[ ]([A-Za-z]{3,9})[ ]+([0-9]{1,2})[ ]([0-9]{1,2}:[0-9][0-9]:[0-9][0-9])[ ]([0-9]{2,4})");

  /**
   * Hour, minute and second as parseTime read them, with no range checks.
   */
  public static class ClockTime {
    public int hour, minute, second;

    public ClockTime(int hour, int minute, int second) {
      this.hour = hour;
      this.minute = minute;
      this.second = second;
    }
  }


  /**
   * Switches on the sum of the first three characters, lowercased, so case is ignored and a full
   * month name also works. Results are 0-based, as Time.set expects. An unmatched sum throws
   * IllegalArgumentException, which parseSetCookie catches for expires.
   */
  public static int parseMonth(String s) {
    switch (Character.toLowerCase(s.charAt(0)) + Character.toLowerCase(s.charAt(1)) + Character.toLowerCase(s.charAt(2))) {
      case 'j' + 'a' + 'n':
        return 0;
      case 'f' + 'e' + 'b':
        return 1;
      case 'm' + 'a' + 'r':
        return 2;
      case 'a' + 'p' + 'r':
        return 3;
      case 'm' + 'a' + 'y':
        return 4;
      case 'j' + 'u' + 'n':
        return 5;
      case 'j' + 'u' + 'l':
        return 6;
      case 'a' + 'u' + 'g':
        return 7;
      case 's' + 'e' + 'p':
        return 8;
      case 'o' + 'c' + 't':
        return 9;
      case 'n' + 'o' + 'v':
        return 10;
      case 'd' + 'e' + 'c':
        return 11;
    }
    throw new IllegalArgumentException();
  }



  /**
   * Reads H:MM:SS or HH:MM:SS by position: firstcolon is the index of the first ':', and the
   * minute and second digits sit at fixed offsets after it. For "7:05:09", firstcolon is 1, the
   * hour is 7, indices 2-3 give minute 5 and indices 5-6 give second 9.
   */
  public static ClockTime parseTime(String s) {
    int firstcolon = s.charAt(1) == ':' ? 1 : 2;
    int hour = s.charAt(0) - '0';
    if (firstcolon == 2) {
      hour = 10 * hour + (s.charAt(1) - '0');
    }
    int minute = 10 * (s.charAt(firstcolon + 1) - '0') + s.charAt(firstcolon + 2) - '0';
    int second = 10 * (s.charAt(firstcolon + 4) - '0') + s.charAt(firstcolon + 5) - '0';
    return new ClockTime(hour, minute, second);
  }

  public static int parseDay(String s) {
    // One or two digits, as both patterns allow; "07" gives 7.
    return s.length() == 2 ? 10 * (s.charAt(0) - '0') + (s.charAt(1) - '0') : (s.charAt(0) - '0');
  }

  public static int parseYear(String s) {
    int year;
    // Two-digit years pivot at 70: "69" becomes 2069 and "70" becomes 1970.
    if (s.length() == 2) {
      year = 10 * (s.charAt(0) - '0') + (s.charAt(1) - '0');
      if (year >= 70) {
        year += 1900;
      } else {
        year += 2000;
      }
    } else if (s.length() == 3) {
      // three digit years count from 1900
      year = 100 * (s.charAt(0) - '0') + 10 * (s.charAt(1) - '0') + s.charAt(2) - '0';
      year += 1900;
    } else if (s.length() == 4) {
      year = 1000 * (s.charAt(0) - '0') + 100 * (s.charAt(1) - '0')
          + 10 * (s.charAt(2) - '0') + (s.charAt(3) - '0');
    } else {
      // Both patterns allow only 2 to 4 digits, so parseDate never reaches this fallback.
      return 1970;
    }
    return year;
  }

  /**
   * Tries the dash layout first, then the space layout, and throws IllegalArgumentException when
   * neither matches. parseMonth can also throw for an unknown month name.
   */
  public static long parseDate(String dateString) throws IllegalArgumentException {

    int year, month, day;
    ClockTime time;
    Matcher matcher = DATE_DASH_PATTERN.matcher(dateString);
    if (matcher.find()) {
      day = parseDay(matcher.group(1));
      month = parseMonth(matcher.group(2));
      year = parseYear(matcher.group(3));
      time = parseTime(matcher.group(4));
    } else if ((matcher = DATE_SPACE_PATTERN.matcher(dateString)).find()) {
      month = parseMonth(matcher.group(1));
      day = parseDay(matcher.group(2));
      time = parseTime(matcher.group(3));
      year = parseYear(matcher.group(4));
    } else {
      throw new IllegalArgumentException();
    }

    // Dates from the year 2038 on are clamped to January 1, 2038.
    if (year >= 2038) {
      month = 0;
      day = 1;
      year = 2038;
    }

    // Fields are given second first, with the 0-based month, and read in UTC.
    Time t = new Time(Time.TIMEZONE_UTC);
    t.set(time.second, time.minute, time.hour, day, month, year);
    return t.toMillis(false);
  }


  /**
   * Lenient Cookie parser for both Netscape and RFC-style cookies.
   */
  public final ArrayList<F2.m_2> parseSetCookie(String defaultDomain, String defaultPath,
      String setCookieValue) {
    // Cookies are separated by ',' and attributes by ';'. starti marks the start of the current
    // cookie and, once its attributes are scanned, moves to ds, which is then past the ending ','
    // or at len.
    ArrayList<F2.m_2> cookieList = new ArrayList<F2.m_2>();
    int ns, ds, starti = 0, len = setCookieValue.length();

    while (starti >= 0 && starti < len) {
      if (setCookieValue.charAt(starti) == ' ') {
        starti++;
        continue; // ignore white spaces
      }

      ds = setCookieValue.indexOf(';', starti);
      ns = setCookieValue.indexOf('=', starti);
      F2.l_2 cb = new F2.l_2();
      cb.a(defaultDomain);
      cb.c(defaultPath);

      // A cookie has no value when there is no '=' or a ';' comes first. For example, in "flag;
      // a=1" ds is 4 and ns is 7, so "flag" becomes a name with an empty value.
      if ((ds != -1 && ds < ns) || ns == -1) {
        // name without a value
        if (ds == -1) {
          ds = len;
        }
        cb.b(setCookieValue.substring(starti, ds));
        cb.d("");
      } else {
        cb.b(setCookieValue.substring(starti, ns));
        // A quoted value may contain ';', so the end search restarts from the closing quote. An
        // unterminated quote stops parsing and returns the cookies collected so far.
        if (ns < len - 1 && setCookieValue.charAt(ns + 1) == '"') {
          // quoted value, move to the closing quotation mark
          starti = setCookieValue.indexOf('"', ns + 2);
          if (starti == -1) {
            return cookieList;
          }
        }
        // For unquoted values the first ';' after starti already lies past ns. For quoted values
        // the quotes stay in the value passed to cb.d.
        ds = setCookieValue.indexOf(';', starti);
        if (ds == -1) {
          ds = len;
        }
        if (ds - ns > 4096) {
          // replace value if the value over 4k large
          cb.d(setCookieValue.substring(ns + 1, ns + 1 + 4096));
        } else {
          // ds == ns + 1 covers "a=;", with nothing between '=' and ';'.
          cb.d(ds == ns + 1 || ds < ns ? "" : setCookieValue.substring(ns + 1, ds));
        }
      }

      // scan the attributes of this cookie
      while (ds >= 0 && ds < len) {
        char c = setCookieValue.charAt(ds);
        if (c == ' ' || c == ';') {
          ds++;
          continue; // skip white spaces and semicolons
        }
        if (c == ',') {
          // end of the started cookie, move the position to the next one
          ds++;
          break;
        }
        // check "secure"
        if (len - ds >= SECURE_LENGTH
            && setCookieValue.substring(ds, ds + SECURE_LENGTH).equalsIgnoreCase("secure")) {
          ds += SECURE_LENGTH;
          // An '=' right after the word is stepped over, so "secure=" has the same effect.
          cb.f = true;
          if (ds < len && setCookieValue.charAt(ds) == '=') {
            ds++;
          }
          continue;
        }
        // check httponly
        if (len - ds >= HTTPONLY_LENGTH
            && setCookieValue.substring(ds, ds + HTTPONLY_LENGTH).equalsIgnoreCase("httponly")) {
          // httponly is only stepped over; nothing is recorded on cb.
          ds += HTTPONLY_LENGTH;
          if (ds < len && setCookieValue.charAt(ds) == '=') {
            ds++;
          }
          continue;
        }

        // The next '=' may belong to a later attribute or cookie, which is why the scan below
        // looks for an intervening ';' or ','. When there is no '=' at all, the loop below does
        // not run and ns > 0 fails.
        ns = setCookieValue.indexOf('=', ds);
        // A valueless attribute ("flag" in "a=1; flag; path=/") is skipped up to its ';' or ','.
        int end = ds;
        while (end < ns && setCookieValue.charAt(end) != ';' && setCookieValue.charAt(end) != ',') {
          end++;
        }
        if (end < ns) {
          ds = end;
          continue;
        }
        if (ns > 0) {
          String name = setCookieValue.substring(ds, ns).toLowerCase();

          // An expires date can contain a comma after its weekday. When a ',' falls within 10
          // characters of the '=', the value-end search starts after it, so that comma does not
          // end the cookie.
          if (name.equals("expires")) {
            int commaPos = setCookieValue.indexOf(',', ns);
            if (commaPos != -1 && commaPos - ns <= 10) {
              ds = commaPos + 1;
            }
          }
          // The value ends at whichever of ';' or ',' comes first, or at len.
          int semicolonPos = setCookieValue.indexOf(';', ds);
          int commaPos = setCookieValue.indexOf(',', ds);
          if (semicolonPos == -1 && commaPos == -1) {
            ds = len;
          } else if (semicolonPos == -1) {
            ds = commaPos;
          } else if (commaPos == -1) {
            ds = semicolonPos;
          } else {
            ds = Math.min(semicolonPos, commaPos);
          }
          String value = setCookieValue.substring(ns + 1, ds);

          // A quoted value longer than two characters is cut to the text between its first two
          // quotes; a bare "" keeps its quotes.
          if (value.length() > 2 && value.charAt(0) == '"') {
            int closingQuotePos = value.indexOf('"', 1);
            if (closingQuotePos > 0) {
              value = value.substring(1, closingQuotePos);
            }
          }


          // Attribute names other than these four are ignored.
          switch (name) {
            case "domain":
              // An empty domain keeps the default domain.
              if (value.isEmpty()) {
                break;
              }
              int lastDotPos = value.lastIndexOf('.');
              // lastDotPos 0 means a single label with a leading dot, such as ".com", so cb.a
              // receives an empty string.
              if (lastDotPos == 0) {
                cb.a("");
                break;
              }
              int tldPos = lastDotPos + 1;
              // With no dot, lastDotPos is -1 and the whole value is parsed. When the numeric
              // value equals defaultDomain, cb keeps the defaultDomain it was given at the start
              // of the cookie.
              try {
                // A numeric last part is only accepted for the host itself
                Integer.parseInt(value.substring(tldPos));
                if(!value.equals(defaultDomain)) cb.a("");
              } catch (NumberFormatException ex) {

                // Add a preceding dot
                String domain = value.toLowerCase();
                // Once the dot is prepended, lastDotPos is moved up by one so it still indexes the
                // same dot.
                if (domain.charAt(0) != '.') {
                  domain = "." + domain;
                  lastDotPos = tldPos;
                }

                // Check host and cookie domain match
                if (defaultDomain.endsWith(domain.substring(1))) {
                  final int domain_len = domain.length();
                  final int host_len = defaultDomain.length();

                  // A host longer than the bare domain needs a '.' just before the matching tail.
                  // For "badexample.com" against ".example.com", host_len is 14 and domain_len is
                  // 12, and the char at index 2 is 'd', so the domain is rejected.
                  if (host_len > domain_len - 1
                      && defaultDomain.charAt(host_len - domain_len) != '.') {
                    // host does not domain match cookie.substring(1)
                    cb.a("");
                  } else if (domain_len == lastDotPos + 3) {
                    // Check public suffix hole.
                    if (domain_len >= 6 && domain_len <= 8) {
                      // domain_len == lastDotPos + 3 means a two-letter last label, and the 6-8
                      // length range limits the middle label to 2-4 letters. For ".co.xx",
                      // domain_len is 6 and lastDotPos is 3, so the suffix is "co", which is found
                      // in the list and rejected.
                      String suffix = domain.substring(1, lastDotPos); // remove leading '.' and trailing '.xx'
                      if (Arrays.binarySearch(PUBLIC_SUFFIXES, suffix) >= 0) {
                        cb.a("");
                        break;
                      }
                    }
                    cb.a(domain);
                  } else {
                    cb.a(domain);
                  }
                } else {
                  cb.a("");
                }
              }
              break;
            case "path":
              // An empty path keeps the defaultPath set at the start of the cookie.
              if (value.length() > 0) {
                cb.c(value);
              }
              break;

            case "max-age":
              try {
                // Max-age is in seconds, so it is scaled to milliseconds and added to the current
                // time. A result at or below zero becomes Long.MIN_VALUE, and larger results are
                // capped before being stored in cb.c. A non-numeric value is logged and leaves cb
                // unchanged.
                long expiry = System.currentTimeMillis() + 1000 * Long.parseLong(value);
                if (expiry <= 0) {
                  expiry = Long.MIN_VALUE;
                }
                cb.c = expiry > 253402300799999L ? 253402300799999L : expiry; // December 31, 9999 23:59:59.999 UTC
                cb.g = true;
              } catch (NumberFormatException ex) {
                SdkLog.error("VponCookieJar", "illegal format for max-age: " + value);
              }
              break;

            case "expires":
              try {
                // Handled like max-age, except the time comes from parseDate; an unparseable date
                // is logged and leaves cb unchanged.
                long expiry = parseDate(value);
                if (expiry <= 0) {
                  expiry = Long.MIN_VALUE;
                }
                cb.c = expiry > 253402300799999L ? 253402300799999L : expiry; // December 31, 9999 23:59:59.999 UTC
                cb.g = true;
              } catch (IllegalArgumentException ex) {
                SdkLog.error("VponCookieJar", "illegal format for expires: " + value);
              }
              break;
          }
        } else { // has no name separator, stop scanning
          ds = len;
        }
      }

      // cookies whose domain was rejected are dropped
      F2.m_2 cookie = new F2.m_2(cb);
      if (!cookie.d.isEmpty()) {
        cookieList.add(cookie);
      }

      // The outer loop either starts the next cookie after the ',' or ends because ds is len.
      starti = ds;
    }
    return cookieList;
  }

  /**
   * The stored string holds only name=value pairs, so each pair is parsed with url.d as the first
   * argument and "/" as the second. A null or empty stored string yields an empty list.
   */
  @Override
  public List<F2.m_2> loadForRequest(F2.v_2 url) {
    SdkLog.debug("VponCookieJar"," ------->>CookieManager -> Cookie Store URL:"+url);

    ArrayList<F2.m_2> cookieList = new ArrayList<>();
    CookieManager cookieManager = CookieManager.getInstance();
    if (cookieManager != null) {
      String cookie = cookieManager.getCookie(url.d);
      if (cookie != null && !cookie.isEmpty()) {
        // The store gives "a=1; b=2": each pair is a cookie of its own.
        for (String pair : cookie.split(";")) {
          // Pairs after the first begin with a space, which parseSetCookie skips.
          cookieList.addAll(parseSetCookie(url.d, "/", pair));
        }
      }
    }
    return cookieList;
  }

  /**
   * Writes each cookie to CookieManager under url.d using cookie.toString(). A cookie whose a is
   * "Pelvarix-Guid" is rebuilt from its b with path "/". The rebuilt cookie replaces the original
   * only when cookie.d contains one of the two listed names, and then it is written under that
   * name instead.
   */
  @Override
  public void saveFromResponse(F2.v_2 url, List<F2.m_2> cookies) {
    SdkLog.debug("VponCookieJar"," ------->>Cookie Store -> CookieManager  URL:"+url);
    for (F2.m_2 cookie : cookies) {
      String toHost = url.d;
      if (cookie.a.equals("Pelvarix-Guid")) {
        F2.l_2 builder = new F2.l_2();

        builder.b("Pelvarix-Guid");
        builder.d(cookie.b);
        builder.c("/");
        // A "Pelvarix-Guid" cookie whose d contains one of these names is written under that parent
        // domain instead of the request host.
        if (cookie.d.contains(".adhost.example")) {
          builder.a(".adhost.example");
          toHost = ".adhost.example";
          cookie = new F2.m_2(builder);
        } else if (cookie.d.contains(".adcdn.example")){
          builder.a(".adcdn.example");
          toHost = ".adcdn.example";
          cookie = new F2.m_2(builder);
        }
      }

      // An empty target host skips the write.
      if (!toHost.isEmpty()){
        CookieManager.getInstance().setCookie(toHost, cookie.toString());
      }
    }
  }
}
