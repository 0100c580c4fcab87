/*
 * A mutable, Serializable holder of three strings for one admin message.
 */
package calvano.tradingo.model

import java.io.Serializable

data class AdminMessageFeed(
    var name: String,
    var u: String,
    var txt: String
    ) : Serializable
