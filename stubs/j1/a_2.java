/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the kind of user interaction with a video ad.
 */
package j1;

public enum a_2 {
  CLICK,
  INVITATION_ACCEPTANCE
}
