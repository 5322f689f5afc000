package com.ralvalix.lista.de.la.compra.views

import adapters.OrderOptionsAdapter

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import base.BaseDialogView

import com.ralvalix.lista.de.la.compra.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

import databinding.SortItemsViewBinding

import viewmodels.SortItemsViewModel

class SortItemsView : BaseDialogView<SortItemsViewModel, SortItemsViewBinding>() {

    private lateinit var orderOptionsAdapter: OrderOptionsAdapter
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override val modelClass: Class<SortItemsViewModel> = SortItemsViewModel::class.java
    override val layoutId: Int = R.layout.sort_items_view



    override fun observeViewModelData() {
        super.observeViewModelData()

        observe(viewModel.orderOptions, true) { updateOptions(it) }
    }

    override fun setupViews(root: View) {
        val options = viewModel.orderOptions.value ?: emptyList()
        // The adapter starts from the current options, or an empty list when none are available
        // yet.
        orderOptionsAdapter = OrderOptionsAdapter(viewModel, viewLifecycleOwner, options)

        binding?.orderOptionsRecycler?.let { sortRecycler ->
            sortRecycler.layoutManager = LinearLayoutManager(requireActivity())
            sortRecycler.adapter = orderOptionsAdapter
        }

    }

    override fun H0(savedInstanceState: Bundle?) {
        // Apply custom dialog style
        setStyle(STYLE_NORMAL, R.style.SortItemsDialogStyle)

        // The style is set before calling the superclass so the dialog created from it uses that
        // style.
        super.H0(savedInstanceState)

        // Analytics
        firebaseAnalytics = Firebase.analytics
    }



    override fun setupBinding(binding: SortItemsViewBinding?) {
        binding?.setViewModel(viewModel)
    }

    override fun c1() {
        super.c1()

        // Log screen-view analytics event
        firebaseAnalytics.logEvent("screen_view") {
            param("screen_name", "Sort Items")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The keyboard is dismissed both now and when the dialog is shown.
        dismissKeyboard(dialog)
        dialog.setOnShowListener { dismissKeyboard(it) }
        return dialog
    }

    private fun updateOptions(list: List<*>?) {
        if (list == null) {
            return
        }

        // Options are always replaced as a whole; a null list leaves the current options shown.
        orderOptionsAdapter.replaceItems(list)
    }
}
