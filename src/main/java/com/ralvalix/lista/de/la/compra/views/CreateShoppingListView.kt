/*
 * Shows the dialog for creating or editing a shopping list. It applies a custom dialog style, logs
 * a screen view to Firebase Analytics on resume, binds CreateShoppingListViewModel to the layout
 * and forwards Done on the name field to the view model's confirmAction. configureDialog runs once
 * when the dialog is built and again each time it is shown.
 */
package com.ralvalix.lista.de.la.compra.views

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import com.ralvalix.lista.de.la.compra.base.BaseDialogFragment

import com.ralvalix.lista.de.la.compra.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

import com.ralvalix.lista.de.la.compra.databinding.CreateShoppingListViewBinding

import com.ralvalix.lista.de.la.compra.viewmodels.CreateShoppingListViewModel

class CreateShoppingListView : BaseDialogFragment<CreateShoppingListViewModel, CreateShoppingListViewBinding>() {
    override val viewModelClass = CreateShoppingListViewModel::class.java
    override val layoutId = R.layout.create_shopping_list_view
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be in place before the dialog is created, so it is set ahead of
        // super.onCreate.
        setStyle(STYLE_NORMAL, R.style.CreateShoppingListDialogStyle)
        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
    }

    override fun onResume() {
        super.onResume()

        // A null editedShoppingList means a new list, and anything else means an edit.
        val screenName =
            if (viewModel.editedShoppingList.value == null) "Create Shopping List"
            else "Edit Shopping List"

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        }
    }

    override fun bindViewModel(binding: CreateShoppingListViewBinding?) {
        binding?.viewModel = viewModel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        configureDialog(dialog)
        // The dialog is configured again on show, once its window is up, in addition to the call
        // at creation.
        dialog.setOnShowListener {
            configureDialog(it)
        }
        return dialog
    }

    override fun setupViews(root: View) {
        applyHintColor()
        setupEditorAction()
    }

    private fun applyHintColor() {
        // A single enabled-state entry makes the floating hint gray while the field is enabled.
        val colorStates = arrayOf(intArrayOf(android.R.attr.state_enabled))
        val colors = intArrayOf(Color.GRAY)
        val colorStateList = ColorStateList(colorStates, colors)
        binding?.nameInputLayout?.defaultHintTextColor = colorStateList
    }

    private fun setupEditorAction() {
        // Done triggers confirmAction and is consumed, and other actions return false for default
        // handling.
        binding?.nameInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.confirmAction.call()
                true
            } else false
        }
    }
}
