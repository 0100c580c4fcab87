package calvano.tradingo.model

/**
 * The value type of RecommendationRepository.searchData; nothing posts into it or reads it yet.
 */
class AuthResponseRecommendation
