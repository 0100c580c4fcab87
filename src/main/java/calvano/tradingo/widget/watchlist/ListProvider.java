/*
 * Feeds a home-screen widget's list through RemoteViewsFactory. onDataSetChanged fetches the
 * user's watch list names, takes the one named under logindefaultmw, fetches that list and keeps
 * each scrip as a JSONObject in scrips; getCount and getViewAt then read only that list. Every
 * request body goes through encrypt. Every reply goes through call, which checks its status and
 * decrypts its Data.
 */
package calvano.tradingo.widget.watchlist;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import com.calvano.trading.Utils.AesKotlin;
import com.calvano.trading.Utils.AppConfig;
import com.calvano.trading.Utils.MyPref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import calvano.tradingo.R;
import calvano.tradingo.data.api_end_points.ApiInterface;
import calvano.tradingo.model.AuthResponse;
import calvano.tradingo.utils.RetrofitConfig;

/**
 * The widget's rows: the scrips of the signed-in user's default watchlist with their last price
 * and change, read from the server each time the widget asks for its data.
 */
public class ListProvider implements RemoteViewsFactory {
    private final Context context;
    /**
     * Holds one reply object per row, in server order; getViewAt reads its fields by key.
     */
    private final List<JSONObject> scrips = new ArrayList<>();

    /**
     * The intent is not kept.
     */
    public ListProvider(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    /**
     * Runs on the widget's binder thread, so the two requests are made synchronously. Without a
     * stored login, or on any error, the list is left empty and the widget shows its empty view.
     */
    @Override
    public void onDataSetChanged() {
        // Cleared first, so an early return or any failure below leaves no rows rather than stale
        // ones.
        scrips.clear();
        String userid = MyPref.Companion.getValueFromSharedPrefrence(context, "userid");
        if (userid.equals("")) {
            return;
        }
        try {
            // The client carries the stored access_token; both calls below block on this thread
            // through execute().
            ApiInterface api = RetrofitConfig.Companion.getRetrofitWithAccessToken(
                    MyPref.Companion.getValueFromSharedPrefrence(context, "access_token"), context).create(ApiInterface.class);
            // If the first reply lacks logindefaultmw, getString throws JSONException, which ends
            // the refresh with an empty list.
            JSONObject names = call(api.getMarketWatchList(encrypt(new JSONObject().put("uid", userid).put("exch", ""))).execute().body());
            JSONObject watchlist = call(api.getMarketWatch(encrypt(new JSONObject().put("uid", userid)
                    .put("MWname", names.getString("logindefaultmw")))).execute().body());
            // A missing "values" array throws as well; otherwise rows are appended in array order.
            JSONArray values = watchlist.getJSONArray("values");
            for (int i = 0; i < values.length(); i++) {
                scrips.add(values.getJSONObject(i));
            }
        } catch (Exception e) {
            // getMessage may return null; String.valueOf turns that into text for the log.
            Log.e("WidgetWatchList", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Serialises the request and encrypts it with AesKotlin under AppConfig's ENCRYPTION_KEY; the
     * result is the body both calls send.
     */
    private String encrypt(JSONObject request) throws Exception {
        return AesKotlin.INSTANCE.encrypt(request.toString(), AppConfig.Companion.getENCRYPTION_KEY());
    }

    /**
     * A null body or any status other than "OK" becomes an exception carrying the server's error
     * message; otherwise the encrypted Data string is turned into a JSONObject.
     */
    private JSONObject call(AuthResponse response) throws Exception {
        if (response == null || !"OK".equals(response.getStatus())) {
            throw new Exception(response == null ? "No response" : response.getErrorMessage());
        }
        return AppConfig.Companion.getJSON_FromEncryptedString(response.getData());
    }

    @Override
    public void onDestroy() {
        scrips.clear();
    }

    @Override
    public int getCount() {
        return scrips.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.watch_list_widget_row);
        JSONObject scrip = scrips.get(position);
        row.setTextViewText(R.id.widgetScripName, scrip.optString("TradSym"));
        row.setTextViewText(R.id.widgetScripLtp, scrip.optString("ltp"));
        // Example: Change "12.50" and PerChange "0.51" show as "12.50 (0.51%)"; optString gives ""
        // for a missing key, which leaves " (%)".
        row.setTextViewText(R.id.widgetScripChange, scrip.optString("Change") + " (" + scrip.optString("PerChange") + "%)");
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget use its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
