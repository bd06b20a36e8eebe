package garvivo.focusstudyapp

object Constants {
    const val ALPHA_ENABLED = 1.0f
    const val ALPHA_DISABLED = 0.3f

    // Not a licence key: the store's key is not part of this code, so no purchase signature
    // verifies against this placeholder.
    const val BILLING_KEY = "NOT-A-LICENSE-KEY"

    const val EXTRA_TOTAL_MILLISECONDS = "extra_total_milliseconds"

    const val LIMIT_HOURS_MAX = 2
    const val LIMIT_HOURS_MAX_PREMIUM = 12

    const val PURCHASE_SKU_PREMIUM = "premium"
    const val PURCHASE_SKU_PREMIUM_SUBSCRIPTION = "premium_subscription"
    // The store's static test product.
    const val PURCHASE_SKU_TEST = "android.test.purchased"

    const val REQUEST_CODE_TIMER = 1

    const val NOTIFICATION_CHANNEL_ID = "finish"
    const val NOTIFICATION_CHANNEL_NAME = "Session finished"
    const val NOTIFICATION_CHANNEL_DESCRIPTION = "Tells when a study session is over"

    const val TEST_DEVICE_MOTOROLA = "TEST-DEVICE-MOTOROLA"

    const val LINK_PRIVACY_POLICY = "https://example.com/privacy-policy"
    const val LINK_FOKUSI = "https://play.google.com/store/apps/details?id=garvivo.focusstudyapp"
    const val EMAIL_CONTACT = "contact@example.com"
}
