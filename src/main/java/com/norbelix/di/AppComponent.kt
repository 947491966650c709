/*
 * Defines the Dagger graph: the factory binds the application and a Context as instances, the
 * listed modules supply the other bindings, and the inject methods fill @Inject members of the
 * application, MainActivity and SearchFragment. A component must be built through the factory
 * before any inject call.
 */
package com.norbelix.di

import android.content.Context

import com.norbelix.NorbeLixApplication
import com.norbelix.acrcloudlibrary.TrackIdModule
import com.norbelix.activities.MainActivity
import com.norbelix.data.favorites.FavoritesDataModule
import com.norbelix.data.subscription.SubscriptionDataModule
import com.norbelix.data.user.UserDataModule
import com.norbelix.fragments.SearchFragment
import com.norbelix.json.JsonModule

import dagger.BindsInstance
import dagger.Component

/** Contains declarations for all entities being injected. */
@Component(modules = [
    FavoritesDataModule::class,
    JsonModule::class,
    SubscriptionDataModule::class,
    TrackIdModule::class,
    UserDataModule::class
])
@AppScope
interface AppComponent {
    fun inject(norbeLixApplication: NorbeLixApplication)

    /**
     * Members injection is used because Android, not Dagger, constructs activities and fragments.
     */
    fun inject(mainActivity: MainActivity)

    fun inject(searchFragment: SearchFragment)

    @Component.Factory
    interface Factory {
        // Both arguments become injectable as-is, so modules can request NorbeLixApplication or
        // Context without providing them.
        fun create(@BindsInstance norbeLixApplication: NorbeLixApplication,
            @BindsInstance applicationContext: Context): AppComponent
    }
}
