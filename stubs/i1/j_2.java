/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * one verification script resource.
 */
package i1;

import java.net.URL;

public class j_2 {
  public final String a;
  public final URL b;
  public final String c;

  public j_2(String vendorKey, URL resourceUrl, String verificationParameters) {
    a = vendorKey;
    b = resourceUrl;
    c = verificationParameters;
  }
}
