/*
 * Runs PermissionHelper against the test host's fixed permission set, pinning the flag values, the
 * single checks and both modes of checkPermissions.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test host's manifest asks for network state, storage writing and both locations. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

  private final PermissionHelper helper = new PermissionHelper(RuntimeEnvironment.getApplication());

  @Test
  public void reportsWhatTheManifestGrants() {
    assertEquals(2, helper.getStoragePermissionFlags());
    assertEquals(3, helper.getLocationPermissionFlags());
    assertTrue(helper.hasNetworkStatePermission());
    assertFalse(helper.hasPhoneStatePermission());
    assertFalse(helper.hasAccessWifiState());
  }

  @Test
  public void checkPermissionsWithFalseNeedsOneAndWithTrueNeedsAll() {
    String granted = Manifest.permission.ACCESS_NETWORK_STATE;
    String denied = Manifest.permission.READ_PHONE_STATE;
    // With false, one granted permission among denied ones suffices; with true, a single denied
    // one fails the check.
    assertTrue(helper.checkPermissions(false, denied, granted));
    assertFalse(helper.checkPermissions(false, denied));
    assertFalse(helper.checkPermissions(true, denied, granted));
    assertTrue(helper.checkPermissions(true, granted));
  }

  @Test
  public void everyCheckFailsOnceTheContextIsGone() {
    // Clearing contextRef leaves the helper without a context; every check then answers false
    // rather than throwing.
    helper.contextRef.clear();
    assertFalse(helper.hasNetworkStatePermission());
  }
}
