/*
 * Dialog that lists sorting options from the view model in a vertical recycler. The adapter is
 * built in setupViews from the current options, and each later emission replaces its items
 * wholesale. The custom style is set before the base onCreate, and analytics is initialized there
 * so onResume can log a screen view each time the dialog comes back.
 */
package com.ralvalix.lista.de.la.compra.views

import com.ralvalix.lista.de.la.compra.adapters.OrderOptionsAdapter

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvalix.lista.de.la.compra.base.BaseDialogFragment

import com.ralvalix.lista.de.la.compra.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

import com.ralvalix.lista.de.la.compra.databinding.SortItemsViewBinding

import com.ralvalix.lista.de.la.compra.viewmodels.SortItemsViewModel

class SortItemsView : BaseDialogFragment<SortItemsViewModel, SortItemsViewBinding>() {

    /**
     * Created in setupViews; updateOptions depends on that having happened first.
     */
    private lateinit var orderOptionsAdapter: OrderOptionsAdapter
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override val viewModelClass: Class<SortItemsViewModel> = SortItemsViewModel::class.java
    override val layoutId: Int = R.layout.sort_items_view



    override fun observeViewModelData() {
        super.observeViewModelData()

        observe(viewModel.orderOptions, true) { updateOptions(it) }
    }

    override fun setupViews(root: View) {
        // An empty list stands in when the view model has no options yet, so the adapter never
        // receives null.
        val options = viewModel.orderOptions.value ?: emptyList()
        orderOptionsAdapter = OrderOptionsAdapter(viewModel, viewLifecycleOwner, options)

        binding?.orderOptionsRecycler?.let { sortRecycler ->
            sortRecycler.layoutManager = LinearLayoutManager(requireActivity())
            sortRecycler.adapter = orderOptionsAdapter
        }

    }

    /**
     * DialogFragment reads the style when it builds the dialog, so setStyle has to run before
     * onCreateDialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply custom dialog style
        setStyle(STYLE_NORMAL, R.style.SortItemsDialogStyle)

        super.onCreate(savedInstanceState)

        // Analytics
        firebaseAnalytics = Firebase.analytics
    }



    override fun bindViewModel(binding: SortItemsViewBinding?) {
        binding?.setViewModel(viewModel)
    }

    override fun onResume() {
        super.onResume()

        // Log screen-view analytics event
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, "Sort Items")
        }
    }

    /**
     * configureDialog runs once right after creation and again in the show listener, so the dialog
     * is configured before display and once more after it is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        configureDialog(dialog)
        dialog.setOnShowListener { configureDialog(it) }
        return dialog
    }

    /**
     * A null emission leaves the current options as they are. Any non-null list, even an identical
     * one, replaces all adapter items with no diffing.
     */
    private fun updateOptions(list: List<SortItemsViewModel.OrderOption>?) {
        if (list == null) {
            return
        }

        orderOptionsAdapter.replaceItems(list)
    }
}
