package com.galmevio.shifu.di

import com.github.salomonbrys.kodein.Kodein

/** The app's container, filled by the Application before any screen starts. */
object KodeinX {
    lateinit var kodein: Kodein
}
