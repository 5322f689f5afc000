package com.ralvalix.lista.de.la.compra.views

import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.base.BaseFragment
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.databinding.LandingViewBinding

/**
 * The screen shown while no list is open (destination nav_landingView).
 */
class LandingView : BaseFragment<BaseViewModel, LandingViewBinding>() {
    override val viewModelClass = BaseViewModel::class.java
    override val layoutId = R.layout.landing_view
}
