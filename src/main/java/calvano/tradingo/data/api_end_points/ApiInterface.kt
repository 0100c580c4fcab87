/*
 * Declares the Retrofit HTTP contract through which the app reaches its back-end services: login
 * and session checks, market watch, search, quotes, orders, holdings, positions, limits, alerts,
 * IPO orders, research data and profile modification requests. A Retrofit instance turns the
 * interface into a proxy. Each method only builds a Call, and nothing goes over the network until
 * the caller runs execute() or enqueue(). Most methods POST a ready-made String body and expect an
 * AuthResponse, so the converters registered on that Retrofit instance govern how requests are
 * written and responses are read. A non-2xx reply still yields a Response, with a null body and an
 * errorBody. A transport failure surfaces as an IOException or onFailure.
 */
package calvano.tradingo.data.api_end_points

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ResearchPanelResponse
import calvano.tradingo.model.TokenResponse
import calvano.tradingo.researchPanelRequestBody.GetTokenRequestBody

/**
 * Retrofit parses each method's annotations lazily unless validateEagerly is set. A malformed
 * declaration therefore throws IllegalArgumentException on the first call of that method, not at
 * create(). The parsed result is then cached per method.
 */
interface ApiInterface {

    @POST("api/User/LoginTwoFA")
    fun userAvailablityCheck(
            @Body data: String
    ) : Call<AuthResponse>

    /**
     * The response arrives as a plain String, which requires a converter able to produce String.
     * Any structure inside it is left to the caller to interpret.
     */
    @POST("PennyDrop/NSDLPennyDrop")
    fun checkPanyDrop(
            @Body data: String
    ) : Call<String>

    @POST("api/User/LoginBypass")
    fun loginByPass(
            @Body data: String
    ) : Call<AuthResponse>

    @POST("api/User/ValidateUserPassword")
    fun validateUser(
        @Body data: String
    ) : Call<AuthResponse>

    @POST("BackOffice/CityMaster")
    fun getAllCityMaster(
            @Body data: String
    ) : Call<String>

    @GET("BackOffice/StateMaster")
    fun getAllStateMaster(

    ) : Call<String>

    /**
     * The IFSC value fills the path segment and is percent-encoded, because encoded is left false.
     * For example, "ABCD0123456" yields GET BackOffice/GetBankDetails/ABCD0123456. A value
     * containing "/" is sent as %2F rather than adding a segment.
     */
    @GET("BackOffice/GetBankDetails/{IFSC}")
    fun getBankDetail(@Path("IFSC") IFSC: String
    ) : Call<String>

    /**
     * Paths such as login, ipomaster, transactions and logout resolve against the base URL of
     * whichever Retrofit instance built the proxy, like every other path here. They reach a
     * different host only when called through a proxy created from an instance with that host as
     * its base URL.
     */
    @POST("login")
    fun IPO_Login(
            @Body data: String
    ) : Call<String>

    @GET("ipomaster")
    fun IPO_ipomaster(
    ) : Call<String>

    /**
     * The time value becomes one encoded path segment after transactions/. Its format is whatever
     * the caller passes in.
     */
    @GET("transactions/{time}")
    fun IPO_transactions(
            @Path("time") time: String
    ) : Call<String>

    @POST("transactions/add")
    fun IPO_add(
            @Body data: String
    ) : Call<String>

    @POST("logout")
    fun IPO_Logout(
            @Body data: String
    ) : Call<String>

    /**
     * The Long id is written with toString(), so an id of 42 produces GET api/42.
     */
    @GET("api/{id}")
    fun getdata(
            @Path("id") id: Long
    ) : Call<AuthResponse>

    @POST("Scripsearch")
    fun testMethod(
            @Body data: String
    ) : Call<AuthResponse>

    @POST("api/User/GetImageList")
    fun getImageList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/User/DefaultLogin")
    fun defaultLogin(
            @Body data: String
    ) : Call<AuthResponse>

    /**
     * This call and the market-watch calls that follow all post one serialized String and map the
     * reply into the shared AuthResponse type. Which fields of AuthResponse carry data differs per
     * endpoint.
     */
    @POST("api/MarketWatch/GetMarketWatchList")
    fun getMarketWatchList(
            @Body data: String
    ) : Call<AuthResponse>

