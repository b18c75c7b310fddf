/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the state of a video player.
 */
package j1;

public enum c_2 {
  MINIMIZED,
  COLLAPSED,
  NORMAL,
  EXPANDED,
  FULLSCREEN
}
