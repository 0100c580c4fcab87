package calvano.tradingo.view.HomeScreen

/**
 * Top-level, so one value is shared process-wide across fragment instances.
 */
var watchListItemDialogOpened = false

var webSocketScripData = ""
