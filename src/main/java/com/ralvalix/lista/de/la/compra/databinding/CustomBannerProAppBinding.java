/*
 * Holds the pro offer banner's button for callers to wire; the binding has no variables, so
 * executeBindings does nothing.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.ralvalix.lista.de.la.compra.R;

/**
 * Binding of custom_banner_pro_app: the banner that offers the pro version.
 */
public class CustomBannerProAppBinding extends ViewDataBinding {
  @NonNull
  public final Button getProButton;

  public CustomBannerProAppBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // No LiveData is observed and nothing is bound from data.
    super(bindingComponent, root, 0);
    this.getProButton = root.findViewById(R.id.get_pro_button);
  }

  @Override
  protected void executeBindings() {
  }
}
