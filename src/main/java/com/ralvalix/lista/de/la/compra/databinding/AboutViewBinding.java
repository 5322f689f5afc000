/*
 * Fills the about screen from an AboutModel: setModel stores the model and schedules a rebind, and
 * executeBindings then formats the about text with the model's version name and wires the close
 * button to the model. Nothing is observed, so a later change inside the model shows only after
 * another setModel.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.viewmodels.AboutModel;

/**
 * Binding of about_view: the about text with the app's version; the button closes it.
 */
public class AboutViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView aboutText;
  @NonNull
  public final Button closeButton;

  @Nullable
  private AboutModel mModel;

  public AboutViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 0 means no LiveData slots, so nothing here is tracked for changes.
    super(bindingComponent, root, 0);
    this.aboutText = root.findViewById(R.id.about_text);
    this.closeButton = root.findViewById(R.id.close_button);
  }

  public void setModel(@Nullable AboutModel model) {
    this.mModel = model;
    requestRebind();
  }

  @Nullable
  public AboutModel getModel() {
    return mModel;
  }

  @Override
  protected void executeBindings() {
    AboutModel model = mModel;
    // Without a model the views keep whatever they last showed.
    if (model == null) {
      return;
    }
    // The version name is placed into the string resource first and the result is then read as
    // HTML, so markup in the resource becomes styled text.
    aboutText.setText(HtmlCompat.fromHtml(getRoot().getResources().getString(R.string.about_text, model.getVersionName()),
        HtmlCompat.FROM_HTML_MODE_LEGACY));
    closeButton.setOnClickListener(v -> model.close());
  }
}
