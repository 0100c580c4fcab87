package calvano.tradingo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import java.util.ArrayList;

import com.calvano.trading.Utils.AppConfig;

/**
 * The loading dialog, the trading-setting keys, the status-bar colour, the "add to watchlist"
 * picker and the full-height ListView helper.
 *
 * Trading settings (RetrofitConfig.getTradingSettingURL) come as a spreadsheet list feed:
 * {"feed":{"entry":[{"gsx$nseintraday":{"$t":"1"}, ...}]}}; one column per exchange and product,
 * "1" or "" allowing it and "0" not. getKey reads one cell of the first row.
 */
public class AppConfigJava {

    public static final String NSE_INTRADAY = "gsx$nseintraday";
    public static final String NSE_DELIVERY = "gsx$nsedelivery";
    public static final String NSE_COVER_ORDER = "gsx$nsecoverorder";
    public static final String NSE_BRACKET_ORDER = "gsx$nsebracketorder";
    public static final String BSE_INTRADAY = "gsx$bseintraday";
    public static final String BSE_DELIVERY = "gsx$bsedelivery";
    public static final String BSE_COVER_ORDER = "gsx$bsecoverorder";
    public static final String BSE_BRACKET_ORDER = "gsx$bsebracketorder";
    public static final String NFO_INTRADAY = "gsx$nfointraday";
    public static final String NFO_DELIVERY = "gsx$nfodelivery";
    public static final String NFO_COVER_ORDER = "gsx$nfocoverorder";
    public static final String NFO_BRACKET_ORDER = "gsx$nfobracketorder";
    public static final String BFO_INTRADAY = "gsx$bfointraday";
    public static final String BFO_DELIVERY = "gsx$bfodelivery";
    public static final String BFO_COVER_ORDER = "gsx$bfocoverorder";
    public static final String BFO_BRACKET_ORDER = "gsx$bfobracketorder";
    public static final String CDS_INTRADAY = "gsx$cdsintraday";
    public static final String CDS_DELIVERY = "gsx$cdsdelivery";
    public static final String CDS_COVER_ORDER = "gsx$cdscoverorder";
    public static final String CDS_BRACKET_ORDER = "gsx$cdsbracketorder";
    public static final String BCD_INTRADAY = "gsx$bcdintraday";
    public static final String BCD_DELIVERY = "gsx$bcddelivery";
    public static final String BCD_COVER_ORDER = "gsx$bcdcoverorder";
    public static final String BCD_BRACKET_ORDER = "gsx$bcdbracketorder";

    private static ProgressDialog loadingDialog;

    private AppConfigJava() {
    }

    /** The cell's text ("$t"), or "" when the row or the column is missing. */
    public static String getKey(JSONObject entry, String key) {
        if (entry == null || !entry.has(key)) {
            return "";
        }
        JSONObject cell = entry.optJSONObject(key);
        return cell != null ? cell.optString("$t") : entry.optString(key);
    }

    public static void showLoadingDialog(Context con) {
        dismissLoadingDialog();
        if (con instanceof Activity && ((Activity) con).isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(con);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window it belonged to is gone
            }
        }
        loadingDialog = null;
    }

    public static void setStatusBarColor(Activity activity, Window window, String color) {
        window.setStatusBarColor(Color.parseColor(color));
    }

    /**
     * Lists the watchlists with those already holding the scrip ticked; "Add" adds the scrip
     * (AppConfig.getWatchListFromQuotes set it) to each newly ticked one.
     */
    public static void showMultichoiceWatchlist(final Context con, final String[] watchlistNames, ArrayList<String> containedList) {
        final boolean[] checked = new boolean[watchlistNames.length];
        final boolean[] contained = new boolean[watchlistNames.length];
        for (int i = 0; i < watchlistNames.length; i++) {
            contained[i] = checked[i] = containedList.contains(watchlistNames[i]);
        }
        new AlertDialog.Builder(con)
                .setTitle("Add to watchlist")
                .setMultiChoiceItems(watchlistNames, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Add", (dialog, which) -> {
                    for (int i = 0; i < watchlistNames.length; i++) {
                        if (checked[i] && !contained[i]) {
                            AppConfig.Companion.addItemToWatchList(con, watchlistNames[i]);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Sets the ListView's height to the sum of its rows and dividers, so it shows every row
     * inside a scrolling parent. Returns false when it has no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return false;
        }
        int totalItemsHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int itemPos = 0; itemPos < listAdapter.getCount(); itemPos++) {
            View item = listAdapter.getView(itemPos, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalItemsHeight += item.getMeasuredHeight();
        }
        int totalDividersHeight = listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }
}
