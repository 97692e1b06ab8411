/*
 * Shows a single text view holding the push_notifications string as the whole screen, with no
 * presenter or data.
 */
package com.galmevio.shifu.view.activity.impl

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.galmevio.shifu.R

/** The push history screen. */
class PushNotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.push_notifications) })
    }
}
