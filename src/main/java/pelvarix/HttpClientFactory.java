/*
 * Builds the HTTP path the SDK fetches through. create assembles TLS from the platform trust
 * store, then an OkHttp client that shares cookies with WebView storage and stamps the configured
 * user agent, then a Retrofit proxy of Service around that client. get runs one blocking call to a
 * full URL on that proxy and returns the raw response, leaving status and body handling to the
 * caller.
 */
package pelvarix;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Builds the HTTP client of the SDK: TLS from the default trust managers, the WebView's cookies
 * through WebViewCookieJar and its user agent on every request.
 */
public final class HttpClientFactory {

  public interface Service {
    @GET
    Call<ResponseBody> get(@Url String url);
  }

  public Service service;

  public HttpClientFactory(Service service) {
    this.service = service;
  }

  public static HttpClientFactory create(final NetworkConfig config)
      throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
    TrustManagerFactory trustManagerFactory =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null KeyStore makes the factory use the system's default trusted certificates.
    trustManagerFactory.init((KeyStore) null);
    X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    SSLContext sslContext = SSLContext.getInstance("TLS");
    sslContext.init(null, new TrustManager[] {trustManager}, null);

    OkHttpClient client = new OkHttpClient.Builder()
        .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
        .cookieJar(new WebViewCookieJar())
        .addInterceptor(chain -> chain.proceed(
            chain.request().newBuilder().header("User-Agent", config.userAgent).build()))
        .build();
    // Every call names its whole URL, so the base URL is never used.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(client)
        .build();
    return new HttpClientFactory(retrofit.create(Service.class));
  }

  public Response<ResponseBody> get(String url) throws IOException {
    // Blocks the calling thread; a connection failure throws IOException, while an error status
    // still returns a Response.
    return service.get(url).execute();
  }
}
