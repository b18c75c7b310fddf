/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the creative type.
 */
package i1;

public enum e_2 {
  DEFINED_BY_JAVASCRIPT,
  HTML_DISPLAY,
  NATIVE_DISPLAY,
  VIDEO
}
