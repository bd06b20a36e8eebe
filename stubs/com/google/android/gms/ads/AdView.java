// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a banner's place, drawn as a
// plain box with the word "Ad"; a load is logged under the tag Ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public final class AdView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextSize(14 * getResources().getDisplayMetrics().density);
  }

  public void loadAd(AdRequest request) {
    Log.i("Ads", "banner test devices " + request.getTestDevices());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(Color.LTGRAY);
    paint.setColor(Color.BLACK);
    canvas.drawText("Ad", getWidth() / 2f - paint.measureText("Ad") / 2f, getHeight() / 2f + paint.getTextSize() / 3f, paint);
  }
}
