/*
 * Binds the lists screen's frame: it finds the buttons, the label and the scroll view by id. It
 * also wraps the included content layout in its own ShoppingListsViewContentBinding.
 * executeBindings watches the model's isProApp LiveData to show or hide the label, and wires the
 * two buttons to the view model.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.viewmodels.ShoppingListsViewModel;

/**
 * Binding of shopping_lists_view, for layout/ and layout-sw600dp-land/: the pro label follows
 * viewModel.isProApp, and the buttons create a list and open the settings.
 */
public class ShoppingListsViewBinding extends ViewDataBinding {
  @NonNull
  public final Button createListButton;
  @NonNull
  public final TextView proLabel;
  @NonNull
  public final NestedScrollView scrollView;
  @NonNull
  public final Button settingsButton;
  @NonNull
  public final ShoppingListsViewContentBinding shoppingListsContent;

  @Nullable
  private ShoppingListsViewModel mViewModel;

  public ShoppingListsViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One observable slot, used for isProApp.
    super(bindingComponent, root, 1);
    this.createListButton = root.findViewById(R.id.create_list_button);
    this.proLabel = root.findViewById(R.id.pro_label);
    this.scrollView = root.findViewById(R.id.scroll_view);
    this.settingsButton = root.findViewById(R.id.settings_button);
    // The nested binding is built on the include's root and shares the binding component. This
    // binding never passes it a view model, and it binds nothing itself.
    this.shoppingListsContent = new ShoppingListsViewContentBinding(bindingComponent,
        root.findViewById(R.id.shopping_lists_content));
  }

  public void setViewModel(@Nullable ShoppingListsViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public ShoppingListsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    ShoppingListsViewModel viewModel = mViewModel;
    LiveData<Boolean> isProApp = viewModel != null ? viewModel.isProApp() : null;
    // Registering in slot 0 makes each change to isProApp rerun this method and update the label.
    updateLiveDataRegistration(0, isProApp);
    // A null LiveData or a null or false value hides the label; only a value of true shows it.
    boolean pro = isProApp != null && Boolean.TRUE.equals(isProApp.getValue());
    proLabel.setVisibility(pro ? View.VISIBLE : View.GONE);
    createListButton.setOnClickListener(viewModel == null ? null : v -> viewModel.createShoppingList());
    settingsButton.setOnClickListener(viewModel == null ? null : v -> viewModel.openSettings());
  }
}
