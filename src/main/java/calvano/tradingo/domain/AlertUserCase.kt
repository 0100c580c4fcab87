/*
 * Turns alert-screen inputs into JSON request bodies and hands each one to a new AlertRepository,
 * returning the LiveData<AuthResponse> that the repository gives back. Every method follows the
 * same path: build a JSONObject whose keys are spelled exactly like the method's parameters, then
 * call the repository method of the same name with the caller's Context. The companion holds no
 * fields, so no state is shared and the calls may come in any order. Three of the methods also
 * write the finished body to the error log before sending it.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONObject
import calvano.tradingo.data.repository.AlertRepository
import calvano.tradingo.model.AuthResponse

/**
 * Has no instance state; every entry point sits in the companion object, so callers use
 * AlertUserCase.Alert_... without creating an instance.
 */
class AlertUserCase {
    companion object {
        /**
         * Function to get the alert index
         */
        fun Alert_AlertIndex(con: Context,
                            uid: String,
                            exarry:String
                        )
        : LiveData<AuthResponse> {
            // The body holds only the user id and exarry; exarry is stored as a plain string
            // value, not parsed into a JSON array.
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("exarry", exarry)
            // The LiveData comes straight from the repository; this method adds no mapping or
            // error handling of its own.
            return AlertRepository().Alert_AlertIndex(con, obj)
        }

        /**
         * Function to set a security trade alert
         */
        fun Alert_SecTradeAlert(con: Context,
                                uid: String,
                                Exchange: String,
                                Source: String,
                                Value: String,
                                Direction: String,
                                SendOn: String,
                                Symbol: String,
                                actid:String
        )
                : LiveData<AuthResponse> {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("Exchange", Exchange)
            obj.put("Source", Source)
            obj.put("Value", Value)
            obj.put("Direction", Direction)
            obj.put("SendOn", SendOn)
            obj.put("Symbol", Symbol)
            obj.put("actid", actid)
            // Logs the whole body as one string under the tag "JSON Set alert" before the request
            // is made, so each set call leaves a line in logcat.
            Log.e("JSON Set alert", obj.toString())
            return AlertRepository().Alert_SecTradeAlert(con, obj)
        }

        /**
         * Function to get open orders for alerts
         */
        fun Alert_Openorders(con: Context,
                             uid: String,
                             ccid: String,
                             Exchange: String,
                             s_prdt_ali:String
        )
                : LiveData<AuthResponse> {
            // This body identifies the account under the key ccid, while the set and modify alert
            // calls use actid.
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("ccid", ccid)
            obj.put("Exchange", Exchange)
            obj.put("s_prdt_ali", s_prdt_ali)
            return AlertRepository().Alert_Openorders(con, obj)
        }

        /**
         * Function to set a personal trade alert
         */
        fun Alert_PresonalTradeAlert(con: Context,
                                     uid: String,
                                     actid: String,
                                     Exchange: String,
                                     Token: String,
                                     Comment: String,
                                     Target: String,
                                     Senton: String
        )
                : LiveData<AuthResponse> {
            // Unlike Alert_SecTradeAlert, this body carries Token, Comment, Target and Senton
            // (lowercase o) in place of Symbol, Source, Value, Direction and SendOn.
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("actid", actid)
            obj.put("Exchange", Exchange)
            obj.put("Token", Token)
            obj.put("Comment", Comment)
            obj.put("Target", Target)
            obj.put("Senton", Senton)
            return AlertRepository().Alert_PresonalTradeAlert(con, obj)
        }

        /**
         * Function to search scrips for alerts
         */
        fun Alert_ScripsearchAlerts(con: Context,
                                    uid: String,
                                    SearchFor: String,
                                    Exchange: String,
                                    Group: String,
        )
                : LiveData<AuthResponse> {
            // All four values are sent as given; an empty SearchFor is passed on unchanged because
            // no check is made here.
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("SearchFor", SearchFor)
            obj.put("Exchange", Exchange)
            obj.put("Group", Group)
            return AlertRepository().Alert_ScripsearchAlerts(con, obj)
        }

        /**
         * Function to get the alert history
         */
        fun Alert_AlertHistory(con: Context,
                               uid: String,
                               s_prdt_ali: String)
                : LiveData<AuthResponse> {
            // History is requested by user id and s_prdt_ali only; no account id is part of this
            // body.
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("s_prdt_ali", s_prdt_ali)
            return AlertRepository().Alert_AlertHistory(con, obj)
        }

        /**
         * Function to cancel an alert
         */
        fun Alert_CancelAlert(con: Context,
                              uid: String,
                              AlertId: String)
                : LiveData<AuthResponse> {
            // Only the user id and AlertId are sent to pick out the alert to cancel.
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("AlertId", AlertId)
            return AlertRepository().Alert_CancelAlert(con, obj)
        }

        /**
         * Function to modify a personal alert
         */
        fun Alert_ModifyPersonalAlrt(con: Context,
                                     uid: String,
                                     Comment: String,
                                     ATMNumbr: String,
                                     s_prdt_ali:String,
                                     Target:String,
                                     Senton:String,
                                     actid:String)
                : LiveData<AuthResponse> {
            // Both modify methods send uid, ATMNumbr, s_prdt_ali, Target, Senton and actid; this
            // one adds Comment where Alert_ModifySecAlert adds Operation, which is the only
            // difference in keys between the two bodies.
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("Comment", Comment)
            obj.put("ATMNumbr", ATMNumbr)
            obj.put("s_prdt_ali", s_prdt_ali)
            obj.put("Target", Target)
            obj.put("Senton", Senton)
            obj.put("actid", actid)
            Log.e("JSON",obj.toString())
            return AlertRepository().Alert_ModifyPersonalAlrt(con, obj)
        }

        /**
         * Function to modify a security alert; sent through the personal alert modify call
         */
        fun Alert_ModifySecAlert(con: Context,
                                 uid: String,
                                 ATMNumbr: String,
                                 s_prdt_ali:String,
                                 Target:String,
                                 Operation:String,
                                 actid:String,
                                 Senton:String
        )
                : LiveData<AuthResponse> {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("ATMNumbr", ATMNumbr)
            obj.put("s_prdt_ali", s_prdt_ali)
            obj.put("Target", Target)
            obj.put("Operation", Operation)
            obj.put("actid", actid)
            obj.put("Senton", Senton)
            Log.e("JSON",obj.toString())
            // Because this reuses the repository's personal-modify method, any change to that
            // method's request or response handling changes security-alert edits as well.
            return AlertRepository().Alert_ModifyPersonalAlrt(con, obj)
        }
    }
}
