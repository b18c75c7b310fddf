/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the session itself. h its id, b its configuration, c its friendly obstructions (view, purpose,
 * reason), d the ad view, e its state publisher, f started, g finished.
 */
package i1;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class k_2 extends b_2 {
  public final String h = UUID.randomUUID().toString();
  public final c_2 b;
  public final i.o_2 context;
  public final List<Object[]> c = new ArrayList<>();
  public n1.a_2 d = new n1.a_2(null);
  public final o1.a_2 e;
  public boolean f;
  public boolean g;

  public k_2(c_2 configuration, i.o_2 context) {
    b = configuration;
    this.context = context;
    e = new o1.a_2(context);
  }

  @Override
  public void a(View view, f_2 purpose, String reason) {
    c.add(new Object[] {view, purpose, reason});
  }

  @Override
  public void d() {
    if (f) {
      return;
    }
    f = true;
    k1.a_2.c.a.add(this);
    JSONObject configuration = new JSONObject();
    m1.a_2.c(configuration, "creativeType", b.creativeType);
    m1.a_2.c(configuration, "impressionOwner", b.a);
    m1.a_2.c(configuration, "mediaEventsOwner", b.b);
    m1.a_2.c(configuration, "partnerName", context.a.a);
    m1.a_2.c(configuration, "partnerVersion", context.a.b);
    JSONArray resources = new JSONArray();
    if (context.d != null) {
      for (j_2 resource : context.d) {
        JSONObject item = new JSONObject();
        m1.a_2.c(item, "vendorKey", resource.a);
        m1.a_2.c(item, "resourceUrl", resource.b);
        m1.a_2.c(item, "verificationParameters", resource.c);
        resources.put(item);
      }
    }
    h2.e_2.a(e.f(), "startSession", new Object[] {h, configuration, resources});
  }

  @Override
  public void c() {
    if (g) {
      return;
    }
    h2.e_2.a(e.f(), "finishSession", new Object[] {h});
    g = true;
    d.clear();
    k1.a_2.c.a.remove(this);
  }
}
