/*
 * Holds an overlaying view with its purpose and reason; setObstructions takes a list of these,
 * which is applied when a session is created.
 */
package com.vpon.pojo;

import android.view.View;

import com.vpon.ads.VponAdRequest;

/**
 * A view over the ad that measurement should not count as hiding it, with why it is there.
 */
public class VponObstructView {

  public View obstructView;
  public VponAdRequest.FriendlyObstructionPurpose purpose;
  public String description;

  public VponObstructView(View obstructView, VponAdRequest.FriendlyObstructionPurpose purpose,
      String description) {
    this.obstructView = obstructView;
    this.purpose = purpose;
    // Stored as given, though sessions drop to null a reason over fifty characters or one such as
    // Skip (5s).
    this.description = description;
  }

  public View getObstructView() {
    return obstructView;
  }

  public VponAdRequest.FriendlyObstructionPurpose getPurpose() {
    return purpose;
  }

  public String getDescription() {
    return description;
  }
}
