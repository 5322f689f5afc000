/*
 * Gives the landing layout a binding with no views, variables or observed data, so executeBindings
 * has nothing to do.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of landing_view, which binds nothing.
 */
public class LandingViewBinding extends ViewDataBinding {

  public LandingViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // No LiveData slots are needed.
    super(bindingComponent, root, 0);
  }

  @Override
  protected void executeBindings() {
  }
}
