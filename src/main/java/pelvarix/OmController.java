/*
 * Concrete form of AbsOmController used by the example and tests; the constructor forwards both
 * arguments unchanged.
 */
package pelvarix;

import android.content.Context;

/**
 * The Open Measurement controller that ads create: everything is in AbsOmController.
 */
public class OmController extends AbsOmController {

  /**
   * @param context application context
   * @param isVideo whether the ad is a video ad
   */
  public OmController(Context context, boolean isVideo) {
    super(context, isVideo);
  }
}
