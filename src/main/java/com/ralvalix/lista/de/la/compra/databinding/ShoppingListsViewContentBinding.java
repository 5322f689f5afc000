/*
 * Gives access to the lists' RecyclerView inside the included content layout. It has no variables
 * and binds nothing, so whatever fills the recycler works through the shoppingListsRecycler field.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.ralvalix.lista.de.la.compra.R;

/**
 * Binding of shopping_lists_view_content, the lists' recycler that shopping_lists_view includes.
 */
public class ShoppingListsViewContentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView shoppingListsRecycler;

  public ShoppingListsViewContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero slots and an empty executeBindings: this binding only looks up the view.
    super(bindingComponent, root, 0);
    this.shoppingListsRecycler = root.findViewById(R.id.shopping_lists_recycler);
  }

  @Override
  protected void executeBindings() {
  }
}
