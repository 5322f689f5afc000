/*
 * Sets the item edit dialog's title from an EditItemViewModel: executeBindings observes the view
 * model's navigation parameter LiveData and reruns whenever it changes.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.viewmodels.EditItemViewModel;

/**
 * Binding of edit_item_view, the dialog that holds the item form (at edit_item_form): its title
 * names the item once found.
 */
public class EditItemViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @Nullable
  private EditItemViewModel mViewModel;

  public EditItemViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One LiveData slot, used as id 0 for the navigation parameter.
    super(bindingComponent, root, 1);
    this.title = root.findViewById(R.id.title);
  }

  public void setViewModel(@Nullable EditItemViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public EditItemViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    EditItemViewModel viewModel = mViewModel;
    LiveData<EditItemViewModel.NavigationParameter> navigationParameter =
        viewModel != null ? viewModel.getNavigationParameter() : null;
    // A null LiveData here clears the slot, so an old view model's parameter stops driving the
    // title.
    updateLiveDataRegistration(0, navigationParameter);
    EditItemViewModel.NavigationParameter parameter = navigationParameter != null ? navigationParameter.getValue() : null;
    // Until a parameter arrives the title shows the generic edit text; once one is set it shows
    // the item name it carries.
    title.setText(parameter != null ? parameter.getItemName() : getRoot().getResources().getString(R.string.item_edit));
  }
}
