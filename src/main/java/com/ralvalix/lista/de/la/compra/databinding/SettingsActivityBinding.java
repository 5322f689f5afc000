/*
 * Binds the settings screen to a SettingsViewModel by observing its billing-unavailable LiveData;
 * each change reruns executeBindings, which sets the back button's visibility.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.viewmodels.SettingsViewModel;

/**
 * Binding of settings_activity: the pro button shows only while billing is available.
 */
public class SettingsActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;
  @NonNull
  public final Toolbar toolbar;

  @Nullable
  private SettingsViewModel mViewModel;

  public SettingsActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One LiveData slot, id 0 in executeBindings.
    super(bindingComponent, root, 1);
    this.backButton = root.findViewById(R.id.back_button);
    this.toolbar = root.findViewById(R.id.toolbar);
  }

  public void setViewModel(@Nullable SettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public SettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    LiveData<Boolean> isBillingUnavailable = mViewModel != null ? mViewModel.isBillingUnavailable() : null;
    updateLiveDataRegistration(0, isBillingUnavailable);
    // Only an explicit true counts as unavailable; null, false or a missing view model all count
    // as available.
    boolean unavailable = isBillingUnavailable != null && Boolean.TRUE.equals(isBillingUnavailable.getValue());
    // The button is hidden while billing is unavailable and shown otherwise.
    backButton.setVisibility(unavailable ? View.GONE : View.VISIBLE);
  }
}
