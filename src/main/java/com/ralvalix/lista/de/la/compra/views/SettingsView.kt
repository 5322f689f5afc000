/*
 * Shows the settings screen from an XML preference resource, backed by a named shared-preferences
 * file and a user configuration repository from the application's dependency container. After the
 * view is created, the widget font size list and the currency list are filled, one after the
 * other, in a coroutine tied to the view's lifecycle. Each list shows its stored value as its
 * summary, and a change listener updates the summary. Preference clicks commit the repository and
 * are then passed on to a listener by key.
 */
package com.ralvalix.lista.de.la.compra.views

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.ShoppingListsApplication
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import kotlinx.coroutines.launch
import org.kodein.di.DIAware
import org.kodein.di.instance
import com.ralvalix.lista.de.la.compra.util.Utils
import java.util.Locale

class SettingsView : PreferenceFragmentCompat(), DIAware {

    /**
     * Resolved lazily on first use and needs the fragment to be attached, since it reads the
     * application context.
     */
    override val di by lazy {
        (context?.applicationContext as ShoppingListsApplication).di
    }

    /**
     * Fetched through di on first access.
     */
    private val userConfigRepository: UserConfigRepository by instance()
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Gets the clicked preference's key, or an empty string when the key is null.
     */
    var onPreferenceClickedListener: (String) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferenceManager.sharedPreferencesName =
            "com.ralvalix.lista.de.la.compra.USER_CONFIG"
        // Called after the name is set, so the inflated preferences use that file.
        onCreatePreferences(savedInstanceState, null)
        firebaseAnalytics = Firebase.analytics
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only on the first display.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, "Settings")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            setDivider(ColorDrawable(ContextCompat.getColor(it, R.color.shopping_lists_separator)))
            setDividerHeight(Utils.dpToPx(1))
        }
        // Runs on the view's lifecycle scope, so the filling stops if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            setValues()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // The repository is committed before the click is handled and before the listener is told.
        userConfigRepository.commit()
        val result = super.onPreferenceTreeClick(preference)
        onPreferenceClickedListener.invoke(preference.key ?: "")
        return result
    }

    private suspend fun setValues() {
        setFontSizeInWidgetValues()
        setUserCurrencyValues()
    }

    private suspend fun setFontSizeInWidgetValues() {
        val context = context ?: return
        val preference = findPreference<ListPreference>("fontSizeInAppWidget") ?: return
        val entries = arrayOf(
            getString(R.string.settings_user_widget_font_size_small),
            getString(R.string.settings_user_widget_font_size_normal),
            getString(R.string.settings_user_widget_font_size_big),
        )
        // Values line up with the entries by position, so small is 1, normal is 0 and big is 2; a
        // stored 0 gives index 1 and the normal summary.
        val entryValues = arrayOf(1, 0, 2)
        val fontSizeInWidget = userConfigRepository.getFontSizeInWidget(context)
        val selectedEntryIndex = entryValues.indexOfFirst { it == fontSizeInWidget }
        preference.isVisible = true
        preference.entries = entries
        preference.entryValues = entryValues.map { it.toString() }.toTypedArray()
        preference.value = fontSizeInWidget.toString()
        preference.summary = entries[selectedEntryIndex]
        // newValue arrives as a string such as "2", so each value is compared as text; "2" gives
        // index 2 and the big label. Returning true accepts the change.
        preference.setOnPreferenceChangeListener { preference, newValue ->
            val selectedIndex = entryValues.indexOfFirst { it.toString() == newValue }
            preference.summary = entries[selectedIndex]
            true
        }
    }

    private suspend fun setUserCurrencyValues() {
        val context = context ?: return
        val preference = findPreference<ListPreference>("userCurrencyCode") ?: return
        // One entry per currency code, paired with its formatted name and sorted by that name
        val currencyCodesAndFormattedNames = Locale.getAvailableLocales()
            .map { it to Utils.getCurrencyCode(it, false) }
            .filter { it.second.isNotEmpty() }
            .distinctBy { it.second }
            .map { it.second to Utils.getFormattedCurrencyName(it.first) }
            .sortedBy { it.second }
        val formattedNames = currencyCodesAndFormattedNames.map { it.second }.toTypedArray()
        val currencyCodes = currencyCodesAndFormattedNames.map { it.first }.toTypedArray()
        val userCurrencyCode = userConfigRepository.getUserCurrencyCode(context)
        // Found by code, so that the summary shows the name paired with the user's currency.
        val selectedEntryIndex = currencyCodesAndFormattedNames.indexOfFirst { it.first == userCurrencyCode }
        preference.isVisible = true
        preference.entries = formattedNames
        preference.entryValues = currencyCodes
        preference.value = userCurrencyCode
        // Sets the value again from entryValues at that index, which is the same code.
        preference.setValueIndex(selectedEntryIndex)
        preference.summary = currencyCodesAndFormattedNames[selectedEntryIndex].second
        preference.setOnPreferenceChangeListener { preference, newValue ->
            val selectedIndex = currencyCodesAndFormattedNames.indexOfFirst { it.first == newValue }
            preference.summary = currencyCodesAndFormattedNames[selectedIndex].second
            true
        }
    }
}
