package com.galmevio.shifu.view.activity.impl

import android.app.Activity
import android.os.Bundle
import com.galmevio.shifu.view.fragment.impl.SplashLoading

/** The launcher: hosts the splash screen, which turns into the catalogue once loaded. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().add(android.R.id.content, SplashLoading()).commit()
    }
}
