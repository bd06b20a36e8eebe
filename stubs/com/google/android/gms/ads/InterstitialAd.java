// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): loading marks the ad loaded
// and logs the request under the tag Ads; as there is no ad screen, showing a loaded ad unloads it
// and reports it closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
  private String adUnitId;
  private AdListener adListener;
  private boolean loaded;

  public InterstitialAd(Context context) {}

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public AdListener getAdListener() {
    return adListener;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest request) {
    Log.i("Ads", "interstitial " + adUnitId + " test devices " + request.getTestDevices());
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    if (!loaded) return;
    loaded = false;
    Log.i("Ads", "interstitial " + adUnitId + " shown");
    if (adListener != null) adListener.onAdClosed();
  }
}