    @POST("api/MarketWatch/GetMarketWatch")
    fun getMarketWatch(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/UserProfile/GetAccountInfo")
    fun GetAccountInfo(
        @Body data: String
    ): Call<AuthResponse>

    @POST("api/MarketWatch/AddToMarketWatch")
    fun addToMarketWatch(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/MarketWatch/RemoveFromMarketWatch")
    fun removeFromMarketWatch(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/MarketWatch/DeleteMarketWatch")
    fun deleteMarketWatch(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/MarketWatch/SetDefaultMarketWatch")
    fun setDefaultMarketWatch(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/MarketWatch/SortMarketWatch")
    fun sortTheMarketWatch(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/MarketStatus/MarketStatus")
    fun getMarketStatus(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/User/ValidateAnswer")
    fun validateAnswer(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Holdings/GetHoldings")
    fun getHoldings(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Holdings/GetT1HoldingsList")
    fun getT1HoldingList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Holdings/SearchHoldingDetails")
    fun searchHoldingDetail(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Holdings/SqureOfHoldings")
    fun squreOfHoldings(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Holdings/SqureOfCollateral")
    fun squreOfCollateral(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Search/SearchCashAndFuture")
    fun searchScrip(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Search/OptzSearchOptionsByScripSymbol")
    fun searchForOptionsScripSymbol(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Search/SearchLotAndWeight")
    fun getLotsSizeByToken(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Search/SearchOptionsScripSymbol")
    fun searchScripOptions(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * The session-token calls return the same AuthResponse wrapper as login. A caller reads the
     * token-specific fields from it after checking isSuccessful().
     */
    @POST("api/ThirdPartyValidation/GetOMSessionTknInfo")
    fun getOMSessionToken(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/ThirdPartyValidation/ValidateOMSessionTknInfo")
    fun validateOMSessionToken(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/ThirdPartyValidation/ValidateExternalSessionId")
    fun validateExternalSessionID(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Scrip/Detail")
    fun scripDetail(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Internal/AddWebSocketRequest")
    fun saveFeedRequest(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Scrip/ShowQuotes")
    fun getQuotesDetail(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Scrip/ShowMarketPicture")
    fun showMarketPicture(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Market/Topkeys")
    fun getTopKeys(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Market/Topn")
    fun getTopN(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/User/ForgotLoginId")
    fun forgotLoginId(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/User/ForgotPassword")
    fun forgotPassword(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/User/ForgotPasswordOnSmsEmail")
    fun ForgotPasswordOnSmsEmail(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/User/ChangePasswordAfterLogin")
    fun resetPassword(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/User/ChangePasswordPreAndPostLogin")
    fun resetPassword2(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/User/UnBlockUser")
    fun unblockUser(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/UserProfile/UserDetails")
    fun getUserDetail(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * The reply reports whether the login is still active. Because Call is single-use, a periodic
     * check needs a fresh call each time, either by invoking this method again or by calling
     * clone().
     */
    @POST("api/User/IsLoginActive")
    fun tokenCheck(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PlaceOrder/ValidateSLMPrice")
    fun ValidateSLMPrice(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PlaceOrder/ValidateGTD")
    fun ValidateGTD(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Search/GetSearchHistory")
    fun getSearchHistoryByUserId(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Search/AddUpdateSearchHistory")
    fun addUserSearchHistory(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Preferences/GetUserWatchlistShortingTypeInformation")
    fun getSortDialogPref(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Preferences/AddUpdateWatchlistShortingType")
    fun setSortDialogPref(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Preferences/AddUpdateUserIndexInfo")
    fun updateIndices(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Preferences/GetIndicesList")
    fun getIndexDetails(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/PresonalTradeAlert")
    fun Alert_PresonalTradeAlert(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/SecTradeAlert")
    fun Alert_SecTraderAlert(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/AlertIndex")
    fun Alert_AlertIndex(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/Openorders")
    fun Alert_Openorders(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/AlertHistory")
    fun Alert_AlertHistory(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/ScripsearchAlerts")
    fun Alert_ScripsearchAlerts(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/ModifySecAlert")
    fun Alert_ModifySecAlert(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/CancelAlert")
    fun Alert_CancelAlert(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Alert/ModifyPersonalAlrt")
    fun Alert_ModifyPersonalAlrt(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/OrderBook/GetOrderBookList")
    fun GetOrderBookList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/OrderBook/GetCOPriceFlag")
    fun GetCOPriceFlag(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PlaceOrder/CheckMargin")
    fun CheckMargin(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * Each executed Call sends exactly one POST of the order body. Re-sending after an IOException
     * requires clone() and posts the same body again.
     */
    @POST("api/PlaceOrder/PlaceOrder")
    fun PlaceOrder(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PlaceOrder/CheckCircuitPriceRange")
    fun CheckCircuitPriceRange(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Search/CheckStrikePriceRange")
    fun CheckStrikePriceRange(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * Both this method and LTPCoverpercentage below target api/OrderBook/LTPCoverpercentage. They
     * build identical requests from the same body.
     */
    @POST("api/OrderBook/LTPCoverpercentage")
    fun LTPCoverPercentage(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/OrderBook/AMOStatusFlag")
    fun AMOStatus(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * Differs from LTPCoverPercentage above only in the Kotlin name's capitalisation. The path,
     * verb, body and result type are the same.
     */
    @POST("api/OrderBook/LTPCoverpercentage")
    fun LTPCoverpercentage(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/OrderBook/CancelOpenOrders")
    fun CancelOpenOrderss(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/OrderBook/OrderReport")
    fun OrderReport(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/OrderBook/ModifyOpenOrders")
    fun ModifyOpenOrders(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PlaceOrder/LoadRetentionType")
    fun LoadRetentionType(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PlaceOrder/CheckTansactionPassword")
    fun CheckTansactionPassword(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/BracketOrder/PlaceBracketOrder")
    fun PlaceBracketOrder(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/BracketOrder/ExitBracketOrder")
    fun ExitBO_Order(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * Posts to the same path as ExitCoverOrders further down, so either method sends an identical
     * request.
     */
    @POST("api/OrderBook/ExitCoverOrders")
    fun ExitCO_Order(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Limits/GetLimits")
    fun GetLimits(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Limits/GetSublimits")
    fun GetSublimits(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Limits/RMSCategory")
    fun RMSCategory(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Limits/GetRMSPossibleValues")
    fun GetRMSPossibleValues(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/TradeBook/GetTradeBookList")
    fun GetTradeBookList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/TradeBook/GetTradeHistoryList")
    fun GetTradeHistoryList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PositionBook/GetPositionBookList")
    fun GetPositionBookList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PositionBook/SquareOffPosition")
    fun SquareOffPosition(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/PositionBook/PartialPositionConvertion")
    fun PartialPositionConvertion(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/TradeBook/PositionConvertion")
    fun PositionConvertion(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * Shares its path with ExitCO_Order above, so a given body produces the same request through
     * either name.
     */
    @POST("api/OrderBook/ExitCoverOrders")
    fun ExitCoverOrders(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Internal/AddUpdateLogInOutInfo")
    fun UpdateDeviceID(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Notifications/AddOrderPushNotifications")
    fun AddOrderPushNotifications(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Notifications/GetOrderPushNotificationInfoWithPagination")
    fun GetOrderPushNotificationInformation(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/ExchangeMessage/ExchangeMessage")
    fun ExchangeMessage(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * This method and OrderHistory below share verb, path, body type and result type, so either
     * can be used interchangeably.
     */
    @POST("api/OrderBook/OrderHistory")
    fun orderHistory(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/OrderBook/OrderHistory")
    fun OrderHistory(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Preferences/GetUserPreferenceInformation")
    fun GetUserPreferenceInformation(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Masters/GetFundsUtilisedList")
    fun getFundsUtilisedList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Masters/GetLedgerCategoryList")
    fun GetLedgerCategoryList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Masters/GetLedgerSubCategoryList")
    fun GetLedgerSubCategoryList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Masters/GetFundsAddedAndWithdrawnList")
    fun getPassBookData(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Payout/addpayout")
    fun addPayout(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Fund/FundWithdraw")
    fun withdrawFund(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/ResearchPanel/GetScripOrder")
    fun get_Recommondation(
            @Body data: String
    ): Call<AuthResponse>

    @GET("api/RPTradingo/GetScripOrderFollowup")
    fun get_RecommendationFollowup(@Query("OrderId") OrderId: Int,
                      @Query("SecurityKey") SecurityKey: String
    ): Call<ResponseBody>

    /**
     * Query parameters are appended in declaration order. ClientId "C1", SecurityKey "k" and
     * PageNo 2 yield ?ClientId=C1&SecurityKey=k&PageNo=2. Moving to the next page means a new call
     * with PageNo incremented.
     */
    @GET("api/RPTradingo/GetAllScripInfoWithPagination")
    fun getAllNotifications(@Query("ClientId") ClientId: String,
                            @Query("SecurityKey") SecurityKey: String,
                            @Query("PageNo") PageNo: Int
    ): Call<ResponseBody>

    /**
     * A bodyless GET with no parameters. The reply arrives as a String, so its conversion depends
     * on a String-capable converter.
     */
    @GET("research/get-offer")
    fun get_OfferDashboard()
            : Call<String>

    @GET("api/RPTradingo/GetScripGeneral")
    fun getScripGeneral(@Query("SecurityKey") SecurityKey: String
    ): Call<ResponseBody>

    @GET("api/RPTradingo/GetScripOffers")
    fun getScripOffers(@Query("SecurityKey") SecurityKey: String
    ): Call<ResponseBody>

    /**
     * Only a null value would drop a query parameter. An empty SearchText is therefore still sent,
     * as SearchText= with nothing after it, next to the other three parameters.
     */
    @GET("api/RPTradingo/GetScripOrder")
    fun getScripOrder(@Query("ClientId") ClientId: String,
                      @Query("SecurityKey") SecurityKey: String,
                      @Query("SearchText") SearchText: String,
                      @Query("InstrumentName") InstrumentName: String
    ): Call<ResponseBody>

    /**
     * This is the only endpoint here typed to ResearchPanelResponse. The registered converter must
     * be able to produce that model from the reply.
     */
    @POST("api/ResearchPanel/GetScripIpo")
    fun getScripIpo(
            @Body data: String
    ): Call<ResearchPanelResponse>

    /**
     * GetTokenRequestBody is an object rather than a String or RequestBody, so a registered
     * converter serialises it. The reply is kept raw as a buffered ResponseBody.
     */
    @POST("api/Token/GetToken")
    fun getResearchToken(
            @Body body: GetTokenRequestBody
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("Token")
    fun getTokenForApp(@Field("grant_type") grant_type : String,
                       @Field("username") mobileNo : String,
                       @Field("password") password : String
    ): Call<TokenResponse>


    /**
     * The IPO calls from here on follow the common pattern: a serialized String body in, an
     * AuthResponse out. Online and Offline variants of place, modify and cancel differ only in
     * path.
     */
    @POST("api/Ipo/IpoASBAbanks")
    fun getIPOASBABanks(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoBidHistory")
    fun IPOBidHistory(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoList")
    fun getIPOList(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoLogs")
    fun getIPOLogs(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoCancelOrder")
    fun IPOCancelOrder(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoCancelOrderOffline")
    fun IPOCancelOrderOffline(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoModifyOrder")
    fun IPOModifyOrder(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoModifyOrderOffline")
    fun IPOModifyOrderOffline(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoOrderBook")
    fun IPOOrderBook(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoPlaceOrder")
    fun IPOPlaceOrder(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoPlaceOrderOffline")
    fun IPOPlaceOrderOffline(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Ipo/IpoPlaceOrderDetails")
    fun getIPOPlaceOrderDetails(
            @Body data: String
    ): Call<AuthResponse>

    @Multipart
    @POST("KycModificationWeb/GenerateOTPSaveAddressDetails_Web")
    fun generateOTPSaveAddressDetail(
            @Part("ClientCode") ClientCode: RequestBody,
            @Part("Address1") Address1: RequestBody,
            @Part("Address2") Address2: RequestBody,
            @Part("Address3") Address3: RequestBody,
            @Part("City") City: RequestBody,
            @Part("State") State: RequestBody,
            @Part("Country") Country: RequestBody,
            @Part("Pincode") Pincode: RequestBody,
            @Part("RequestTypeId") RequestTypeId: RequestBody,
            @Part("DocumentType1") DocumentType1: RequestBody,
            @Part("DocumentType2") DocumentType2: RequestBody,
            @Part DocumentValue1: MultipartBody.Part,
            @Part DocumentValue2: MultipartBody.Part
    ): Call<String>

    /**
     * A RequestBody passes through without any converter, keeping the media type it was created
     * with. The same applies to the other KycModificationWeb calls that take RequestBody.
     */
    @POST("KycModificationWeb/GenerateOTPSaveEmail_Web")
    fun generateOTPSaveEmail(
            @Body data: RequestBody
    ): Call<String>

    @POST("KycModificationWeb/GenerateOTPSaveMobile_Web")
    fun generateOTPSaveMobile(
            @Body data: RequestBody
    ): Call<String>

    /**
     * Sends seventeen named RequestBody parts followed by two MultipartBody.Part file parts, in
     * parameter order. The Kotlin name clientCode is sent as ClientCode, and BankUpdationType sits
     * between DocumentType and DocumentType2. Every part must be supplied: a null part would
     * simply be omitted, but the Kotlin signatures do not allow null.
     */
    @Multipart
    @POST("KycModificationWeb/GenerateOTPSaveBankDetails_Web")
    fun generateOTPSaveBankDetails(
            @Part("ClientCode") clientCode: RequestBody,
            @Part("AccountHolderName") AccountHolderName: RequestBody,
            @Part("AccountNumber") AccountNumber: RequestBody,
            @Part("MICR") MICR: RequestBody,
            @Part("BankName") BankName: RequestBody,
            @Part("Branch") Branch: RequestBody,
            @Part("City") City: RequestBody,
            @Part("State") State: RequestBody,
            @Part("Country") Country: RequestBody,
            @Part("ZipCode") ZipCode: RequestBody,
            @Part("IFSC") IFSC: RequestBody,
            @Part("RequestTypeId") RequestTypeId: RequestBody,
            @Part("AccountSelection") AccountSelection: RequestBody
    , @Part("ReqId") ReqId: RequestBody,
    @Part("DocumentType") DocumentType: RequestBody,
    @Part("BankUpdationType") BankUpdationType: RequestBody,
    @Part("DocumentType2") DocumentType2: RequestBody,
    @Part DocumentValue1: MultipartBody.Part,
    @Part DocumentValue2: MultipartBody.Part
    ): Call<String>

    /**
     * A GET that puts ClientCode in the query string, so the value is percent-encoded into the URL
     * rather than sent in a body.
     */
    @GET("KycModification/GetClientOldDetails")
    fun getClientOldDetails(
            @Query("ClientCode") ClientCode: String
    ): Call<String>

    @POST("api/Preferences/AddUpdateUserPreferences")
    fun AddUpdateUserPreferences(
            @Body data: String
    ): Call<AuthResponse>

    @POST("api/Preferences/GetTradingSettings")
    fun GetTradingSettings(
            @Body data: String
    ): Call<AuthResponse>

    /**
     * Takes a prebuilt RequestBody and returns the reply as a String. The resend and verify calls
     * below share this shape.
     */
    @POST("KycModificationWeb/GenerateActivationCode_Web")
    fun generateActivationCode(
            @Body data: RequestBody
    ): Call<String>

    @POST("KycModificationWeb/ResendActivationCode_Web")
    fun resentActivationCodeModification(
            @Body data: RequestBody
    ): Call<String>

    @POST("KycModificationWeb/ResendOTP")
    fun resentOTPModification(
            @Body data: RequestBody
    ): Call<String>

    @POST("KycModificationWeb/VerifyRequestByOTP_Web")
    fun verifyActivationCode(
            @Body data: RequestBody
    ): Call<String>

    @GET("KycModification/GetRequestdetailsByClientCode")
    fun getRequestDetail(
            @Query("ClientCode") ClientCode: String
    ): Call<String>

    @GET("User/GetReferralCodeByClientCode")
    fun getReferralCodeByClientCode(
            @Query("ClientCode") ClientCode: String
    ): Call<String>

    /**
     * Builds a GET whose seven values are appended to the URL query in declared order and
     * percent-encoded. Nothing is sent in a body.
     */
    @GET("BulkSms/SingleMsgApi")
    fun sendSMS(
            @Query("feedid") feedid : String,
            @Query("username") username: String,
            @Query("password") password: String,
            @Query("To")  to: String,
            @Query("Text")  Text: String,
            @Query("time")  time: String,
            @Query("senderid")  senderid: String
    ): Call<String>

    @POST("api/User/SaveImages")
    fun saveImage(
            @Body data: String
    ):Call<AuthResponse>

    /**
     * Neither direction uses a converter: the RequestBody is written as given, and the reply is
     * returned as a buffered ResponseBody.
     */
    @POST("api/BackOffice/GetBrokerage")
    fun getBrokerageRequest(
            @Body body: RequestBody
    ):Call<ResponseBody>

    @POST("api/BackOffice/GetClientInformation")
    fun getClientInformation(
            @Body body: RequestBody
    ):Call<ResponseBody>

    /**
     * Like GetClientIdByPan below, this takes a prebuilt RequestBody and leaves the raw
     * ResponseBody for the caller to read and interpret.
     */
    @POST("api/BackOffice/ForgotClientId")
    fun forgotClientIdBackOffice(
            @Body body: RequestBody
    ):Call<ResponseBody>
    /**
     * The request and reply shapes match the other api/BackOffice calls above. Only the path
     * distinguishes this endpoint.
     */
    @POST("api/BackOffice/GetClientIdByPan")
    fun GetClientIdByPan(
        @Body body: RequestBody
    ):Call<ResponseBody>
}
