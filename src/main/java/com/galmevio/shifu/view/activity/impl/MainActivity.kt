package com.galmevio.shifu.view.activity.impl

import android.app.Activity
import android.os.Bundle
import com.galmevio.shifu.notification.utils.PushNotificationUtil
import com.galmevio.shifu.view.fragment.impl.SplashLoading

/** The launcher: hosts the splash screen, which turns into the catalogue once loaded. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // a push notification opens the app with what it points at
        intent.getStringExtra("productId")?.let { PushNotificationUtil.productId = it }
        PushNotificationUtil.openPushNotificationList = intent.getBooleanExtra("openPushNotificationList", false)
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().add(android.R.id.content, SplashLoading()).commit()
    }
}
