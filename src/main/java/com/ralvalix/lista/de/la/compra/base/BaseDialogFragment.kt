package com.ralvalix.lista.de.la.compra.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.ralvalix.lista.de.la.compra.actions.ActionType
import com.ralvalix.lista.de.la.compra.events.NavigationEvent

/**
 * A dialog fragment with a view model and a data-bound layout; the screens set their dialog style
 * in onCreate and are shown as dialogs. The hooks run as in BaseFragment.
 */
abstract class BaseDialogFragment<VM : BaseViewModel, B : ViewDataBinding> : DialogFragment() {

    abstract val viewModelClass: Class<VM>
    abstract val layoutId: Int

    lateinit var viewModel: VM

    // Set while the fragment has its view.
    var binding: B? = null

    val baseActivity: BaseActivity<*, *>?
        get() = activity as? BaseActivity<*, *>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A factory of this application: the shared one keeps the first application it was given.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(viewModelClass)
        viewModel.onNavigationParameter(arguments?.get(NavigationEvent.PARAMETER))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<B>(inflater, layoutId, container, false)
        this.binding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        bindViewModel(binding)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        observeViewModelData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    open fun bindViewModel(binding: B?) {}

    open fun setupViews(root: View) {}

    open fun observeViewModelData() {
        observeUponSubscription(viewModel.events.observable()) { handleEvent(it) }
    }

    open fun handleEvent(event: Any?) {
        if (event is NavigationEvent || event is ActionType) {
            baseActivity?.handleEvent(event)
        }
    }

    fun <T> observe(liveData: LiveData<T>, force: Boolean = false, block: (T?) -> Unit) =
        viewLifecycleOwner.observeLiveData(liveData, force, block)

    fun <T> observeUponSubscription(liveData: LiveData<T>, block: (T?) -> Unit) =
        viewLifecycleOwner.observeLiveData(liveData, false, block)

    /**
     * Makes the dialog as wide as the screen allows, lets the keyboard resize it and hides the
     * keyboard. Window settings take effect only once the dialog shows, so screens call this on
     * creation and again from the dialog's show listener.
     */
    fun configureDialog(dialog: DialogInterface) {
        val window = (dialog as? Dialog)?.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        (window.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }
}
