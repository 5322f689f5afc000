/*
 * Gives the sort dialog access to its recycler of order options and holds its SortItemsViewModel.
 * executeBindings is empty, so neither field changes any view; the rows are bound one by one
 * through SortItemsItemBinding.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.viewmodels.SortItemsViewModel;

/**
 * Binding of sort_items_view, the sort dialog: the orders are rows of its recycler.
 */
public class SortItemsViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView orderOptionsRecycler;

  @Nullable
  private SortItemsViewModel mViewModel;

  public SortItemsViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable slots: nothing is watched.
    super(bindingComponent, root, 0);
    this.orderOptionsRecycler = root.findViewById(R.id.order_options_recycler);
  }

  /**
   * Stores the model and schedules a rebind, and that rebind sets nothing because executeBindings
   * is empty.
   */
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
  }
}
