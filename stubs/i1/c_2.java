/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the session configuration, a the impression owner, b the media-events owner.
 */
package i1;

public class c_2 {
  public final e_2 creativeType;
  public final h_2 a;
  public final h_2 b;

  public c_2(e_2 creativeType, h_2 a, h_2 b) {
    this.creativeType = creativeType;
    this.a = a;
    this.b = b;
  }

  public static c_2 a(e_2 creativeType, h_2 impressionOwner, h_2 mediaEventsOwner) {
    return new c_2(creativeType, impressionOwner, mediaEventsOwner);
  }
}
