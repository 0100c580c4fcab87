package calvano.tradingo.model

/**
 * The decrypted ShowMarketPicture reply (market depth): five bid and five ask levels with price,
 * quantity and order count, the total buy/sell quantities and the circuit limits. Gson fills the
 * fields from the keys of the same name; a missing key leaves its field null.
 */
class ShowMarketPictureResponse {
    var bprice1: String? = null
    var bprice2: String? = null
    var bprice3: String? = null
    var bprice4: String? = null
    var bprice5: String? = null
    var bqty1: String? = null
    var bqty2: String? = null
    var bqty3: String? = null
    var bqty4: String? = null
    var bqty5: String? = null
    var borders1: String? = null
    var borders2: String? = null
    var borders3: String? = null
    var borders4: String? = null
    var borders5: String? = null
    var sprice1: String? = null
    var sprice2: String? = null
    var sprice3: String? = null
    var sprice4: String? = null
    var sprice5: String? = null
    var sqty1: String? = null
    var sqty2: String? = null
    var sqty3: String? = null
    var sqty4: String? = null
    var sqty5: String? = null
    var sorders1: String? = null
    var sorders2: String? = null
    var sorders3: String? = null
    var sorders4: String? = null
    var sorders5: String? = null
    var totalbuyqty: String? = null
    var totalsellqty: String? = null
    var lowercircuitlimit: String? = null
    var highercircuitlimit: String? = null
}
