/*
 * Drives the library as an app would under Robolectric. It first fetches a VAST body from a local
 * MockWebServer through AdUtils and prints its detected format. It then builds a native video
 * measurement session from one verification item, starts it, registers a view, and sends an
 * impression and media events before ending the session. After each call it prints the last script
 * the session's WebView evaluated, so the output traces what each step sent.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pelvarix.AdUtils;
import pelvarix.NamedItem;
import pelvarix.NamedItems;
import pelvarix.OmController;

/**
 * An app's use of the library, run under Robolectric: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

  @Test
  public void run() throws Exception {
    Context context = RuntimeEnvironment.getApplication();

    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setBody("<VAST version=\"4.0\"><Ad id=\"7\"/></VAST>"));
      server.start();
      String url = "http://127.0.0.1:" + server.getPort() + "/ad";
      String body = AdUtils.fetchResponseBody(context, url);
      System.out.println("fetchResponseBody: " + body);
      System.out.println("detectFormat: " + AdUtils.detectFormat(body));
    }

    NamedItems verification = new NamedItems("verification", Collections.singletonList(
        new NamedItem("vendor.example", "{\"campaign\":7}",
            Arrays.asList("https://verify.example/v.js"))));
    OmController controller = new OmController(context, true);
    controller.helper.createNativeSession(verification.getItems(), true);
    i1.k_2 session = (i1.k_2) controller.adSession;
    WebView webView = session.e.f();
    controller.startSession();
    show("startSession", webView);
    View adView = new View(context);
    controller.registerAdView(adView);
    System.out.println("registerAdView: the session holds the view: " + (session.d.get() == adView));
    controller.fireImpression();
    show("fireImpression", webView);
    // Duration 30 and volume 0.8 lie in the accepted range; the tests show that a zero duration or
    // a volume of 1.5 throws IllegalArgumentException.
    controller.onStart(30f, 0.8f);
    show("onStart", webView);
    controller.onFirstQuartile();
    show("onFirstQuartile", webView);
    controller.onComplete();
    show("onComplete", webView);
    controller.endSession();
    show("endSession", webView);
  }

  private static void show(String call, WebView webView) {
    // The shadow keeps only the latest script, so a call that evaluates nothing prints the
    // previous one again.
    System.out.println(call + ": the WebView ran " + shadowOf(webView).getLastEvaluatedJavascript());
  }
}
