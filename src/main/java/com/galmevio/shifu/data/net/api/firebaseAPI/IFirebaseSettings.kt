/*
 * Declares three GET calls on the shared Firebase client from App, each reading one JSON record by
 * path. The version record comes back as a Single; the black list and settings come back as
 * Observables.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.BlackList
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Settings
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.VersionInfo
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET

/** Firebase Realtime Database records of the app, read through its REST form. */
interface IFirebaseSettings {
    @GET("version.json")
    fun currentVersion(): Single<VersionInfo>

    @GET("blackList.json")
    fun blackList(): Observable<BlackList>

    @GET("settings.json")
    fun settings(): Observable<Settings>
}
