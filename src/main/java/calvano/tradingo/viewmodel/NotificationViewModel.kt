/*
 * Passes notification requests from the UI to NotificationUseCase. Each method forwards its
 * arguments in order to the same-named function and returns the LiveData it gives back, and the
 * view model holds no state of its own.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import okhttp3.ResponseBody

import calvano.tradingo.domain.NotificationUseCase
import calvano.tradingo.model.AuthResponse

class NotificationViewModel : ViewModel() {
    fun GetOrderPushNotificationInformation(con : Context, userid: String, PageNumber: String, PageSize: String): LiveData<AuthResponse> {
        return NotificationUseCase.GetOrderPushNotificationInformation(con, userid, PageNumber, PageSize)
    }

    /**
     * Unlike the other two methods, this one returns LiveData<ResponseBody>, so the caller reads
     * the raw OkHttp body rather than a parsed AuthResponse.
     */
    fun getAllNotifications(con : Context, ClientId: String, SecurityKey: String, notificationType: Int): LiveData<ResponseBody> {
        return NotificationUseCase.getAllNotifications(con, ClientId, SecurityKey, notificationType)
    }

    /**
     * The annotation lets Java callers catch any exception from the forwarded call. With
     * twenty-nine String parameters passed positionally, the compiler does not catch a misordered
     * argument.
     */
    @Throws(Exception::class)
    fun AddOrderPushNotifications(con : Context, OSFName: String, TransactionType: String, AccountId: String, UserId: String, Quantity: String, Price: String, OrderStatus: String, PriceType: String, NestOrderNumber: String, FilledQuantity: String, UnfilledSize: String, OrderDuration: String, ReportType: String, TokenOrSymbol: String, ExchangeOrderId: String, TradingSymbol: String, RequestId: String, DisclosedQuantity: String, TradePrice: String, TriggerPrice: String, OrderGenerationType: String, ExchangeTimestamp: String, SymOrderId: String, TradeId: String, ValidDate: String, OrderCritirea: String, CustomText: String, OrderUserMessage: String, GuiOrderId: String): LiveData<AuthResponse> {
        return NotificationUseCase.AddOrderPushNotifications(con, OSFName, TransactionType, AccountId, UserId, Quantity, Price, OrderStatus, PriceType, NestOrderNumber, FilledQuantity, UnfilledSize, OrderDuration, ReportType, TokenOrSymbol, ExchangeOrderId, TradingSymbol, RequestId, DisclosedQuantity, TradePrice, TriggerPrice, OrderGenerationType, ExchangeTimestamp, SymOrderId, TradeId, ValidDate, OrderCritirea, CustomText, OrderUserMessage, GuiOrderId)
    }
}
