package calvano.tradingo.database.db

import androidx.room.RoomDatabase
import calvano.tradingo.database.DAO.Recommendation_dao

/**
 * Room database classes must be abstract and extend RoomDatabase.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates the implementation of this accessor at build time; callers get the DAO only
     * through it.
     */
    abstract fun recommendationDAO(): Recommendation_dao

}
