/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the weak reference to a session's ad view.
 */
package n1;

import android.view.View;

import java.lang.ref.WeakReference;

public class a_2 extends WeakReference<View> {

  public a_2(View view) {
    super(view);
  }
}
