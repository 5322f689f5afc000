package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import org.kodein.di.instance

/**
 * The settings screen's state: the user's currency and whether billing can be used (the pro
 * button shows only then). The settings themselves are written by SettingsView's preferences.
 */
class SettingsViewModel(application: Application) : BaseViewModel(application) {

    private val userConfigRepository: UserConfigRepository by instance()

    val currency = MutableLiveData(userConfigRepository.getUserCurrencyCode(application))

    val isBillingUnavailable = MutableLiveData(false)

    /** Unless cancelled, stores the settings changed and reads the currency back. */
    suspend fun prepareForExit(isCancelled: Boolean) {
        if (!isCancelled) {
            userConfigRepository.commit()
            currency.value = userConfigRepository.getUserCurrencyCode(getApplication())
        }
    }
}
