/*
 * Checks AdUtils under Robolectric: activity registration against the test host's manifest, asset
 * reading, MIME lookup, fetching from a MockWebServer and format detection. The four nested
 * activities are the ones that manifest registers in different ways or leaves out.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

  /** Registered in the test host's manifest as the SDK asks. */
  public static class AdActivity extends Activity {}

  /** Registered without uiMode in configChanges. */
  public static class NoUiModeActivity extends Activity {}

  /** Registered with every flag but an opaque theme. */
  public static class OpaqueActivity extends Activity {}

  /** Not in the manifest. */
  public static class UnlistedActivity extends Activity {}

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void verifyActivityRegisteredPassesAProperlyRegisteredActivity() {
    // A properly registered activity passes and writes no ADSDK line.
    AdUtils.verifyActivityRegistered(context, AdActivity.class);
    assertTrue(ShadowLog.getLogsForTag("ADSDK").isEmpty());
  }

  @Test
  public void verifyActivityRegisteredThrowsForAMissingOrMisconfiguredActivity() {
    assertThrows(IllegalStateException.class,
        () -> AdUtils.verifyActivityRegistered(context, UnlistedActivity.class));
    assertThrows(IllegalStateException.class,
        () -> AdUtils.verifyActivityRegistered(context, NoUiModeActivity.class));
    assertThrows(IllegalStateException.class,
        () -> AdUtils.verifyActivityRegistered(context, OpaqueActivity.class));
    // One error line for the missing flag and one for the theme.
    assertEquals(2, ShadowLog.getLogsForTag("ADSDK").size());
    // Lines come in call order, so the first belongs to NoUiModeActivity; the unlisted activity
    // logs nothing.
    assertTrue(ShadowLog.getLogsForTag("ADSDK").get(0).msg.endsWith("must include uiMode."));
  }

  @Test
  public void readsBundledAssets() throws IOException {
    try (InputStream stream = AdUtils.openAsset(context, ServiceJsLoader.ASSET_NAME)) {
      // openAsset hands back the raw stream; its first byte is '/'.
      assertEquals('/', stream.read());
    }
    String text = AdUtils.readAssetText(context, ServiceJsLoader.ASSET_NAME);
    // The two lines of the asset come back joined.
    assertTrue(text.contains("*/var omBridge"));
    // A missing asset gives an empty string rather than an exception, which ServiceJsLoader maps
    // to null.
    assertEquals("", AdUtils.readAssetText(context, "missing.js"));
  }

  @Test
  public void getMimeTypeNamesKnownExtensionsOnly() {
    assertEquals("video/mp4", AdUtils.getMimeType("https://cdn.example/ads/clip.mp4"));
    // A path without an extension gives an empty string, not null.
    assertEquals("", AdUtils.getMimeType("https://cdn.example/ads/clip"));
  }

  @Test
  public void fetchResponseBodyGivesTheBodyOfA200Only() throws IOException {
    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setBody("{\"ads\":[]}"));
      // Served in order: the first fetch gets the 200 body, the second the 404, for which the body
      // is dropped and an empty string returned.
      server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
      server.start();
      String url = "http://127.0.0.1:" + server.getPort() + "/ad";
      assertEquals("{\"ads\":[]}", AdUtils.fetchResponseBody(context, url));
      assertEquals("", AdUtils.fetchResponseBody(context, url));
    }
  }

  @Test
  public void fetchResponseBodyPassesAnIOException() throws IOException {
    int port;
    // Binding port 0 and then closing picks a free port with nothing listening, so the fetch can't
    // connect.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    String url = "http://127.0.0.1:" + port + "/ad";
    assertThrows(IOException.class, () -> AdUtils.fetchResponseBody(context, url));
  }

  @Test
  public void detectFormatTellsJsonObjectsFromXmlAndTheRest() {
    // 1 means a JSON object, 2 XML, and -99 anything else, a JSON array included.
    assertEquals(1, AdUtils.detectFormat("{\"ad\":1}"));
    assertEquals(2, AdUtils.detectFormat("<VAST version=\"4.0\"/>"));
    assertEquals(-99, AdUtils.detectFormat("[1,2]"));
    assertEquals(-99, AdUtils.detectFormat("no ad"));
  }
}
