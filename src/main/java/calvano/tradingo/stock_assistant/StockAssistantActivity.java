/*
 * Screen for a chat-style stock assistant. onCreate only sets the layout. Messages live in four
 * parallel lists that dataListAdapter reads by row position to draw each chat bubble, along with
 * an optional web search panel and a price-change marker. promptSpeechInput starts the system
 * speech recognizer. Of the AIListener callbacks, only onResult does work: it logs the query, the
 * action and the parameters. horiAdapter supplies a fixed row of ten buttons.
 */
package calvano.tradingo.stock_assistant;

import ai.api.AIDataService;
import ai.api.AIListener;
import ai.api.model.AIError;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;
import ai.api.model.Result;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import calvano.tradingo.R;
import calvano.tradingo.viewmodel.SearchActivityViewModel;

public class StockAssistantActivity extends AppCompatActivity implements AIListener {

    EditText data;
    ImageView record;
    Button send;
    ListView listView;
    HorizontalListView horiList;
    /**
     * messageSender, messageType, messageText and messageShareDiff are parallel lists, so index i
     * in each describes the same message. getCount uses messageText's size and getView reads all
     * four at that index, so the other three must be at least as long as messageText.
     */
    ArrayList<String> messageSender;
    ArrayList<String> messageType;
    ArrayList<String> messageText;
    ArrayList<String> messageShareDiff;
    SearchActivityViewModel searchViewModel;
    String instrumentalType = "Cash";
    String segmentName = "Equity";
    TextToSpeech textToSpeech;
    /**
     * This code is passed to startActivityForResult so the recognizer's result can be matched to
     * this request.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    ArrayList<String> ScripName;
    String listindID = "";
    String exchangeName = "";
    String finalPrice = "";
    String companyName = "";
    String inputLanguage = "";
    double lastDayClose = 0d;
    /**
     * Starts as an empty list, unlike the other lists, so getQuotesAndSetData can call isEmpty on
     * it right away.
     */
    ArrayList<String> ExchName = new ArrayList<>();
    ArrayList<String> ScripSymbol;
    ArrayList<String> InstrumentName;
    String userId = "";

