package com.ralvalix.lista.de.la.compra.actions

/**
 * A message dialog with one button that closes it (BaseActivity.showDialog).
 */
data class DialogInfo(val title: String, val text: String, val buttonText: String)
