package calvano.tradingo.view.HomeScreen
