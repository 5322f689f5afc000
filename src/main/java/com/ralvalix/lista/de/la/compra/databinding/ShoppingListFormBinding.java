/*
 * Two-way binding between the item form's three text fields and a CreateItemViewModel. Each text
 * watcher, installed once in the constructor, writes its field's text into the matching LiveData
 * of the current view model. executeBindings, rerun when any of the four observed LiveData
 * changes, writes the values back into the fields, hides the progress view once an item is
 * selected and points the confirm and delete buttons at the view model.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item;
import com.ralvalix.lista.de.la.compra.viewmodels.CreateItemViewModel;

/**
 * Binding of shopping_list_form, the item form: name, price and units both ways; the confirm
 * button; the delete button; the progress view hides once the item to edit is loaded. itemEditor
 * is what loads an existing item into the form (the form's view model, set by CreateItemView).
 */
public class ShoppingListFormBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton confirmButton;
  @NonNull
  public final Button deleteButton;
  @NonNull
  public final View editModeView;
  @NonNull
  public final AutoCompleteTextView nameInput;
  @NonNull
  public final EditText priceInput;
  @NonNull
  public final View progressView;
  @NonNull
  public final EditText unitsInput;

  @Nullable
  private CreateItemViewModel mItemEditor;
  @Nullable
  private CreateItemViewModel mViewModel;

  public ShoppingListFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four LiveData slots: name, price, units and selected item, as ids 0 to 3.
    super(bindingComponent, root, 4);
    this.confirmButton = root.findViewById(R.id.confirm_button);
    this.deleteButton = root.findViewById(R.id.delete_button);
    this.editModeView = root.findViewById(R.id.edit_mode_view);
    this.nameInput = root.findViewById(R.id.name_input);
    this.priceInput = root.findViewById(R.id.price_input);
    this.progressView = root.findViewById(R.id.progress_view);
    this.unitsInput = root.findViewById(R.id.units_input);
    // The watchers read mViewModel at each change, so they follow whichever view model is set
    // later; before one is set, typing only changes the fields.
    TextViewBindingAdapter.setTextWatcher(nameInput, () -> setValue(mViewModel != null ? mViewModel.getName() : null, nameInput));
    TextViewBindingAdapter.setTextWatcher(priceInput, () -> setValue(mViewModel != null ? mViewModel.getPrice() : null, priceInput));
    TextViewBindingAdapter.setTextWatcher(unitsInput, () -> setValue(mViewModel != null ? mViewModel.getUnits() : null, unitsInput));
  }

  // Two-way binding: the text typed goes back to the view model.
  private static void setValue(@Nullable MutableLiveData<String> liveData, @NonNull EditText view) {
    if (liveData != null) {
      // Price and units travel as strings like the name, so whatever is typed, even empty text,
      // reaches the LiveData unchanged.
      liveData.setValue(TextViewBindingAdapter.getTextString(view));
    }
  }

  public void setItemEditor(@Nullable CreateItemViewModel itemEditor) {
    this.mItemEditor = itemEditor;
    requestRebind();
  }

  @Nullable
  public CreateItemViewModel getItemEditor() {
    return mItemEditor;
  }

  public void setViewModel(@Nullable CreateItemViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public CreateItemViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    CreateItemViewModel viewModel = mViewModel;
    MutableLiveData<String> name = viewModel != null ? viewModel.getName() : null;
    MutableLiveData<String> price = viewModel != null ? viewModel.getPrice() : null;
    MutableLiveData<String> units = viewModel != null ? viewModel.getUnits() : null;
    LiveData<Item> selectedItem = viewModel != null ? viewModel.getSelectedItem() : null;
    // Registering a null LiveData clears the slot, so clearing the view model stops it from
    // updating the form.
    updateLiveDataRegistration(0, name);
    updateLiveDataRegistration(1, price);
    updateLiveDataRegistration(2, units);
    updateLiveDataRegistration(3, selectedItem);
    // When the text equals the field's, setText does nothing, which keeps the cursor in place
    // while each keystroke goes round through the LiveData and back.
    TextViewBindingAdapter.setText(nameInput, name != null ? name.getValue() : null);
    TextViewBindingAdapter.setText(priceInput, price != null ? price.getValue() : null);
    TextViewBindingAdapter.setText(unitsInput, units != null ? units.getValue() : null);
    // The progress view is only hidden here; without a selected item its visibility is left as it
    // is.
    if (selectedItem != null && selectedItem.getValue() != null) {
      progressView.setVisibility(View.GONE);
    }
    // Listeners are set again on each rebind to the current view model; with none, the buttons do
    // nothing.
    confirmButton.setOnClickListener(viewModel == null ? null : v -> viewModel.confirm());
    deleteButton.setOnClickListener(viewModel == null ? null : v -> viewModel.deleteItem());
  }
}
