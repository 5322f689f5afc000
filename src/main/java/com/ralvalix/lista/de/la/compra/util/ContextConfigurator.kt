/*
 * Applies the user's settings that change how the app looks: for now the dark theme.
 */
package com.ralvalix.lista.de.la.compra.util

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

object ContextConfigurator {
	fun configure(context: Context) {
		val userConfigRepository: UserConfigRepository = (context.applicationContext as DIAware).di.direct.instance()
		// Setting the mode recreates the started activities only when it changes.
		AppCompatDelegate.setDefaultNightMode(
			if (userConfigRepository.getUseDarkTheme(context)) AppCompatDelegate.MODE_NIGHT_YES
			else AppCompatDelegate.MODE_NIGHT_NO)
	}
}
