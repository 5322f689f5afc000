/*
 * Hosts the item form of a child fragment inside a dialog and opens it on an existing item chosen
 * by the view model. The dialog's style is set before it is created, and the same dialog setup
 * runs again once the dialog is shown, at which point the form's progress view is made visible.
 * Navigation parameters from the view model are turned into item data and handed to the form's
 * item editor inside a coroutine.
 */
package com.ralvalix.lista.de.la.compra.views

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.ralvalix.lista.de.la.compra.base.BaseDialogFragment
import com.ralvalix.lista.de.la.compra.R
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.ralvalix.lista.de.la.compra.databinding.EditItemViewBinding
import kotlinx.coroutines.launch
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemData
import com.ralvalix.lista.de.la.compra.viewmodels.EditItemViewModel

class EditItemView : BaseDialogFragment<EditItemViewModel, EditItemViewBinding>() {

    override val layoutId = R.layout.edit_item_view
    override val viewModelClass = EditItemViewModel::class.java

    /**
     * Looked up on every access, so it is null whenever the child is missing or is not a
     * CreateItemView.
     */
    private val createItemView: CreateItemView?
        get() = childFragmentManager.findFragmentById(R.id.edit_item_form) as? CreateItemView
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be set before super.onCreate, while the dialog is still to be built.
        setStyle(STYLE_NORMAL, R.style.EditItemDialogStyle)
        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
    }

    override fun bindViewModel(binding: EditItemViewBinding?) {
        binding?.viewModel = viewModel
    }

    override fun setupViews(root: View) { /* No setup required here */ }

    override fun observeViewModelData() {
        super.observeViewModelData()
        observe(viewModel.navigationParameter) { navigationParameter ->
            processNavigationParameter(navigationParameter)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        configureDialog(dialog)
        // The listener runs once the window is shown, when the child form's views exist.
        dialog.setOnShowListener { it.onDialogShown() }
        return dialog
    }

    private fun DialogInterface.onDialogShown() {
        val binding = createItemView?.binding
        binding?.progressView?.isVisible = true
        configureDialog(this)
    }

    private fun processNavigationParameter(
        navigationParameter: EditItemViewModel.NavigationParameter?,
    ) {
        // A null parameter is ignored, and if the form or its editor is missing, no edit starts.
        navigationParameter?.let { parameter ->
            val itemData = ItemData.Existing(parameter.itemName, parameter.itemId)
            val createItemBinding = createItemView?.binding
            createItemBinding?.itemEditor?.let { itemEditor ->
                lifecycleScope.launch { itemEditor.editItem(itemData) }
            }
        }
    }
}
