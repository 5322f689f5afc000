package com.ralvalix.lista.de.la.compra.data.shoppinglists.migration

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.getSystemService
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.ShoppingListsApplication
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import kotlinx.coroutines.delay
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Worker class that, upon invocation, migrates the app's shopping lists data.
 */
class DataMigrationWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), DIAware {

    override val di by lazy { (applicationContext as ShoppingListsApplication).di }
    private val shoppingListsRepository: ShoppingListsRepository by instance()
    private val userConfigRepository: UserConfigRepository by instance()

    /**
     * Creates the notification channel needed for the foreground notification shown while the app
     * is migrating data, for versions of Android equal to or newer than Android 8.0 (API 26).
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationTitle: String) {
        val notificationManager = applicationContext.getSystemService<NotificationManager>()
        val channel = NotificationChannel(
            "DATA_MIGRATION_CHANNEL",
            notificationTitle,
            NotificationManager.IMPORTANCE_LOW
        )
        // Creating a channel that already exists does not add a second one, so this can run on
        // every migration.
        notificationManager?.createNotificationChannel(channel)
    }

    /**
     * Creates the notification needed for the foreground notification shown while the app is
     * migrating data.
     */
    private fun createForegroundInfo(): ForegroundInfo {
        val notificationTitle = applicationContext.getString(R.string.data_migration_notification_title)
        val notificationText = applicationContext.getString(R.string.data_migration_notification_text)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationTitle)
        }

        // The channel id must match the one created above, or the notification has no channel on
        // Android 8.0 and newer.
        val notification = NotificationCompat.Builder(applicationContext, "DATA_MIGRATION_CHANNEL")
            .setContentTitle(notificationTitle)
            .setTicker(notificationTitle)
            .setContentText(notificationText)
            .setStyle(NotificationCompat.BigTextStyle()
                .setBigContentTitle(notificationTitle)
                .bigText(notificationText))
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .setProgress(1, 1, true)
            .build()

        // This id identifies the ongoing notification, so another notification posted by this app
        // with the same id would replace it.
        return ForegroundInfo(123, notification)
    }

    /**
     * Method called by WorkManager to run the worker.
     */
    override suspend fun doWork(): Result {
        // Set the foreground info before we start to migrate data - the notification will be shown
        setForeground(createForegroundInfo())

        val initialTime = System.currentTimeMillis()

        // Migrate the data, if any
        var migratorSuccess = true
        val migrator = ShoppingListsMigrator()
        try {
            migrator.prepare(applicationContext)
            val shoppingListsToMigrate = migrator.shoppingListsToMigrate

            // Move on with the migration if there are any shopping lists to migrate
            if (shoppingListsToMigrate.isNotEmpty())
            {
                // Save each of the shopping lists to the repository
                shoppingListsToMigrate.forEach {
                    shoppingListsRepository.saveShoppingList(it)
                }

                // Update the data migration result for the app to use
                val result = DataMigrationResult(shoppingListsToMigrate.last().id)
                (applicationContext as? ShoppingListsApplication)?.dataMigrationResults?.postValue(result)
            }
        }
        catch (ex: Exception)
        {
            migratorSuccess = false
        }
        finally
        {
            // The migrator is closed even when preparing or saving throws, before finish() runs.
            migrator.close()
        }
        // This runs outside the try block, so an exception thrown by finish() skips marking the
        // data as migrated and escapes doWork().
        migrator.finish(applicationContext)

        // Make sure that we mark the migration as finished no matter what
        userConfigRepository.setDataMigrated(applicationContext, true)

        // Make sure we spend at least 3000ms
        val wholeDuration = System.currentTimeMillis() - initialTime
        // For example, a migration that took 1200ms waits another 1800ms, so the notification
        // stays visible for at least 3000ms; a migration over 3000ms adds no wait.
        val remainingDuration = 3000 - wholeDuration
        if (remainingDuration > 0) {
            delay(timeMillis = remainingDuration)
        }

        // A failed migration still counts as migrated (the flag above is set either way), so the
        // failure result only reports the outcome to WorkManager and does not cause a retry of the
        // migration.
        return if (migratorSuccess) Result.success() else Result.failure()
    }
}
