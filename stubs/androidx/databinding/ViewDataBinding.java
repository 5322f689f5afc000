/*
 * Stand-in for the data binding runtime's androidx.databinding.ViewDataBinding: the base of the
 * binding classes in the app's databinding package. executeBindings puts the variables into the
 * views; it runs when a variable is set and, once a lifecycle owner is given, whenever a LiveData
 * it read through updateLiveDataRegistration changes.
 */
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding {

	private final View mRoot;
	private final LiveData<?>[] mLiveData;
	private LifecycleOwner mLifecycleOwner;
	private boolean mExecuting;
	private final Observer<Object> mRebind = value -> {
		if (!mExecuting) {
			requestRebind();
		}
	};

	protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
		mRoot = root;
		mLiveData = new LiveData<?>[localFieldCount];
	}

	public View getRoot() {
		return mRoot;
	}

	public LifecycleOwner getLifecycleOwner() {
		return mLifecycleOwner;
	}

	public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
		unbind();
		mLifecycleOwner = lifecycleOwner;
		requestRebind();
	}

	/** Reads the values of the variables into the views. */
	protected abstract void executeBindings();

	public void executePendingBindings() {
		requestRebind();
	}

	protected void requestRebind() {
		mExecuting = true;
		try {
			executeBindings();
		} finally {
			mExecuting = false;
		}
	}

	/** Observes liveData (with the lifecycle owner) as the binding's field localFieldId. */
	protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
		if (mLiveData[localFieldId] == liveData) {
			return false;
		}
		if (mLiveData[localFieldId] != null) {
			mLiveData[localFieldId].removeObserver(mRebind);
		}
		mLiveData[localFieldId] = null;
		if (liveData != null && mLifecycleOwner != null) {
			mLiveData[localFieldId] = liveData;
			liveData.observe(mLifecycleOwner, mRebind);
		}
		return true;
	}

	/** Stops observing; the views keep their values. */
	public void unbind() {
		for (int i = 0; i < mLiveData.length; i++) {
			updateLiveDataRegistration(i, null);
		}
	}
}
