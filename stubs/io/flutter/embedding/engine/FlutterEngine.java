// Stand-in for the Flutter embedding (the host of the Flutter app's Android side): keeps the
// plug-ins and the messenger that the Dart side would talk through.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
  private final Plugins plugins;
  private final DartExecutor dartExecutor = new DartExecutor();

  public FlutterEngine(Context context) {
    plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(dartExecutor.binaryMessenger));
  }

  public Plugins getPlugins() {
    return plugins;
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public static class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
      return binaryMessenger;
    }
  }

  public static class Plugins {
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private ActivityPluginBinding activityBinding;

    Plugins(FlutterPlugin.FlutterPluginBinding binding) {
      this.binding = binding;
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
      return plugins.containsKey(pluginClass);
    }

    /**
     * Adding a plugin whose class is already registered replaces it and attaches it again in this
     * stub, while the Flutter engine instead logs a warning and keeps the first one.
     */
    public void add(FlutterPlugin plugin) {
      plugins.put(plugin.getClass(), plugin);
      plugin.onAttachedToEngine(binding);
      if (plugin instanceof ActivityAware && activityBinding != null) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }

    public void attachToActivity(Activity activity) {
      activityBinding = new ActivityPluginBinding(activity);
      for (FlutterPlugin plugin : plugins.values()) {
        if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }

    public void detachFromActivity() {
      for (FlutterPlugin plugin : plugins.values()) {
        if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
      }
      activityBinding = null;
    }
  }
}