    AIDataService aiDataService;
    AIRequest aiRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_assistant_main);

    }


    /**
     * Builds a free-form recognition intent using the device's default locale and a prompt string.
     * If no installed activity handles it, the ActivityNotFoundException is caught and a short
     * toast is shown instead.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the parameters into one string as "(key, value) " pairs. Each value is printed in
     * Gson's JSON form, so a string parameter company=abc gives (company, "abc") with quotes. The
     * string is then logged with the query and the action.
     */
    @Override
    public void onResult(AIResponse response) {
        Result result = response.getResult();
        //Get parameters
        String parameterString = "";
        // When the parameters are null or empty, parameterString stays "" and the three log calls
        // still run.
        if (result.getParameters() != null && !result.getParameters().isEmpty()) {
            for (final Map.Entry<String, JsonElement> entry : result.getParameters().entrySet()) {
                parameterString += "(" + entry.getKey() + ", " + entry.getValue() + ") ";
            }
        }
        //Log results
        Log.e("Query:" + result.getResolvedQuery(), "");
        Log.e("Action:" + result.getAction(), "");
        Log.e("Parameters:" + parameterString, "");
    }


    /**
     * The finalPrice, companyName and userId parameters shadow the fields of the same names, so
     * the log shows the arguments, not the fields. The method only logs and sets nothing.
     */
    public void getQuotesAndSetData(String getScripListId, String finalPrice, String companyName, String userId) {
        // Logs the first entry of ExchName, or exchangeName while ExchName is empty.
        Log.e(">>>>>>>>>>>>", getScripListId + " " + finalPrice + " " + (ExchName.isEmpty() ? exchangeName : ExchName.get(0).toString()) + companyName);
    }

    /**
     * Errors and all the listening-state callbacks below are ignored.
     */
    @Override
    public void onError(AIError error) {

    }

    @Override
    public void onAudioLevel(float level) {

    }

    @Override
    public void onListeningStarted() {

    }

    @Override
    public void onListeningCanceled() {

    }

    @Override
    public void onListeningFinished() {

    }


    /**
     * Draws one chat row per entry in messageText. getItem returns null, so callers must use the
     * position with the parallel lists.
     */
    class dataListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageText.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View row = getLayoutInflater().inflate(R.layout.list_item_stock_assistant, parent, false);

            RelativeLayout toMessageLayout = (RelativeLayout) row.findViewById(R.id.toMessageLayout);
            RelativeLayout fromMessageLayout = (RelativeLayout) row.findViewById(R.id.fromMessageLayout);
            RelativeLayout fromMessageWeb = (RelativeLayout) row.findViewById(R.id.fromMessageWeb);
            final ImageView chatUserStatusIconFrom = (ImageView) row.findViewById(R.id.chatUserStatusIconFrom);
            LinearLayout fromStockStatusLayout = (LinearLayout) row.findViewById(R.id.fromStockStatusLayout);
            TextView fromSharePriceDiff = (TextView) row.findViewById(R.id.fromSharePriceDiff);

            ImageView toImage = (ImageView) row.findViewById(R.id.toImage);
            ImageView fromImage = (ImageView) row.findViewById(R.id.fromImage);
            TextView toSender = (TextView) row.findViewById(R.id.toSender);
            TextView fromSender = (TextView) row.findViewById(R.id.fromSender);
            TextView toMessage = (TextView) row.findViewById(R.id.toMessage);
            TextView fromMessage = (TextView) row.findViewById(R.id.fromMessage);
            WebView myWebView = (WebView) row.findViewById(calvano.tradingo.justrade.R.id.webView);
            // JavaScript and database storage are turned on for every row before the branch, even
            // in rows where the web panel stays hidden.
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setDatabaseEnabled(true);
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.setWebChromeClient(new WebChromeClient());

            // Rows from sender "Arjun" use the "from" bubble and skip the URL and price handling.
            // Every other sender uses the "to" bubble.
            if (messageSender.get(position).equals("Arjun")) {
                toMessageLayout.setVisibility(View.GONE);
                fromMessageLayout.setVisibility(View.VISIBLE);
                fromMessageWeb.setVisibility(View.GONE);
                fromSender.setText(messageSender.get(position).toString());
                fromMessage.setText(messageText.get(position).toString());
            } else {
                toMessageLayout.setVisibility(View.VISIBLE);
                fromMessageLayout.setVisibility(View.GONE);
                fromMessageWeb.setVisibility(View.GONE);
                toSender.setText(messageSender.get(position).toString());
                toMessage.setText(messageText.get(position).toString());

                // For a "URL" message, the text becomes a Bing search query. Uri.encode turns
                // "tata steel" into "tata%20steel". The text view is set INVISIBLE, so it still
                // takes up its space, unlike GONE.
                if (messageType.get(position).equals("URL")) {
                    fromMessageWeb.setVisibility(View.VISIBLE);
                    myWebView.loadUrl("https://www.bing.com/search?q=" + Uri.encode(messageText.get(position).toString()) + "&qs=n");
                    toMessage.setVisibility(View.INVISIBLE);
                } else {
                    fromMessageWeb.setVisibility(View.GONE);
                    toMessage.setText(messageText.get(position).toString());
                }

                // The diff must be empty or a number that parseDouble accepts. An empty diff hides
                // the marker. A value such as "-1.25" shows the down triangle, and "0" or any
                // positive value shows the up triangle.
                if (messageShareDiff.get(position).toString().equals("")) {
                    fromStockStatusLayout.setVisibility(View.GONE);
                } else {
                    fromStockStatusLayout.setVisibility(View.VISIBLE);
                    fromSharePriceDiff.setText(messageShareDiff.get(position).toString());
                    Double clsPrice = Double.parseDouble(messageShareDiff.get(position).toString());
                    if (clsPrice < 0) {
                        chatUserStatusIconFrom.setImageResource(R.drawable.down_tri);
                    } else {
                        chatUserStatusIconFrom.setImageResource(R.drawable.up_tri);
                    }
                }
            }
            return row;
        }
    }

    /**
     * Always reports ten rows. Each row is a button labelled "Click here" with no click handler,
     * and the position is not used.
     */
    class horiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.hori_button_row_stock_assistant, parent, false);
            Button button = row.findViewById(R.id.button);
            button.setText("Click here");
            return row;
        }
    }
}
