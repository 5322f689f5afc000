/*
 * Tells the screens whether the app has loaded: false while the old version's data is being
 * migrated at the first start.
 */
package com.ralvalix.lista.de.la.compra.util

import androidx.lifecycle.MutableLiveData

class AppLoadedHelper {
	val isAppLoaded = MutableLiveData(false)
}
