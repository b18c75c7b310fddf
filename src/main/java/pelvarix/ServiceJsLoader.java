/*
 * Reads omsdk.js through AdUtils.readAssetText, which gives an empty string for a missing asset,
 * and maps empty to null so callers check one case.
 */
package pelvarix;

import android.content.Context;
import android.text.TextUtils;

/**
 * Loads the Open Measurement service script from the bundled assets.
 */
public final class ServiceJsLoader {

  public static final String ASSET_NAME = "omsdk.js";

  public Context context;

  public ServiceJsLoader(Context context) {
    this.context = context;
  }

  /**
   * @return the script, or null when the asset is missing or empty
   */
  public String load() {
    String serviceJs = AdUtils.readAssetText(context, ASSET_NAME);
    return TextUtils.isEmpty(serviceJs) ? null : serviceJs;
  }
}
