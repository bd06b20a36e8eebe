// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a request keeps its test devices.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
  private final List<String> testDevices;

  private AdRequest(List<String> testDevices) {
    this.testDevices = Collections.unmodifiableList(testDevices);
  }

  public List<String> getTestDevices() {
    return testDevices;
  }

  public static final class Builder {
    private final List<String> testDevices = new ArrayList<>();

    public Builder addTestDevice(String deviceId) {
      testDevices.add(deviceId);
      return this;
    }

    public AdRequest build() {
      return new AdRequest(new ArrayList<>(testDevices));
    }
  }
}
