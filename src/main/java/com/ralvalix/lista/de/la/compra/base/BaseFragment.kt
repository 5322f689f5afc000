package com.ralvalix.lista.de.la.compra.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.ralvalix.lista.de.la.compra.actions.ActionType
import com.ralvalix.lista.de.la.compra.events.NavigationEvent

/**
 * A fragment with a view model and a data-bound layout. onCreate creates the view model and hands
 * it the navigation parameter; onCreateView inflates and binds the layout (bindViewModel);
 * onViewCreated calls setupViews and then observeViewModelData. The view model's events arrive at
 * handleEvent, which passes navigation and background actions on to the activity.
 */
abstract class BaseFragment<VM : BaseViewModel, B : ViewDataBinding> : Fragment() {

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

    /** Observes liveData while the view lives; see observeLiveData for force. */
    fun <T> observe(liveData: LiveData<T>, force: Boolean = false, block: (T?) -> Unit) =
        viewLifecycleOwner.observeLiveData(liveData, force, block)

    /** Observes only what liveData is given after this call, as events are. */
    fun <T> observeUponSubscription(liveData: LiveData<T>, block: (T?) -> Unit) =
        viewLifecycleOwner.observeLiveData(liveData, false, block)
}
