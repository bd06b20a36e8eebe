/*
 * Connects MainActivity's three number pickers and three buttons to views found under a source
 * view. Clicks on the buttons reach the activity's handler methods through debouncing listeners.
 * The constructor fills the activity's fields and keeps each clicked view so that unbind can later
 * detach its listener. unbind clears fields and listeners, and may run only once per binding.
 */
package garvivo.focusstudyapp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View startButtonView;
  private View consumeButtonView;
  private View buyButtonView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A required lookup fails at bind time if the id is absent, and the field name quoted here
    // goes into the error message.
    target.secondPicker = Utils.findRequiredViewAsType(source, R.id.secondPicker, "field 'secondPicker'", NumberPicker.class);
    View view;
    view = Utils.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'onStartClicked'");
    target.startButton = Utils.castView(view, R.id.startButton, "field 'startButton'", Button.class);
    // This view is kept so that unbind can remove its click listener without looking the view up
    // again.
    startButtonView = view;
    // The debouncing listener collapses rapid repeated taps, so onStartClicked runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked();
      }
    });
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hourPicker, "field 'hourPicker'", NumberPicker.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minutePicker, "field 'minutePicker'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.consumeButton, "field 'consumeButton' and method 'onConsumeClicked'");
    target.consumeButton = Utils.castView(view, R.id.consumeButton, "field 'consumeButton'", Button.class);
    consumeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConsumeClicked();
      }
    });
    view = Utils.findRequiredView(source, com.google.android.gms.R.id.buyButton, "field 'buyButton' and method 'onBuyClicked'");
    target.buyButton = Utils.castView(view, com.google.android.gms.R.id.buyButton, "field 'buyButton'", Button.class);
    buyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondPicker = null;
    target.startButton = null;
    target.hourPicker = null;
    target.minutePicker = null;
    target.consumeButton = null;
    target.buyButton = null;

    // Clearing each listener drops the anonymous listener's reference to the activity.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    consumeButtonView.setOnClickListener(null);
    consumeButtonView = null;
    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
  }
}
