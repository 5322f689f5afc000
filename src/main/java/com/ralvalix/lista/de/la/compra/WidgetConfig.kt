/*
 * Configures a home-screen widget. It lists the shopping lists, lets the user pick one, and saves
 * the choice under that widget's id. The activity result starts as cancelled and becomes OK only
 * after a list id is stored and the widget is redrawn. `bindViewModel` must run before
 * `setupViews` and before any `shoppingLists` emission, because both use the lateinit adapter it
 * creates.
 */
package com.ralvalix.lista.de.la.compra

import com.ralvalix.lista.de.la.compra.adapters.WidgetConfigAdapter
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvalix.lista.de.la.compra.base.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ralvalix.lista.de.la.compra.databinding.WidgetConfigBinding
import com.ralvalix.lista.de.la.compra.util.ContextConfigurator
import org.kodein.di.instance
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import com.ralvalix.lista.de.la.compra.viewmodels.WidgetConfigViewModel

class WidgetConfig : BaseActivity<WidgetConfigViewModel, WidgetConfigBinding>() {

    private lateinit var analytics: FirebaseAnalytics

    private val shoppingListsRepository: ShoppingListsRepository by instance()

    private val userConfigRepository: UserConfigRepository by instance()

    private lateinit var widgetConfigAdapter: WidgetConfigAdapter

    override val layoutId: Int = R.layout.widget_config
    override val viewModelClass = WidgetConfigViewModel::class.java

    override fun bindViewModel(binding: WidgetConfigBinding) {
        binding.setViewModel(viewModel)

        widgetConfigAdapter = WidgetConfigAdapter(viewModel, this)
    }

    override fun observeViewModelData() {
        super.observeViewModelData()

        // Observe changes to the shopping lists
        observe(viewModel.shoppingLists) { updateAdapterList(it) }
    }

    override fun setupViews() {
        // Cancel by default until a shopping list is saved
        setResult(RESULT_CANCELED)

        // Get the widget's id
        val extras = getIntent()?.extras
        // The result is null when the launching intent has no extras. It is `INVALID_APPWIDGET_ID`
        // when the extra is absent.
        val widgetId = extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        // Finish the activity if there is no widget id
        if (widgetId == null || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Finishing here leaves the RESULT_CANCELED set above as the result.
            finish()
        }
        else {
            // Initialize the recycler view
            binding.listsRecyclerView.adapter = widgetConfigAdapter
            binding.listsRecyclerView.layoutManager = LinearLayoutManager(this)

            // Initialize the adapter with the current shopping lists
            widgetConfigAdapter.submitList(viewModel.shoppingLists.value ?: emptyList())

            // Set up the save button
            binding.saveButton.setOnClickListener {
                saveWidgetAndFinish(widgetId)
            }

            // Set up the cancel button
            binding.cancelButton.setOnClickListener {
                finish()
            }
        }

    }

    private fun saveWidgetAndFinish(widgetId: Int) {

        val selectedListId: Long? = viewModel.selectedListId.value

        // Without a selection nothing is saved, and the activity stays open.
        if (selectedListId == null) {
            return
        }

        // Update the widget's shared preferences with the selected shopping list
        val sharedPrefs = getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPrefs.edit()

        // The key includes the widget id, so each widget keeps its own list. For example, widget
        // 42 with list 7 stores "msg_42" = "7".
        editor.putString("msg_" + widgetId, selectedListId.toString())
        // `commit` writes synchronously, so the preference is stored before the widget update call
        // below.
        editor.commit()

        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(applicationContext)
        Widget.updateAppWidget(shoppingListsRepository, userConfigRepository, applicationContext, widgetId, appWidgetManager)

        val resultValue = Intent()
        // The result carries the same widget id that was received, alongside RESULT_OK.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }

    private fun updateAdapterList(list: List<ShoppingList>?) {
        widgetConfigAdapter.submitList(list ?: emptyList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before `super.onCreate`, so the configuration is in place before the base class's
        // creation work.
        ContextConfigurator.configure(this)

        super.onCreate(savedInstanceState)

        // Set up Firebase Analytics
        analytics = Firebase.analytics

        supportActionBar?.hide()
    }

}
