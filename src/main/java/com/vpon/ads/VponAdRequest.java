/*
 * Obstruction purposes only; sessions keep CLOSE_AD and VIDEO_CONTROLS under the same names.
 */
package com.vpon.ads;

/**
 * The ad request; here only the purposes a friendly obstruction can be declared with.
 */
public class VponAdRequest {

  public enum FriendlyObstructionPurpose {
    CLOSE_AD,
    VIDEO_CONTROLS,
    NOT_VISIBLE,
    OTHER
  }
}
