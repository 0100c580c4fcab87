/*
 * Bridges order-book screens to OrderBookUseCase. Each suspend method unwraps its nullable
 * arguments with !! and forwards them in order to one use case function, returning that function's
 * LiveData<AuthResponse>. Because every method is suspend, callers must run them from a coroutine,
 * and the view model keeps no state between calls.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import org.json.JSONException

import calvano.tradingo.domain.OrderBookUseCase
import calvano.tradingo.model.AuthResponse

class OrderBookViewModel : ViewModel() {

    /**
     * All parameters are declared nullable; the use cases take non-null values, so a null argument
     * throws NullPointerException in this class.
     */
    suspend fun getOrderBookList(con : Context?, uid: String?, s_prdt_ali: String?) : LiveData<AuthResponse> {
        // The !! unwraps run left to right before the call, so getOrderBookList(ctx, null, "x")
        // fails at uid!! and GetOrderBookListUseCase is never entered.
        return OrderBookUseCase.GetOrderBookListUseCase(con!!, uid!!, s_prdt_ali!!)
    }

    suspend fun ModifyOrder(
        con : Context?,
        uid: String?,
        nestOrderNumber: String?,
        transactionType: String?,
        accountId: String?,
        quantity: String?,
        price: String?,
        orderStatus: String?,
        priceType: String?,
        filledQuantity: String?,
        unfilledSize: String?,
        orderDuration: String?,
        reportType: String?,
        tokenOrSymbol: String?,
        exchangeOrderId: String?,
        tradingSymbol: String?,
        disclosedQuantity: String?,
        triggerPrice: String?,
        s_prdt_ali: String?,
        criteriaAttribute: String?,
        orderSource: String?
    ) : LiveData<AuthResponse> {
        // All twenty-one values are unwrapped before ModifyOrdersUseCase runs. A null in any one
        // of them, even the last (orderSource), means the use case is never called.
        return OrderBookUseCase.ModifyOrdersUseCase(
            con!!,
            uid!!,
            nestOrderNumber!!,
            transactionType!!,
            accountId!!,
            quantity!!,
            price!!,
            orderStatus!!,
            priceType!!,
            filledQuantity!!,
            unfilledSize!!,
            orderDuration!!,
            reportType!!,
            tokenOrSymbol!!,
            exchangeOrderId!!,
            tradingSymbol!!,
            disclosedQuantity!!,
            triggerPrice!!,
            s_prdt_ali!!,
            criteriaAttribute!!,
            orderSource!!)
    }

    /**
     * JSONException is declared for Java callers. The body itself builds no JSON, so that
     * exception can arise only from CancelOrderUseCase.
     */
    @Throws(JSONException::class)
    suspend fun CancelOrder(
        con : Context?,
        uid: String?,
        nestOrderNumber: String?,
        sStatus: String?,
        sTradeSymbol: String?,
        sExch: String?,
        s_prdt_ali: String?,
        criteriaAttribute: String?,
        orderSource: String?
    ) : LiveData<AuthResponse> {
        return OrderBookUseCase.CancelOrderUseCase(
            con!!,
            uid!!,
            nestOrderNumber!!,
            sStatus!!,
            sTradeSymbol!!,
            sExch!!,
            s_prdt_ali!!,
            criteriaAttribute!!,
            orderSource!!)
    }

    @Throws(JSONException::class)
    suspend fun GetOrderHostory(
        con : Context?,
        uid: String?,
        s_prdt_ali: String?,
        nestOrderNumber: String?
    ) : LiveData<AuthResponse> {
        return OrderBookUseCase.OrderHistoryUseCase(con!!, uid!!, s_prdt_ali!!,nestOrderNumber!!)
    }

    /**
     * Forwards sAccountId and reportType alongside the order number. As with the other order
     * lookups, the method name differs from the use case name, here OrderReportUseCase.
     */
    @Throws(JSONException::class)
    suspend fun GetOrderReport(
        con : Context?,
        uid: String?,
        sAccountId: String?,
        nestOrderNumber: String?,
        reportType: String?
    ) : LiveData<AuthResponse> {
        return OrderBookUseCase.OrderReportUseCase(con!!, uid!!, sAccountId!!,nestOrderNumber!!,reportType!!)
    }

    suspend fun AMOStatus(con : Context?, uid: String?): LiveData<AuthResponse> {
        return OrderBookUseCase.AMOStatus(con!!, uid!!)
    }

    /**
     * Exits by order number, exchange and status, with no product alias. ExitCO_Order below
     * instead takes s_prdt_ali and no exchange, so the two exit calls are not interchangeable.
     */
    suspend fun ExitBO_Order(con : Context?, uid: String?, nestordernumber: String?, exchange: String?, status: String?): LiveData<AuthResponse> {
        return OrderBookUseCase.ExitBO_Order(con!!, uid!!, nestordernumber!!, exchange!!, status!!)
    }

    suspend fun ExitCO_Order(con : Context?, uid: String?, nestOrderNumber: String?, s_prdt_ali: String?): LiveData<AuthResponse> {
        return OrderBookUseCase.ExitCO_Order(con!!, uid!!, nestOrderNumber!!, s_prdt_ali!!)
    }
}
