/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the kind of session context.
 */
package i1;

public enum d_2 {
  HTML,
  NATIVE
}
