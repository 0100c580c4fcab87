package calvano.tradingo.view.market

import calvano.tradingo.Interface.ItemListener

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var listener : ItemListener
