package calvano.tradingo.model

/**
 * The reply of the Token call (not encrypted): Gson fills the fields from the keys of the same name;
 * a missing key leaves its field null.
 */
class TokenResponse {
    var access_token: String? = null
    var expires: String? = null
}
