/*
 * Carries the user agent that HttpClientFactory's interceptor puts on every request; from reads it
 * from WebSettings for the given context.
 */
package pelvarix;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * What the HTTP client takes from the app: the WebView's user agent, sent with every request.
 */
public final class NetworkConfig {

  public String userAgent;

  public NetworkConfig(String userAgent) {
    this.userAgent = userAgent;
  }

  public static NetworkConfig from(Context context) {
    return new NetworkConfig(WebSettings.getDefaultUserAgent(context));
  }
}
