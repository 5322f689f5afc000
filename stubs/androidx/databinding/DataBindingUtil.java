/*
 * Stand-in for the data binding runtime's androidx.databinding.DataBindingUtil: inflates a layout
 * and hands its root to the app's DataBinderMapperImpl (and, through collectDependencies, to the
 * mappers it lists), which returns the layout's binding.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

	private static DataBinderMapper sMapper;

	public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
			boolean attachToParent) {
		View root = inflater.inflate(layoutId, parent, false);
		T binding = bind(root, layoutId);
		if (attachToParent) {
			parent.addView(root);
		}
		return binding;
	}

	public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
		activity.setContentView(layoutId);
		ViewGroup content = activity.findViewById(android.R.id.content);
		return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
	}

	@SuppressWarnings("unchecked")
	private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
		return (T) getMapper(root).bind(root, layoutId);
	}

	// The app's mapper is the class DataBinderMapperImpl in the app's package.
	private static synchronized DataBinderMapper getMapper(View view) {
		if (sMapper == null) {
			try {
				sMapper = (DataBinderMapper) Class.forName(view.getContext().getPackageName() + ".DataBinderMapperImpl")
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("No DataBinderMapperImpl in the app's package", e);
			}
		}
		return sMapper;
	}
}
