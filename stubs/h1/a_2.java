/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the observer of the system volume settings that keeps the tracker's volume current from the
 * music stream.
 */
package h1;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class a_2 extends ContentObserver {
  public final Context context;
  public final R1.c_2 number;
  public final k1.d_2 tracker;

  public a_2(Handler handler, Context context, R1.c_2 number, k1.d_2 tracker) {
    super(handler);
    this.context = context;
    this.number = number;
    this.tracker = tracker;
    context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    onChange(false);
  }

  @Override
  public void onChange(boolean selfChange) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    tracker.a = max > 0 ? (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 0f;
  }
}
