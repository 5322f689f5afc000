/*
 * Sets up the app process: builds a lazy dependency graph of singletons, configures the ads SDK
 * and decides whether the app can count as loaded. The graph chains the Room database into the
 * local data source and then into the repository, and it also holds the user-config store and the
 * `AppLoadedHelper`. `onCreate` runs the lifecycle observer, context configuration, ads setup and
 * migration check in that order. The migration check is the only code here that writes
 * `isAppLoaded`.
 */
package com.ralvalix.lista.de.la.compra

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.Room
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ralvalix.lista.de.la.compra.data.shoppinglists.migration.DataMigrationResult
import com.ralvalix.lista.de.la.compra.data.shoppinglists.migration.DataMigrationWorker
import com.ralvalix.lista.de.la.compra.data.shoppinglists.migration.ShoppingListsMigrator
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.ShoppingListsDatabase
import com.ralvalix.lista.de.la.compra.util.ApplicationObserver
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.ralvalix.lista.de.la.compra.base.BaseApplication
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.ShoppingListsDataSource
import com.ralvalix.lista.de.la.compra.util.AppLoadedHelper
import com.ralvalix.lista.de.la.compra.util.ContextConfigurator
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.LocalShoppingListsDataSource
import org.kodein.di.DI
import org.kodein.di.LazyDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepositoryImpl
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepositoryImpl

class ShoppingListsApplication : BaseApplication() {

    /**
     * Inside the `DI.lazy` builder lambda, `this` is the builder, so `self` is needed to reach the
     * application's context.
     */
    private val self = this
    private val kodein = DI.lazy {

        bind<ShoppingListsDatabase>() with singleton {
            Room.databaseBuilder(
                self.applicationContext, ShoppingListsDatabase::class.java, "shopping_lists")
                .build()
        }

        bind<ShoppingListsDataSource>() with singleton {
            // `instance()` resolves the database singleton bound above, so every data source
            // shares one Room instance.
            LocalShoppingListsDataSource(instance())
        }

        bind<ShoppingListsRepository>() with singleton {
            // Receives the single bound data source.
            ShoppingListsRepositoryImpl(instance())
        }

        bind<UserConfigRepository>() with singleton {
            UserConfigRepositoryImpl()
        }

        bind<AppLoadedHelper>() with singleton {
            AppLoadedHelper()
        }
    }

    private fun setupMobileAds() {
        val builder = MobileAds.getRequestConfiguration().toBuilder()
        // Splits the resource on commas and drops blank entries. For example, "a,,b" gives
        // ["a","b"]. The builder's existing test-device list is only replaced when at least one id
        // remains.
        val testDevices = resources.getString(R.string.adMobTestDevicesIds).split(",").filter { it.isNotBlank() }
        if (testDevices.isNotEmpty()) {
            builder.setTestDeviceIds(testDevices)
        }

        val requestConfiguration = builder
            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
            .build()

        // Apply the ad request configuration.
        MobileAds.setRequestConfiguration(requestConfiguration)

        // Initialize the MobileAds SDK.
        MobileAds.initialize(this) {}
    }

    override val di: LazyDI
        get() = kodein

    /**
     * Set by DataMigrationWorker, from its own thread, with the last list it migrated.
     */
    val dataMigrationResults = MutableLiveData<DataMigrationResult>()

    /**
     * The app is loaded once the old version's lists are in the database: at once when an earlier
     * start migrated them or when the old version left no store, otherwise when the migration
     * worker, enqueued here once, ends. KEEP leaves a migration already enqueued or running alone.
     */
    private fun migrateDataIfNeeded() {
        // These delegates resolve from this application's own `di` at first access.
        val userConfigRepository: UserConfigRepository by instance()
        val appLoadedHelper: AppLoadedHelper by instance()
        if (userConfigRepository.isDataMigrated(this)
            || !getDatabasePath(ShoppingListsMigrator.OLD_DATABASE_NAME).exists()) {
            appLoadedHelper.isAppLoaded.value = true
            return
        }
        // Set to false before enqueueing, so observers see "not loaded" until the worker's infos
        // report finished.
        appLoadedHelper.isAppLoaded.value = false
        val workManager = WorkManager.getInstance(this)
        workManager.enqueueUniqueWork(
            "DataMigrationWorker", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<DataMigrationWorker>().build())
        // The name must match the one passed to `enqueueUniqueWork`, or this observes nothing.
        val workInfos = workManager.getWorkInfosForUniqueWorkLiveData("DataMigrationWorker")
        // `observeForever` is used because the application has no lifecycle owner to scope the
        // observer. The observer removes itself once the work is done.
        workInfos.observeForever(object : Observer<List<WorkInfo>> {
            override fun onChanged(infos: List<WorkInfo>) {
                // An empty list is skipped because no work is recorded yet. `isFinished` is also
                // true for FAILED and CANCELLED, so the app counts as loaded even when migration
                // does not succeed.
                if (infos.isNotEmpty() && infos.all { it.state.isFinished }) {
                    appLoadedHelper.isAppLoaded.value = true
                    workInfos.removeObserver(this)
                }
            }
        })
    }

    override fun onCreate() {
        super.onCreate()

        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver(applicationContext))

        ContextConfigurator.configure(this)

        setupMobileAds()

        migrateDataIfNeeded()
    }

}
