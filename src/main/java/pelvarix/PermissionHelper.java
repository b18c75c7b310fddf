package pelvarix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

/**
 * Checks which permissions have been granted to the application's package.
 */
public final class PermissionHelper {
  /**
   * Weak, so the helper does not keep the Context alive. Once it is collected, every check returns
   * false.
   */
  public WeakReference<Context> contextRef;

  public PermissionHelper(Context context) {
    contextRef = new WeakReference<Context>(context);
  }

  /**
   * @return 1 if reading external storage is granted, plus 2 if writing it is granted
   */
  public int getStoragePermissionFlags(){
    // Bit flags: both permissions granted gives 3, write only gives 2.
    int flags = 0;
    flags += (checkPermissions(true, Manifest.permission.READ_EXTERNAL_STORAGE))? 1 : 0;
    flags += (checkPermissions(true, Manifest.permission.WRITE_EXTERNAL_STORAGE))? 2 : 0;
    return flags;
  }

  /**
   * @return 1 if coarse location is granted, plus 2 if fine location is granted
   */
  public int getLocationPermissionFlags(){
    int flags = 0;
    flags += (checkPermissions(true, Manifest.permission.ACCESS_COARSE_LOCATION))? 1 : 0;
    flags += (checkPermissions(true, Manifest.permission.ACCESS_FINE_LOCATION))? 2 : 0;
    return flags;
  }

  public boolean hasGetAccountsPermission() {
    return checkPermissions(true, Manifest.permission.GET_ACCOUNTS);
  }

  public boolean canChangeWifiState() {
    return checkPermissions(true, Manifest.permission.CHANGE_WIFI_STATE);
  }

  public boolean hasNetworkStatePermission() {
    return checkPermissions(true, Manifest.permission.ACCESS_NETWORK_STATE);
  }

  public boolean hasPhoneStatePermission() {
    return checkPermissions(true, Manifest.permission.READ_PHONE_STATE);
  }

  public boolean hasAccessWifiState() {
    return checkPermissions(true, Manifest.permission.ACCESS_WIFI_STATE);
  }

  /**
   * With checkAll true, every listed permission must be granted. With false, one is enough. An
   * empty list returns true. Each single-permission caller passes true, which reduces to that
   * permission being granted.
   */
  public final boolean checkPermissions(boolean checkAll, String... permissions) {
    if (contextRef == null || contextRef.get() == null) {
      return false;
    }

    PackageManager packageManager = contextRef.get().getPackageManager();
    String packageName = contextRef.get().getPackageName();
    int permissionLength = permissions.length;
    int grantedCounts = 0;

    for (String permission :permissions) {
      // Each permission is queried twice here, because the verbose message is built even though it
      // is discarded.
      SdkLog.verbose("PermissionHelper","packageManager.checkPermission("+permission+", "+ packageName + ") : "+packageManager.checkPermission(permission, packageName));

      //Get permission info from the package manager
      if (packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED) {
        grantedCounts ++;
      }
    }

    SdkLog.verbose("PermissionHelper","grantedCounts : " + grantedCounts);
    SdkLog.verbose("PermissionHelper","permissionLength : " + permissionLength);

    // Equality with permissionLength also covers the all-granted case when checkAll is false.
    return   (grantedCounts>0 && !checkAll )||(grantedCounts == permissionLength)?true:false;
  }
}
