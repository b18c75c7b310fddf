/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * who reports an event (impression or media).
 */
package i1;

public enum h_2 {
  NATIVE,
  JAVASCRIPT,
  NONE
}
