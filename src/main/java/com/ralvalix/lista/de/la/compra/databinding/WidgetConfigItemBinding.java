/*
 * Fills one row of the widget setup list from a ShoppingList and a WidgetConfigViewModel.
 * executeBindings watches the model's picked-list id and writes the list's name and colour into
 * the row. It highlights the row whose id matches the picked one and sends taps to the view model,
 * so a new pick restyles every row.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList;
import com.ralvalix.lista.de.la.compra.viewmodels.WidgetConfigViewModel;

/**
 * Binding of widget_config_item, a list a widget can show: its name in its colour, on a
 * highlight while it is the one picked; a tap picks it.
 */
public class WidgetConfigItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView name;

  @Nullable
  private ShoppingList mShoppingList;
  @Nullable
  private WidgetConfigViewModel mViewModel;

  public WidgetConfigItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One observable slot, used for the picked list's id.
    super(bindingComponent, root, 1);
    // The layout's root is the TextView itself, so the cast fails if the root is any other kind of
    // view.
    this.name = (TextView) root;
  }

  public void setShoppingList(@Nullable ShoppingList shoppingList) {
    this.mShoppingList = shoppingList;
    requestRebind();
  }

  @Nullable
  public ShoppingList getShoppingList() {
    return mShoppingList;
  }

  public void setViewModel(@Nullable WidgetConfigViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public WidgetConfigViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    ShoppingList shoppingList = mShoppingList;
    WidgetConfigViewModel viewModel = mViewModel;
    LiveData<Long> selectedListId = viewModel != null ? viewModel.getSelectedListId() : null;
    // Registered before the null return, so each row watches the pick even before it has a list.
    updateLiveDataRegistration(0, selectedListId);
    if (shoppingList == null) {
      return;
    }
    Long selected = selectedListId != null ? selectedListId.getValue() : null;
    name.setText(shoppingList.getName());
    name.setTextColor(shoppingList.getColor());
    // The highlight colour applies only while a picked id exists and equals this list's id.
    // Otherwise the background is set to 0, which is fully transparent.
    name.setBackgroundColor(selected != null && selected == shoppingList.getId() ? 0x33808080 : 0);
    name.setOnClickListener(viewModel == null ? null : v -> viewModel.selectShoppingList(shoppingList));
  }
}
