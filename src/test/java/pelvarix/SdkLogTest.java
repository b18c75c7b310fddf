/*
 * Checks that SdkLog writes info, warning and error under the ADSDK tag with the caller's tag
 * framed into the message, and that verbose and debug write nothing.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkLogTest {

  @Test
  public void infoWarningAndErrorLogUnderAdsdkWithTheCallersTag() {
    Exception cause = new Exception("cause");
    SdkLog.info("Feed", "loaded");
    SdkLog.warning("Feed", "slow");
    SdkLog.error("Feed", "failed", cause);

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ADSDK");
    assertEquals(3, logs.size());
    assertEquals(Log.INFO, logs.get(0).type);
    // The caller's tag appears as [::tag::], followed by two spaces and the text.
    assertEquals("[::Feed::]  loaded", logs.get(0).msg);
    assertEquals(Log.WARN, logs.get(1).type);
    assertEquals(Log.ERROR, logs.get(2).type);
    assertEquals("[::Feed::]  failed", logs.get(2).msg);
    // The exception is handed to the log as the same object.
    assertSame(cause, logs.get(2).throwable);
  }

  @Test
  public void verboseAndDebugWriteNothing() {
    // Both verbose overloads and debug return 0.
    assertEquals(0, SdkLog.verbose("Feed", "v"));
    assertEquals(0, SdkLog.verbose("Feed", "v", new Exception()));
    assertEquals(0, SdkLog.debug("Feed", "d"));
    assertTrue(ShadowLog.getLogsForTag("ADSDK").isEmpty());
  }
}
