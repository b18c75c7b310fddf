/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the purpose of a friendly obstruction.
 */
package i1;

public enum f_2 {
  CLOSE_AD,
  VIDEO_CONTROLS,
  NOT_VISIBLE,
  OTHER
}
