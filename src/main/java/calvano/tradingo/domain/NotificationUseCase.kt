/*
 * Builds JSON request bodies for notification-related calls and hands each one to a newly created
 * NotificationRepository, returning whatever LiveData that repository call yields. All members sit
 * in a companion object, so callers use them without an instance, and no state is kept between
 * calls. Each public entry point first assembles its JSONObject, either inline or through a
 * matching format helper, and only then constructs the repository and passes the Context and body
 * along. The format helpers are public and can be called alone to inspect or reuse a body without
 * sending it.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import okhttp3.ResponseBody

import org.json.JSONObject

import calvano.tradingo.data.repository.NotificationRepository
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ResearchPanelResponse

class NotificationUseCase {
    companion object {
        /**
         * The body is built by formatGetOrderPushNotification before the repository is created, so
         * a bad page value fails here without any repository work starting.
         */
        fun GetOrderPushNotificationInformation(con: Context,
                                                    userid:String,pageNumber:String,pageSize:String
        ): LiveData<AuthResponse> {
            return NotificationRepository().GetOrderPushNotificationInformation(con, formatGetOrderPushNotification(userid,pageNumber,pageSize))
        }
        /**
         * UserId is sent as given, while the two paging strings are parsed into numbers; for
         * example ("u1", "2", "20") yields UserId "u1" with PageNumber and PageSize stored as
         * numeric 2.0 and 20.0.
         */
        fun formatGetOrderPushNotification(
            userid:String,pageNumber:String,pageSize:String
        ): JSONObject {

            var jsonObject_input = JSONObject()
            jsonObject_input.put("UserId", userid)
            jsonObject_input.put("PageNumber", pageNumber.toDouble())
            jsonObject_input.put("PageSize", pageSize.toDouble())
            // The full body is written to the log at error level under tag "JSON" on every call,
            // regardless of outcome.
            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }
        /**
         * Unlike the format helpers, this body is built inline and not logged; ClientId and Status
         * both go in as plain strings under these exact key names.
         */
        fun GetScripOrderNotification(con: Context,ClientId:String,
                                                Status:String
        ): LiveData<ResponseBody> {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("ClientId", ClientId)
            jsonObject_input.put("Status", Status)
            return NotificationRepository().GetScripOrderNotification(con, jsonObject_input)
        }
        /**
         * The body carries a single "Status" key, with no user or client identifier.
         */
        fun GetScripIPONotification(con: Context,Status:String
        ): LiveData<ResearchPanelResponse> {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("Status", Status)
            return NotificationRepository().GetScripIPONotification(con, jsonObject_input)
        }
        /**
         * PageNo is an Int, so it lands in the JSON as a number, while ClientId and SecurityKey
         * stay strings; this body is not logged.
         */
        fun getAllNotifications(con: Context,ClientId:String,SecurityKey:String,PageNo:Int
        ): LiveData<ResponseBody> {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("ClientId", ClientId)
            jsonObject_input.put("SecurityKey", SecurityKey)
            jsonObject_input.put("PageNo", PageNo)
            return NotificationRepository().getAllNotifications(con, jsonObject_input)
        }
        /**
         * Takes 29 String parameters and forwards them positionally; because every one is a
         * String, passing two of them in swapped order still compiles and silently puts values
         * under the wrong keys.
         */
        fun AddOrderPushNotifications(con: Context, OSFName:String,
                                      TransactionType:String,
                                      AccountId:String,
                                      UserId:String,
                                      Quantity:String,
                                      Price:String,
                                      OrderStatus:String,
                                      PriceType:String,
                                      NestOrderNumber:String,
                                      FilledQuantity:String,
                                      UnfilledSize:String,
                                      OrderDuration:String,
                                      ReportType:String,
                                      TokenOrSymbol:String,
                                      ExchangeOrderId:String,
                                      TradingSymbol:String,
                                      RequestId:String,
                                      DisclosedQuantity:String,
                                      TradePrice:String,
                                      TriggerPrice:String,
                                      OrderGenerationType:String,
                                      ExchangeTimestamp:String,
                                      SymOrderId:String,
                                      TradeId:String,
                                      ValidDate:String,
                                      OrderCritirea:String,
                                      CustomText:String,
                                      OrderUserMessage:String,
                                      GuiOrderId:String
        ): LiveData<AuthResponse> {
            // The argument order here must stay identical to the parameter order of
            // formatAddOrderPushNotification, since the call is positional rather than named.
            return NotificationRepository().AddOrderPushNotifications(con, formatAddOrderPushNotification(OSFName,
                TransactionType,
                AccountId,
                UserId,
                Quantity,
                Price,
                OrderStatus,
                PriceType,
                NestOrderNumber,
                FilledQuantity,
                UnfilledSize,
                OrderDuration,
                ReportType,
                TokenOrSymbol,
                ExchangeOrderId,
                TradingSymbol,
                RequestId,
                DisclosedQuantity,
                TradePrice,
                TriggerPrice,
                OrderGenerationType,
                ExchangeTimestamp,
                SymOrderId,
                TradeId,
                ValidDate,
                OrderCritirea,
                CustomText,
                OrderUserMessage,
                GuiOrderId))
        }

        /**
         * Maps each of the 29 parameters to a key spelled the same as the parameter, one put per
         * key, so the result always holds exactly 29 entries; every value, including Quantity,
         * Price and TradePrice, stays a string with no numeric parsing, unlike the paging values
         * above.
         */
        fun formatAddOrderPushNotification(      OSFName:String,
                                                 TransactionType:String,
                                                 AccountId:String,
                                                 UserId:String,
                                                 Quantity:String,
                                                 Price:String,
                                                 OrderStatus:String,
                                                 PriceType:String,
                                                 NestOrderNumber:String,
                                                 FilledQuantity:String,
                                                 UnfilledSize:String,
                                                 OrderDuration:String,
                                                 ReportType:String,
                                                 TokenOrSymbol:String,
                                                 ExchangeOrderId:String,
                                                 TradingSymbol:String,
                                                 RequestId:String,
                                                 DisclosedQuantity:String,
                                                 TradePrice:String,
                                                 TriggerPrice:String,
                                                 OrderGenerationType:String,
                                                 ExchangeTimestamp:String,
                                                 SymOrderId:String,
                                                 TradeId:String,
                                                 ValidDate:String,
                                                 OrderCritirea:String,
                                                 CustomText:String,
                                                 OrderUserMessage:String,
                                                 GuiOrderId:String
        ): JSONObject {

            var jsonObject_input = JSONObject()
            jsonObject_input.put("OSFName", OSFName)
            jsonObject_input.put("TransactionType", TransactionType)
            jsonObject_input.put("AccountId", AccountId)
            jsonObject_input.put("UserId", UserId)
            jsonObject_input.put("Quantity", Quantity)
            jsonObject_input.put("Price", Price)
            jsonObject_input.put("OrderStatus", OrderStatus)
            jsonObject_input.put("PriceType", PriceType)
            jsonObject_input.put("NestOrderNumber", NestOrderNumber)
            jsonObject_input.put("FilledQuantity", FilledQuantity)
            jsonObject_input.put("UnfilledSize", UnfilledSize)
            jsonObject_input.put("OrderDuration", OrderDuration)
            jsonObject_input.put("ReportType", ReportType)
            jsonObject_input.put("TokenOrSymbol", TokenOrSymbol)
            jsonObject_input.put("ExchangeOrderId", ExchangeOrderId)
            jsonObject_input.put("TradingSymbol", TradingSymbol)
            jsonObject_input.put("RequestId", RequestId)
            jsonObject_input.put("DisclosedQuantity", DisclosedQuantity)
            jsonObject_input.put("TradePrice", TradePrice)
            jsonObject_input.put("TriggerPrice", TriggerPrice)
            jsonObject_input.put("OrderGenerationType", OrderGenerationType)
            jsonObject_input.put("ExchangeTimestamp", ExchangeTimestamp)
            jsonObject_input.put("SymOrderId", SymOrderId)
            jsonObject_input.put("TradeId", TradeId)
            jsonObject_input.put("ValidDate", ValidDate)
            // The key is spelled "OrderCritirea"; JSONObject keys are matched exactly, so changing
            // the spelling or case here changes the body that is sent.
            jsonObject_input.put("OrderCritirea", OrderCritirea)
            jsonObject_input.put("CustomText", CustomText)
            jsonObject_input.put("OrderUserMessage", OrderUserMessage)
            jsonObject_input.put("GuiOrderId", GuiOrderId)

            // Logs the complete order payload under tag "JSON" before returning it.
            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }
    }
}
