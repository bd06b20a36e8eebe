/*
 * Wires TimerActivity's fields and click handlers to views found under a source view, by default
 * the window's decor view. The constructor fills adView, continueButton and timeLabel and attaches
 * debounced listeners that call onContinueClicked and onCancelClicked. The two button views are
 * kept only so that unbind can detach those listeners. unbind nulls the target before clearing the
 * fields.
 */
package garvivo.focusstudyapp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

/**
 * Binds TimerActivity's views and click handlers in the constructor, and releases them once in
 * unbind(); a second unbind() call throws.
 */
public final class TimerActivity_ViewBinding implements Unbinder {
  private TimerActivity target;

  private View continueButtonView;
  private View cancelButtonView;

  @UiThread
  public TimerActivity_ViewBinding(TimerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimerActivity_ViewBinding(final TimerActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the id is missing or the view has another type; the
    // description string names the field or method in that message.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onContinueClicked'");
    target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id.timeLabel, "field 'timeLabel'", TextView.class);
    // The cancel button is not stored in the activity; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TimerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.continueButton = null;
    target.timeLabel = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
