package com.elrenia.postermaker.util

/**
 * Analytics event names shared by several screens.
 */
object FirebaseLogs {
    const val paymentSuccessfulAndroidNftIAP = "Android_payment_successful_nft_iap"
    const val generateExistingAndroid = "Android_generate_existing"
    const val generateOwnAndroid = "Android_generate_own"
}
