package calvano.tradingo.view.HomeScreen

import kotlinx.coroutines.CoroutineScope

// Coroutine block launched from updateUI; does nothing
val reportsUpdateUiBlock: suspend CoroutineScope.() -> Unit = {}
