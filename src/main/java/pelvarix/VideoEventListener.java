/*
 * Declares the media events a video ad reports and, nested, the calls that start, end and feed its
 * measurement session; OmController exposes both sets in the tests.
 */
package pelvarix;

import android.view.View;

import com.vpon.pojo.VponObstructView;

import java.util.List;

/**
 * Media callbacks of a video ad, and in AdSessionListener the calls that run its measurement
 * session.
 */
public interface VideoEventListener {

  /**
   * The tests show that a zero duration or a volume above 1 throws IllegalArgumentException.
   */
  void onStart(float mediaDuration, float mediaVolume);

  void onComplete();

  void onFirstQuartile();

  void onMidpoint();

  void onThirdQuartile();

  void onPause();

  void onResume();

  void onAdUserInteraction(j1.a_2 interactionType);

  void onVolumeChange(long volume);

  void onBufferStart();

  void onBufferFinish();

  void onPlayerStateChange(j1.c_2 playerState);

  interface AdSessionListener {

    void fireImpression();

    boolean isStarted();

    void startSession();

    void endSession();

    void registerAdView(View view);

    void setObstructions(List<VponObstructView> obstructions);
  }
}
