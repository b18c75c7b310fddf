/*
 * Exercises OmController under Robolectric's WebView shadow. Each test builds a web-view or native
 * session through the controller's helper, then checks what the session recorded or which
 * JavaScript its WebView last evaluated. startVideo creates and starts a native video session with
 * one verification URL; the lifecycle and media tests need this, since nothing goes out before
 * startSession or after endSession. The checks compare whole or partial bridge scripts, so they
 * pin the exact JSON text the controller emits.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.vpon.ads.VponAdRequest.FriendlyObstructionPurpose;
import com.vpon.pojo.VponObstructView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbsOmControllerTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Wraps the URLs in one NamedItem with a fixed vendor key and parameters, inside a single
   * NamedItems group, and returns the list the helper takes.
   */
  private static List<NamedItem> items(String... urls) {
    return new NamedItems("verification", Collections.singletonList(
        new NamedItem("vendor", "params", Arrays.asList(urls)))).getItems();
  }

  /** A started native video session; its WebView is the one that events go to. */
  private static WebView startVideo(OmController controller) {
    // Fails the calling test at once if the native session can't be built, as happens when no URL
    // is well formed.
    assertNotNull(controller.helper.createNativeSession(items("https://v.example/verify.js"), true));
    WebView webView = ((i1.k_2) controller.adSession).e.f();
    controller.startSession();
    return webView;
  }

  private static String last(WebView webView) {
    return shadowOf(webView).getLastEvaluatedJavascript();
  }

  @Test
  public void webViewSessionAddsObstructionsWithCheckedReasons() {
    OmController controller = new OmController(context, false);
    View close = new View(context);
    // 52 characters, just past the fifty the session allows.
    String longReason = "a reason that runs on for more than fifty characters";
    // One view listed three times with different purposes yields three entries, so obstructions
    // aren't merged by view.
    controller.setObstructions(Arrays.asList(
        new VponObstructView(close, FriendlyObstructionPurpose.CLOSE_AD, "Close button"),
        new VponObstructView(close, FriendlyObstructionPurpose.VIDEO_CONTROLS, longReason),
        new VponObstructView(close, FriendlyObstructionPurpose.OTHER, "Skip (5s)")));
    WebView webView = new WebView(context);

    i1.k_2 session = (i1.k_2) controller.helper.createWebViewSession(webView, false);

    assertSame(webView, session.e.f());
    assertEquals(i1.h_2.NATIVE, controller.adSessionConfig.a);
    assertEquals(i1.h_2.NONE, controller.adSessionConfig.b);
    assertEquals(3, session.c.size());
    assertSame(close, session.c.get(0)[0]);
    assertEquals(i1.f_2.CLOSE_AD, session.c.get(0)[1]);
    assertEquals("Close button", session.c.get(0)[2]);
    assertEquals(i1.f_2.VIDEO_CONTROLS, session.c.get(1)[1]);
    // The long reason and the parenthesised one become null, while view and purpose stay.
    assertNull(session.c.get(1)[2]);
    assertNull(session.c.get(2)[2]);
  }

  @Test
  public void nativeSessionRunsTheServiceScriptWithTheVerificationResources() {
    OmController controller = new OmController(context, true);
    WebView webView = startVideo(controller);

    // The service script is loaded as page data, and the resource list follows in a later
    // evaluated script, with slashes escaped as \/ in its JSON.
    assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("omBridge"));
    assertTrue(last(webView).contains("\"resourceUrl\":\"https:\\/\\/v.example\\/verify.js\""));
    assertTrue(last(webView).contains("\"vendorKey\":\"vendor\""));
  }

  @Test
  public void malformedUrlsAreSkippedAndNoResourceMeansNoSession() {
    OmController controller = new OmController(context, false);
    assertEquals(1, controller.helper.createVerificationResources(
        items("not a url", "https://v.example/verify.js")).size());
    // Its only URL is malformed, so no resource remains, the helper returns null and adSession
    // stays unset.
    assertNull(controller.helper.createNativeSession(items("not a url"), false));
    assertNull(controller.adSession);
  }

  @Test
  public void sessionLifecycleReachesTheWebView() {
    OmController controller = new OmController(context, true);
    WebView webView = startVideo(controller);
    assertTrue(controller.isStarted());
    // Each call is guarded by window.omBridge, so it does nothing in the page if the service
    // script defined no bridge.
    assertTrue(last(webView).startsWith("window.omBridge && omBridge.startSession("));
    assertTrue(last(webView).contains("\"partnerName\":\"Acme\",\"partnerVersion\":\"v5.2.0\""));

    View adView = new View(context);
    controller.registerAdView(adView);
    assertSame(adView, ((i1.k_2) controller.adSession).d.get());

    controller.fireImpression();
    assertTrue(last(webView).contains("publishImpressionEvent"));
    // Once paused, the second fireImpression leaves pause as the last script, so an impression is
    // published only once.
    controller.onPause();
    controller.fireImpression();
    assertTrue(last(webView).contains("\"pause\""));

    controller.endSession();
    assertTrue(last(webView).contains("finishSession"));
    // After endSession, media events and impressions evaluate nothing, so finishSession stays
    // last.
    controller.onComplete();
    controller.fireImpression();
    assertTrue(last(webView).contains("finishSession"));
  }

  @Test
  public void registeringAViewTakesItFromAnotherSession() {
    OmController first = new OmController(context, true);
    OmController second = new OmController(context, true);
    startVideo(first);
    startVideo(second);
    View adView = new View(context);

    first.registerAdView(adView);
    second.registerAdView(adView);

    // Registering the view on the second session cleared it from the first, so one view belongs to
    // one session at a time.
    assertNull(((i1.k_2) first.adSession).d.get());
    assertSame(adView, ((i1.k_2) second.adSession).d.get());
    first.endSession();
    second.endSession();
  }

  @Test
  public void impressionNeedsANativeOwner() {
    OmController controller = new OmController(context, false);
    WebView webView = new WebView(context);
    controller.helper.createWebViewSession(webView, true);
    controller.startSession();

    // With a web-view session even a true flag doesn't make the impression go out: impressionFired
    // stays false and startSession is still the last script.
    controller.fireImpression();

    assertFalse(controller.impressionFired);
    assertTrue(last(webView).contains("startSession"));
  }

  @Test
  public void mediaEventsGoOutOnlyWhileTheSessionRuns() {
    OmController controller = new OmController(context, true);
    controller.helper.createNativeSession(items("https://v.example/verify.js"), true);
    WebView webView = ((i1.k_2) controller.adSession).e.f();
    controller.onStart(15f, 0.5f);
    // Before startSession the event is dropped and nothing has been evaluated, so last is null.
    assertNull(last(webView));

    controller.startSession();
    controller.onStart(15f, 0.5f);
    // The device volume follows in the payload but isn't pinned here.
    assertTrue(last(webView).contains("\"start\",{\"duration\":15,\"mediaPlayerVolume\":0.5,\"deviceVolume\":"));
    assertThrows(IllegalArgumentException.class, () -> controller.onStart(0f, 0.5f));
    assertThrows(IllegalArgumentException.class, () -> controller.onStart(15f, 1.5f));

    controller.endSession();
    controller.onStart(15f, 0.5f);
    assertTrue(last(webView).contains("finishSession"));
  }

  @Test
  public void videoMediaEventsReachTheWebView() {
    OmController controller = new OmController(context, true);
    WebView webView = startVideo(controller);
    String[] events = {"firstQuartile", "midpoint", "thirdQuartile", "complete", "pause",
        "resume", "bufferStart", "bufferFinish"};
    // The two arrays pair each payload-free call with the event name it publishes, index for
    // index, so they must keep the same length and order.
    Runnable[] calls = {controller::onFirstQuartile, controller::onMidpoint,
        controller::onThirdQuartile, controller::onComplete, controller::onPause,
        controller::onResume, controller::onBufferStart, controller::onBufferFinish};
    for (int i = 0; i < calls.length; i++) {
      calls[i].run();
      assertEquals("window.omBridge && omBridge.publishMediaEvent(\"" + events[i] + "\")",
          last(webView));
    }

    controller.onVolumeChange(1);
    assertTrue(last(webView).contains("\"volumeChange\",{\"mediaPlayerVolume\":1,"));
    controller.onPlayerStateChange(j1.c_2.FULLSCREEN);
    assertTrue(last(webView).contains("\"playerStateChange\",{\"state\":\"FULLSCREEN\"}"));
    controller.onAdUserInteraction(j1.a_2.CLICK);
    assertTrue(last(webView).contains("\"adUserInteraction\",{\"interactionType\":\"CLICK\"}"));
  }
}
