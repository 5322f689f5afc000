/*
 * Hosts the settings fragment and records what the user changed, so the caller can react when this
 * screen closes. Clicks reported by the fragment set the result code and flags, and a theme toggle
 * reapplies the context configuration after a short delay. On finish with an OK result, a
 * coroutine first lets the view model prepare for exit. It then returns extras saying whether the
 * main screen should be recreated (theme toggled or currency differs from the first one seen) and
 * whether to prompt for the pro purchase. These flags are kept across recreation through the saved
 * instance state.
 */
package com.ralvalix.lista.de.la.compra

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.ralvalix.lista.de.la.compra.views.AboutView
import com.ralvalix.lista.de.la.compra.views.SettingsView
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import com.ralvalix.lista.de.la.compra.base.BaseActivity
import kotlinx.coroutines.launch
import com.ralvalix.lista.de.la.compra.databinding.SettingsActivityBinding
import com.ralvalix.lista.de.la.compra.util.ContextConfigurator
import com.ralvalix.lista.de.la.compra.viewmodels.SettingsViewModel

class SettingsActivity : BaseActivity<SettingsViewModel, SettingsActivityBinding>() {

    private var resultCode = Activity.RESULT_CANCELED
    private var shouldPromptUserWithProPurchase = false
    private var changedTheme = false
    private var initialCurrencyCode = ""

    override val viewModelClass = SettingsViewModel::class.java
    override val layoutId = R.layout.settings_activity
    private val fragmentTag = SettingsView::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        // Configuration is applied before super.onCreate, so the base setup runs with it already
        // in place.
        ContextConfigurator.configure(this)
        super.onCreate(savedInstanceState)
    }

    override fun observeCurrencyChanges() {
        super.observeCurrencyChanges()

        observe(viewModel.currency, true) { onInitialCurrencySelected(it) }
    }

    // Only the first reported currency is kept, so a later change can be detected on exit
    private fun onInitialCurrencySelected(currency: String?) {
        // A null currency leaves the code empty, so the next non-null value becomes the initial
        // one; for example "EUR" then "USD" keeps "EUR".
        initialCurrencyCode = if (initialCurrencyCode.isEmpty()) currency ?: "" else initialCurrencyCode
    }

    override fun setupViews() {
        supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsView(), fragmentTag).commit()
        // Runs the commit right away so the tag lookup below finds the fragment; otherwise it
        // would return null and no click listener would be attached.
        supportFragmentManager.executePendingTransactions()
        (supportFragmentManager.findFragmentByTag(fragmentTag) as? SettingsView)?.apply {
            onPreferenceClickedListener = { setting -> onSettingChanged(setting) }
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // This button always returns OK and asks the caller to show the pro purchase prompt.
        binding.backButton.setOnClickListener { finishWithProPrompt() }
    }

    override fun bindViewModel(binding: SettingsActivityBinding) {
        binding.viewModel = viewModel
        // A missing intent or extra falls back to false.
        viewModel.isBillingUnavailable.value = this.intent?.extras?.getBoolean(
            "isBillingUnavailable",
            false
        ) ?: false
    }

    private fun onSettingChanged(setting: String) {
        // Keys not listed leave the result untouched; a currency change only marks the result OK,
        // and whether it really differs is checked in finish.
        when (setting) {
            "userCurrencyCode" -> resultCode = Activity.RESULT_OK
            "about" -> AboutView().show(supportFragmentManager, "about")
            "useDarkTheme" -> toggleThemeDelayed()
        }
    }

    private fun finishWithProPrompt() {
        resultCode = Activity.RESULT_OK
        shouldPromptUserWithProPurchase = true
        finish()
    }

    private fun toggleThemeDelayed(delay : Long = 150) {
        resultCode = Activity.RESULT_OK
        // Toggling twice flips this back to false, while the result code stays OK.
        changedTheme = !changedTheme
        // The configuration is reapplied on the main thread after the delay, which defaults to 150
        // ms.
        Handler(Looper.getMainLooper()).postDelayed({ ContextConfigurator.configure(this) }, delay)
    }

    override fun finish() {
        // A cancelled result is returned at once without extras.
        if (resultCode == Activity.RESULT_OK) {
            // Pending changes are stored before the result is handed back to the caller
            lifecycleScope.launch {
                viewModel.prepareForExit(false)
                // Checked after prepareForExit; with initial "EUR" and current "USD" this is true.
                val isCurrencyChanged = initialCurrencyCode != viewModel.currency.value

                setResult(resultCode, Intent().apply {
                    putExtra("shouldRecreateMainActivity", changedTheme || isCurrencyChanged)
                    putExtra("shouldPromptUserWithProPurchase", shouldPromptUserWithProPurchase)
                })
                super.finish()
            }
        } else {
            setResult(resultCode)
            super.finish()
        }
    }

    override fun onNavigationEvent(event: Any?) {
        super.onNavigationEvent(event)

        val aboutView = supportFragmentManager.findFragmentByTag("about") as? AboutView
        // Only a navigate-up event closes the about dialog, and only while it is showing.
        if (event is NavigationEvent && event.type == NavigationEvent.Type.NAVIGATE_UP) {
            if (aboutView != null && aboutView.dialog?.isShowing == true) {
                aboutView.dismiss()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The default 0 equals RESULT_CANCELED.
        resultCode = savedInstanceState.getInt("pendingResult", 0)
        changedTheme = savedInstanceState.getBoolean("changedTheme", false)
        initialCurrencyCode = savedInstanceState.getString("initialCurrencyCode", "")
        shouldPromptUserWithProPurchase = savedInstanceState.getBoolean("shouldPromptUserWithProPurchase", false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putInt("pendingResult", resultCode)
        outState.putBoolean("changedTheme", changedTheme)
        outState.putString("initialCurrencyCode", initialCurrencyCode)
        outState.putBoolean("shouldPromptUserWithProPurchase", shouldPromptUserWithProPurchase)
        super.onSaveInstanceState(outState)
    }
}
