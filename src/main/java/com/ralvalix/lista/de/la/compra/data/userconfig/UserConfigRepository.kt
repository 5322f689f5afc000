/*
 * The user's settings and the app's own flags, kept in the shared preferences file that the
 * settings screen writes through its preferences.
 */
package com.ralvalix.lista.de.la.compra.data.userconfig

import android.content.Context

interface UserConfigRepository {
	/** Writes pending changes of the file to disk before returning. */
	fun commit()

	/** 0 normal, 1 small, 2 big. */
	fun getFontSizeInWidget(context: Context): Int

	/** The chosen ISO 4217 code, or the currency of the device's locale until one is chosen. */
	fun getUserCurrencyCode(context: Context): String

	fun getUseDarkTheme(context: Context): Boolean

	/** Whether the old version's lists were already moved into this version's database. */
	fun isDataMigrated(context: Context): Boolean

	fun setDataMigrated(context: Context, dataMigrated: Boolean)
}
