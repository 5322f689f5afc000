/*
 * Shells of three dialogs of part B of the screens issue, only so that MainActivity and
 * ShoppingListsViewModel compile before part B lands. Delete this file, and its line in pom.xml,
 * when views/EditItemView.kt, SortItemsView.kt and CreateShoppingListView.kt compile.
 */
package com.ralvalix.lista.de.la.compra.views

import androidx.fragment.app.DialogFragment

class EditItemView : DialogFragment()

class SortItemsView : DialogFragment()

class CreateShoppingListView : DialogFragment()
