package com.ralvalix.lista.de.la.compra.data.shoppinglists.migration

/**
 * What a finished data migration tells the app: the id of the last list it migrated, the one to
 * open.
 */
data class DataMigrationResult(val shoppingListId: Long)
