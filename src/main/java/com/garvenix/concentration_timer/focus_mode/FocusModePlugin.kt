/*
 * Connects a Flutter method channel to the focus mode service, so Dart code can start or stop it.
 * Calls named "start" or "stop" are passed to FocusModeService's companion helpers, with the
 * attached Activity as the Context. The ActivityAware callbacks set and clear that activity field,
 * so what a call acts on depends on whether an activity is attached at that moment.
 */
package com.garvenix.concentration_timer.focus_mode

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FocusModePlugin: FlutterPlugin, MethodCallHandler, ActivityAware {

  private var channel : MethodChannel? = null
  /**
   * Holds the Context for the service helpers; it is non-null only between an attach or reattach
   * callback and the matching detach callback.
   */
  private var activity: Activity? = null

  companion object {
    private const val CHANNEL_FOCUS_MODE = "com.garvenix.focusi/focus_mode"
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must open a channel with this exact name, or its calls never reach
    // onMethodCall.
    channel = MethodChannel(binding.binaryMessenger, CHANNEL_FOCUS_MODE)
    channel?.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "start" -> {
        FocusModeService.start(activity)
        // Replies true as soon as the start request is issued; it does not wait for the service to
        // run.
        result.success(true)
      }
      "stop" -> {
        FocusModeService.stop(activity)
        result.success(true)
      }
      else -> result.notImplemented()
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }
}
