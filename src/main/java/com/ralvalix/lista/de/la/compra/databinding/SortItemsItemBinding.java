/*
 * Fills one row of the sort dialog from an OrderOption and a SortItemsViewModel, each stored by a
 * setter that schedules a rebind. executeBindings builds the row's label from an order-name array
 * and a direction word. It checks the radio button from the option's selected flag and sends a tap
 * on the row to the view model.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.viewmodels.SortItemsViewModel;

/**
 * Binding of sort_items_item, an order in one direction ("Precio descendente"), checked when it
 * is the list's; a tap picks it.
 */
public class SortItemsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView orderName;
  @NonNull
  public final RadioButton selectedRadio;

  @Nullable
  private SortItemsViewModel.OrderOption mOrderOption;
  @Nullable
  private SortItemsViewModel mViewModel;

  public SortItemsItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.orderName = root.findViewById(R.id.order_name);
    this.selectedRadio = root.findViewById(R.id.selected_radio);
  }

  public void setOrderOption(@Nullable SortItemsViewModel.OrderOption orderOption) {
    this.mOrderOption = orderOption;
    requestRebind();
  }

  @Nullable
  public SortItemsViewModel.OrderOption getOrderOption() {
    return mOrderOption;
  }

  public void setViewModel(@Nullable SortItemsViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public SortItemsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    SortItemsViewModel.OrderOption orderOption = mOrderOption;
    SortItemsViewModel viewModel = mViewModel;
    // Both values are needed, since the click listener calls the view model. Until both are set,
    // the row keeps its earlier contents.
    if (orderOption == null || viewModel == null) {
      return;
    }
    Resources resources = getRoot().getResources();
    // The array is indexed by the order's ordinal, so its entries must follow the enum's
    // declaration order. For example, ordinal 1 with asc false gives entry 1, a space, then the
    // descending word.
    orderName.setText(resources.getStringArray(R.array.sort_items_orders)[orderOption.getOrder().ordinal()] + " "
        + resources.getString(orderOption.getAsc() ? R.string.sort_items_ascending : R.string.sort_items_descending));
    // The check comes only from the option's own flag, so picking another order shows only after
    // the rows are bound again with new options.
    selectedRadio.setChecked(orderOption.getSelected());
    // The listener captures this pass's option and replaces any earlier one.
    getRoot().setOnClickListener(v -> viewModel.pickOrderOption(orderOption));
  }
}
