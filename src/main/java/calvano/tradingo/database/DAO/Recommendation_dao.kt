/*
 * Declares bulk saving of recommendations and reading all stored ones back.
 */
package calvano.tradingo.database.DAO

import calvano.tradingo.database.Entity.Recommendation

interface Recommendation_dao {
    fun saveRecommendation(vararg recommendation: Recommendation?)

    fun getAllRecommendations(): List<Recommendation?>?
}
