/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the window manager and display density that it keeps, and its JSON helper.
 */
package m1;

import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 {
  public static WindowManager a;
  public static float c;

  public static void c(JSONObject json, String name, Object value) {
    try {
      json.put(name, value);
    } catch (JSONException e) {
      // a number that JSON can't hold is left out
    }
  }
}
