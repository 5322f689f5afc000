/*
 * Drives the form for creating or editing a shopping-list Item. It binds CreateItemViewModel to
 * the layout, logs a screen view to Firebase Analytics on resume, and reacts to the view model's
 * LiveData and one-shot events. Price-format values (allowed decimals and the user's separator)
 * reshape the price field's input type, key listener, filters and current text through
 * updateDecimalFilter. The name field is an autocomplete fed by ItemSuggestionAdapter. Events for
 * picking, removing and confirming suggestions flow from the view model back into the adapter, the
 * drop-down and the cursor, and currentText links a picked suggestion to the TextWatcher.
 */
package com.ralvalix.lista.de.la.compra.views

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.ralvalix.lista.de.la.compra.adapters.ItemSuggestionAdapter

import com.ralvalix.lista.de.la.compra.base.BaseFragment

import com.ralvalix.lista.de.la.compra.MainActivity
import com.ralvalix.lista.de.la.compra.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

import com.ralvalix.lista.de.la.compra.databinding.ShoppingListFormBinding

import java.util.regex.Pattern

import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion

import com.ralvalix.lista.de.la.compra.viewmodels.CreateItemViewModel

/**
 * The name field's touch listener never calls performClick, and this lint suppression covers that.
 */
@SuppressLint("ClickableViewAccessibility")
class CreateItemView : BaseFragment<CreateItemViewModel, ShoppingListFormBinding>() {
    override val viewModelClass = CreateItemViewModel::class.java
    override val layoutId = R.layout.shopping_list_form
    private var suggestionAdapter: ItemSuggestionAdapter? = null
    /**
     * Assigned in onCreateView, which runs before onResume reads it.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    // Name of the last picked suggestion; cleared once the name field shows it
    private var currentText = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        return view
    }

    override fun onResume() {
        super.onResume()

        // A null selectedItem means a new item and any other value means an existing one is being
        // edited, so the two cases are logged under different screen names.
        val screenName =
            if (viewModel.selectedItem.value == null) "Create Item"
            else "Edit Item"

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        }
    }

    override fun bindViewModel(binding: ShoppingListFormBinding?) {
        // The same view model fills both layout variables and also acts as the item editor.
        binding?.viewModel = viewModel
        binding?.itemEditor = viewModel
    }

    override fun observeViewModelData() {
        super.observeViewModelData()
        // Both price-format observers end in updateDecimalFilter, which does nothing until both
        // values are non-null, so whichever value arrives second applies the format.
        observe(viewModel.numberOfDecimalsAllowedInPrice, force = true) {
            onDecimalsChanged(it)
        }
        observe(viewModel.userDecimalSeparator, force = true) {
            onDecimalSeparatorChanged(it)
        }
        observe(viewModel.selectedItem, force = true) {
            onSelectedItemChanged(it)
        }
        // A confirmed name (Done pressed with a non-empty name) puts focus back on the name field.
        observeUponSubscription(viewModel.nameConfirmedEvent.observable()) {
            onFocusRequested()
        }
        observeUponSubscription(viewModel.focusNameRequestEvent.observable()) {
            focusNameFieldAndShowKeyboard()
        }
        observeUponSubscription(viewModel.suggestionRemovedEvent.observable()) {
            onItemRemoved(it)
        }
        observeUponSubscription(viewModel.suggestionSelectedEvent.observable()) {
            onItemNameUpdated(it)
        }
    }

    override fun setupViews(root: View) {
        setupEditorActions()
        setupNameAutocomplete()
        // Only losing focus is reported, so the view model can react to the finished price.
        binding?.priceInput?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                viewModel.onPriceFocusLost()
            }
        }
    }

    private fun onNameEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Done with a name confirms it, and Done on an empty name only hides the keyboard.
        // Returning true consumes Done, and any other action falls through to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!viewModel.name.value.isNullOrEmpty()) {
                viewModel.nameConfirmedEvent.call()
            } else getMainActivity()?.hideSoftwareKeyboard()
            return true
        }
        return false
    }

    private fun onDecimalsChanged(numberOfDecimalsAllowedInPrice: Int?) {
        // Null values are ignored.
        numberOfDecimalsAllowedInPrice ?: return
        updateDecimalFilter()
    }

    private fun onDecimalSeparatorChanged(userDecimalSeparator: Char?) {
        userDecimalSeparator ?: return
        updateDecimalFilter()
    }

    private fun onSelectedItemChanged(selectedItem: Item?) {
        // A selected item shows the edit-mode view. A null one reassigns the current visibility,
        // so this never hides the view.
        binding?.editModeView?.visibility =
            if (selectedItem != null) View.VISIBLE
            else binding?.editModeView?.visibility ?: View.GONE
    }

    private fun onFocusRequested() {
        binding?.nameInput?.requestFocus()
    }

    private fun onItemRemoved(suggestion: ItemSuggestion?) {
        // Drops every suggestion that shares the removed one's id and keeps the rest in order.
        // Nothing happens while the adapter is null.
        suggestionAdapter?.items =
            suggestionAdapter?.items?.filter { it.id != suggestion?.id }?.toMutableList() ?: emptyList()
    }

    private fun onItemNameUpdated(suggestion: ItemSuggestion?) {
        // The picked name is remembered only when the field doesn't already show it, so
        // afterTextChanged can recognise the text once it lands.
        if (suggestion?.name != binding?.nameInput?.text?.toString()) {
            currentText = suggestion?.name ?: ""
        }
        binding?.nameInput?.dismissDropDown()
    }

    private fun updateDecimalFilter() {
        val numberOfDecimals = viewModel.numberOfDecimalsAllowedInPrice.value ?: return
        val userDecimal = viewModel.userDecimalSeparator.value ?: return

        // Example: 2 decimals with ',' allows digits and ',' with at most two digits after it, and
        // an existing price "3.50" becomes "3,50".
        if (numberOfDecimals > 0) {
            binding?.priceInput?.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
            binding?.priceInput?.keyListener = DigitsKeyListener.getInstance(
                "0123456789$userDecimal"
            )
            binding?.priceInput?.filters = arrayOf<InputFilter>(
                DecimalDigitsInputFilter(numberOfDecimals, userDecimal),
                InputFilter.LengthFilter(12)
            )
            // Each separator character listed below in the stored price is rewritten to the user's
            // separator, so the price still passes the new filter.
            binding?.viewModel?.price?.setValue(
                binding?.viewModel?.price?.value?.replace(".", userDecimal.toString(), ignoreCase = true)
                    .let {
                        it?.replace(
                            ",",
                            userDecimal.toString(),
                            ignoreCase = true
                        )
                    }.let {
                        it?.replace(
                            "٫",
                            userDecimal.toString(),
                            ignoreCase = true
                        )
                    }
                    .let {
                        it?.replace(
                            "'",
                            userDecimal.toString(),
                            ignoreCase = true
                        )
                    }
                    .let {
                        it?.replace(
                            "·",
                            userDecimal.toString(),
                            ignoreCase = true
                        )
                    }
            )
        } else {
            // With no decimals allowed, separators are deleted rather than converted, so "3.50"
            // becomes "350".
            binding?.priceInput?.inputType = InputType.TYPE_CLASS_NUMBER
            binding?.priceInput?.keyListener = DigitsKeyListener.getInstance(
                "0123456789"
            )
            // Only the 12-character limit applies here, with no decimal filter.
            binding?.priceInput?.filters = arrayOf(
                InputFilter.LengthFilter(12)
            )
            binding?.viewModel?.price?.setValue(
                binding?.viewModel?.price?.value?.replace(".", "", ignoreCase = true)
                    .let { it?.replace(",", "", ignoreCase = true) }.let { it?.replace("٫", "", ignoreCase = true) }
                    .let { it?.replace("'", "", ignoreCase = true) }
                    .let { it?.replace("·", "", ignoreCase = true) }
            )
        }
    }

    private fun setupNameAutocomplete() {
        // The adapter is tied to the view lifecycle owner rather than the fragment's own
        // lifecycle.
        suggestionAdapter = ItemSuggestionAdapter(viewModel, viewLifecycleOwner, requireContext())

        binding?.nameInput?.let {
            // Suggestions stay hidden until the field is touched
            it.threshold = 1000
            it.setAdapter(suggestionAdapter)
            // The first touch lowers the threshold to 1 so suggestions show from the first
            // character. Returning false lets the field handle the touch normally.
            it.setOnTouchListener { _, _ ->
                binding?.nameInput?.threshold = 1
                false
            }

            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // This runs when the field text equals the picked suggestion name. It clears
                    // currentText so the branch runs once per pick, closes the drop-down and puts
                    // the cursor at the end. While currentText is empty, emptying the field also
                    // takes this branch.
                    if (s?.toString() == currentText) {
                        currentText = ""
                        binding?.nameInput?.dismissDropDown()
                        try {
                            binding?.nameInput?.setSelection(s?.length ?: 0)
                        } catch (exception: IndexOutOfBoundsException) {
                            // If s's length is out of range for the field, the cursor falls back
                            // to the length of the field's own current text.
                            binding?.nameInput?.setSelection(binding?.nameInput?.text?.length ?: 0)
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Not used
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Not used
                }
            })
        }
    }

    private fun setupEditorActions() {
        binding?.nameInput?.setOnEditorActionListener(::onNameEditorAction)
    }

    private fun focusNameFieldAndShowKeyboard() {
        val requestFocus = binding?.nameInput?.requestFocus()
        // The keyboard is shown only if the field actually gained focus.
        if (requestFocus == true) {
            getMainActivity()?.showKeyboard()
        }
    }

    /**
     * Null when the host isn't a MainActivity, so the keyboard calls are skipped.
     */
    private fun getMainActivity() = baseActivity as? MainActivity

    /**
     * Rejects any edit whose resulting text doesn't match the price pattern.
     */
    private class DecimalDigitsInputFilter(decimalDigits: Int, decimalSeparator: Char) :
        InputFilter {
        private val pattern: Pattern =
            if (decimalDigits > 0) {
                // Digits, optionally followed by the escaped separator and up to decimalDigits
                // digits. With 2 and '.', "12.5" passes and "12.505" fails.
                Pattern.compile(
                    "[0-9]*((\\" + decimalSeparator + "[0-9]{0," + decimalDigits + "})?)||(\\" + decimalSeparator + ")?"
                )
            } else {
                Pattern.compile("[0-9]*")
            }

        override fun filter(
            source: CharSequence?, start: Int, end: Int, dest: Spanned?,
            dstart: Int, dend: Int
        ): CharSequence? {

            val destString = dest.toString()
            // Builds the text the edit would produce. An empty source, as in a deletion, is
            // checked against the current text.
            val newString =
                if (source.isNullOrEmpty()) destString
                else destString.replaceRange(dstart, dend, source)
            // Returning "" discards the input, and null accepts it unchanged.
            return if (!pattern.matcher(newString).matches()) "" else null
        }
    }
}
