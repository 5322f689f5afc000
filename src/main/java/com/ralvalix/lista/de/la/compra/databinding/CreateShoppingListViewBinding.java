/*
 * Connects the create and edit shopping list dialog to a CreateShoppingListViewModel. Typing in
 * the name field writes straight into the view model's name LiveData, and executeBindings, which
 * reruns when any of the four observed LiveData changes, pushes name, colour, error, title and
 * listeners back to the views. Edit mode is simply whether editedShoppingList holds a value: it
 * switches the title and shows the delete button. The colour circles are the children of
 * colorsLayout, each compared by its own circle colour with the chosen one.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.controls.SelectableColorCircle;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList;
import com.ralvalix.lista.de.la.compra.viewmodels.CreateShoppingListViewModel;

/**
 * Binding of create_shopping_list_view: the name both ways, the colour circles (the chosen one
 * ticked, a tap chooses another), the title and delete button following whether a list is edited,
 * and the save button, which confirms.
 */
public class CreateShoppingListViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout colorsLayout;
  @NonNull
  public final Button deleteButton;
  @NonNull
  public final EditText nameInput;
  @NonNull
  public final TextInputLayout nameInputLayout;
  @NonNull
  public final Button saveButton;
  @NonNull
  public final TextView title;

  @Nullable
  private CreateShoppingListViewModel mViewModel;

  public CreateShoppingListViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the number of LiveData slots; executeBindings registers ids 0 to 3.
    super(bindingComponent, root, 4);
    this.colorsLayout = root.findViewById(R.id.colors_layout);
    this.deleteButton = root.findViewById(R.id.delete_button);
    this.nameInput = root.findViewById(R.id.name_input);
    this.nameInputLayout = root.findViewById(R.id.name_input_layout);
    this.saveButton = root.findViewById(R.id.save_button);
    this.title = root.findViewById(R.id.title);
    // Each text change sets the name LiveData; the rebind that follows writes the same text back,
    // and TextViewBindingAdapter.setText leaves the field alone when the text already matches, so
    // the cursor does not jump.
    TextViewBindingAdapter.setTextWatcher(nameInput, () -> {
      // Typing before a view model is set changes only the field.
      if (mViewModel != null) {
        mViewModel.getName().setValue(TextViewBindingAdapter.getTextString(nameInput));
      }
    });
  }

  public void setViewModel(@Nullable CreateShoppingListViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public CreateShoppingListViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    CreateShoppingListViewModel viewModel = mViewModel;
    MutableLiveData<ShoppingList> editedShoppingList = viewModel != null ? viewModel.getEditedShoppingList() : null;
    MutableLiveData<String> name = viewModel != null ? viewModel.getName() : null;
    MutableLiveData<Integer> color = viewModel != null ? viewModel.getColor() : null;
    MutableLiveData<Boolean> isNameMissing = viewModel != null ? viewModel.isNameMissing() : null;
    // Registering a null LiveData drops any earlier observer on that slot, so swapping or clearing
    // the view model stops updates from the old one.
    updateLiveDataRegistration(0, editedShoppingList);
    updateLiveDataRegistration(1, name);
    updateLiveDataRegistration(2, color);
    updateLiveDataRegistration(3, isNameMissing);
    boolean editing = editedShoppingList != null && editedShoppingList.getValue() != null;
    String nameValue = name != null ? name.getValue() : null;
    Integer colorValue = color != null ? color.getValue() : null;
    // The error shows only while the flag is true and the name is still blank: with the flag true,
    // a name of "  " shows the error, while typing "Milk" clears it at the next rebind even though
    // the flag has not changed.
    boolean nameMissing = isNameMissing != null && Boolean.TRUE.equals(isNameMissing.getValue())
        && (nameValue == null || nameValue.trim().isEmpty());

    title.setText(editing ? R.string.edit_shopping_list_title : R.string.create_shopping_list_title);
    deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
    TextViewBindingAdapter.setText(nameInput, nameValue);
    nameInputLayout.setError(nameMissing ? getRoot().getResources().getString(R.string.shopping_list_name_missing) : null);
    // Every child of colorsLayout is cast to SelectableColorCircle, so the layout must hold only
    // such circles.
    for (int i = 0; i < colorsLayout.getChildCount(); i++) {
      SelectableColorCircle circle = (SelectableColorCircle) colorsLayout.getChildAt(i);
      // colorValue is unboxed for the comparison only after the null check; a null colour ticks no
      // circle.
      circle.setDisplayTick(colorValue != null && colorValue == circle.getCircleColor());
      // Listeners are set again on each rebind so they point at the current view model; with none,
      // taps do nothing.
      circle.setOnClickListener(viewModel == null ? null : v -> viewModel.selectColor(circle.getCircleColor()));
    }
    deleteButton.setOnClickListener(viewModel == null ? null : v -> viewModel.delete());
    // Save runs the view model's confirm action with a null argument.
    saveButton.setOnClickListener(viewModel == null ? null : v -> viewModel.getConfirmAction().call(null));
  }
}
