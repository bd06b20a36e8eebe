package com.garvenix.floating_notification

/**
 * What one poll of FloatingNotificationService decides for its overlay.
 */
enum class RunTaskResult {
    SHOW,
    HIDE
}
