/*
 * Keeps the user config in the shared preferences file "com.ralvalix.lista.de.la.compra.USER_CONFIG",
 * under the keys the settings screen's preferences use.
 */
package com.ralvalix.lista.de.la.compra.data.userconfig

import android.content.Context
import android.content.SharedPreferences
import java.util.Currency
import java.util.Locale

class UserConfigRepositoryImpl : UserConfigRepository {

	// The file last opened, kept so commit() can reach it without a context.
	private var preferences: SharedPreferences? = null

	private fun preferences(context: Context): SharedPreferences =
		context.getSharedPreferences("com.ralvalix.lista.de.la.compra.USER_CONFIG", Context.MODE_PRIVATE)
			.also { preferences = it }

	override fun commit() {
		// A commit with no changes of its own still waits for earlier writes to reach the disk.
		preferences?.edit()?.commit()
	}

	// The list preference stores the size as text.
	override fun getFontSizeInWidget(context: Context) =
		preferences(context).getString("fontSizeInAppWidget", null)?.toIntOrNull() ?: 0

	override fun getUserCurrencyCode(context: Context) =
		preferences(context).getString("userCurrencyCode", null) ?: getLocaleCurrencyCode()

	override fun getUseDarkTheme(context: Context) = preferences(context).getBoolean("useDarkTheme", false)

	override fun isDataMigrated(context: Context) = preferences(context).getBoolean("dataMigrated", false)

	override fun setDataMigrated(context: Context, dataMigrated: Boolean) {
		preferences(context).edit().putBoolean("dataMigrated", dataMigrated).commit()
	}

	// A locale without a country, or a country without a currency, gives the euro.
	private fun getLocaleCurrencyCode() =
		try {
			Currency.getInstance(Locale.getDefault())?.currencyCode ?: "EUR"
		} catch (exception: IllegalArgumentException) {
			"EUR"
		}
}
