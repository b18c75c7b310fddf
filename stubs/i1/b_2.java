/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the ad session; b() creates one.
 */
package i1;

import android.view.View;

public abstract class b_2 {

  /**
   * Creating a session here never checks that the SDK has been activated, unlike OM SDK's
   * AdSession.createAdSession, which throws if it is called before activation.
   */
  public static b_2 b(c_2 configuration, i.o_2 context) {
    return new k_2(configuration, context);
  }

  /** Adds a friendly obstruction. */
  public abstract void a(View view, f_2 purpose, String reason);

  /** Starts the session. */
  public abstract void d();

  /** Finishes the session. */
  public abstract void c();
}
