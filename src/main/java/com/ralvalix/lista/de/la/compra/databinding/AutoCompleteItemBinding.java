/*
 * Binds one ItemSuggestion row to a CreateItemViewModel: each setter stores its value and
 * schedules a rebind, and executeBindings shows the suggestion's name and routes taps on the row
 * and on its remove button to the view model, passing that suggestion. Both values must be set
 * before the row shows or does anything.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion;
import com.ralvalix.lista.de.la.compra.viewmodels.CreateItemViewModel;

/**
 * Binding of auto_complete_item, a suggestion under the item name: a tap picks it; the remove
 * button forgets it.
 */
public class AutoCompleteItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView name;
  @NonNull
  public final ImageButton removeButton;

  @Nullable
  private ItemSuggestion mSuggestion;
  @Nullable
  private CreateItemViewModel mViewModel;

  public AutoCompleteItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // No LiveData is observed, so the row changes only through the setters.
    super(bindingComponent, root, 0);
    this.name = root.findViewById(R.id.name);
    this.removeButton = root.findViewById(R.id.remove_button);
  }

  public void setSuggestion(@Nullable ItemSuggestion suggestion) {
    this.mSuggestion = suggestion;
    requestRebind();
  }

  @Nullable
  public ItemSuggestion getSuggestion() {
    return mSuggestion;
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
    ItemSuggestion suggestion = mSuggestion;
    CreateItemViewModel viewModel = mViewModel;
    // Until both setters have run, the row keeps its old text and listeners.
    if (suggestion == null || viewModel == null) {
      return;
    }
    name.setText(suggestion.getName());
    // The lambdas capture the local suggestion, so a tap acts on the suggestion bound at that
    // rebind, not on one set afterwards.
    getRoot().setOnClickListener(v -> viewModel.selectSuggestion(suggestion));
    removeButton.setOnClickListener(v -> viewModel.removeSuggestion(suggestion));
  }
}
