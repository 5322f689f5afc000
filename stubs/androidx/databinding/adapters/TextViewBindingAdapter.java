/*
 * Stand-in for the data binding runtime's androidx.databinding.adapters.TextViewBindingAdapter:
 * sets a TextView's text only when it differs (so typing is not disturbed), and hears each change
 * of the text for two-way binding.
 */
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

public class TextViewBindingAdapter {

	public static void setText(TextView view, CharSequence text) {
		CharSequence oldText = view.getText();
		if (!TextUtils.equals(text == null ? "" : text, oldText)) {
			view.setText(text);
		}
	}

	public static String getTextString(TextView view) {
		return view.getText().toString();
	}

	public static void setTextWatcher(TextView view, InverseBindingListener textAttrChanged) {
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				textAttrChanged.onChange();
			}
		});
	}
}
