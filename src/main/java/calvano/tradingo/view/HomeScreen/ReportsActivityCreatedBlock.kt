package calvano.tradingo.view.HomeScreen

import kotlinx.coroutines.CoroutineScope

// Coroutine block launched from onActivityCreated; does nothing
val reportsActivityCreatedBlock: suspend CoroutineScope.() -> Unit = {}
