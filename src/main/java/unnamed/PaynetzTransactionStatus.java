/*
 * Checks a payment's outcome by form-posting its merchant id, transaction id, amount and date to a
 * status endpoint under PaymentConfig.baseUrl. checkTransactionStatus builds the request body and
 * calls postRequest. postRequest opens a Firebase Performance-instrumented connection, writes the
 * body, reads the whole reply and releases its resources. A reply containing "SUCCESS" counts as
 * success.
 */
package unnamed;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 *
 *         This class is used to verify the transaction status directly with
 *         Paynetz.
 */
public final class PaynetzTransactionStatus {

	private static final String statusUrl =  PaymentConfig.baseUrl  + "paynetz/vfts"; 

	public static boolean checkTransactionStatus(String merchantId,
			String txId, String amount, String txDate,String atomTxID) {
		boolean isStatusSuccess = false;

		// Example: merchantId 12, txId T1 and amount 10.00 give
		// merchantid=12&merchanttxnid=T1&amt=10.00&tdate= followed by txDate. atomTxID is never
		// sent; it only appears in log lines.
		String reqParamStatus = "merchantid=" + merchantId + "&merchanttxnid="
				+ txId + "&amt=" + amount + "&tdate=" + txDate;

		try {
			PaynetzTransactionStatus ts = new PaynetzTransactionStatus();
			String status = ts.postRequest(statusUrl, reqParamStatus,atomTxID);
			// This is a substring test, so SUCCESS anywhere in the reply yields true.
			if (status != null && status.contains("SUCCESS")) {
				isStatusSuccess = true;
			}

		} catch (Exception ex) {
			// Every exception is caught here, so callers get false for network errors and for
			// non-success replies alike.
			System.out.println("Exception occurs while getting transaction status for merchant tnx id : "+txId+" & atom txn ID : "+atomTxID);
			ex.printStackTrace();
		}
		return isStatusSuccess;
	}

	private String postRequest(String urlStr, String requestTxt, String atomTxID)
			throws IOException {
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		DataOutputStream outStream = null;

		System.out.println("urlStrings :" + urlStr + " :: reqestParam :"+ requestTxt+ " :: for ATOM txn ID : "+atomTxID);

		URL url = new URL(urlStr);
		try {

		// Both branches set the same options: input and output enabled, caches off, and a
		// form-encoded content type.
		if (urlStr.startsWith("https")) {
			urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection
					.instrument(url.openConnection());

			((HttpsURLConnection) urlConnection).setDoInput(true);
			((HttpsURLConnection) urlConnection).setDoOutput(true);
			((HttpsURLConnection) urlConnection).setUseCaches(false);
			((HttpsURLConnection) urlConnection).setRequestProperty(
					"Content-Type", "application/x-www-form-urlencoded");

			outStream = new DataOutputStream(
					((HttpsURLConnection) urlConnection).getOutputStream());

		} else {
			urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
					.instrument(url.openConnection());

			((HttpURLConnection) urlConnection).setDoInput(true);
			((HttpURLConnection) urlConnection).setDoOutput(true);
			((HttpURLConnection) urlConnection).setUseCaches(false);
			((HttpURLConnection) urlConnection).setRequestProperty(
					"Content-Type", "application/x-www-form-urlencoded");

			outStream = new DataOutputStream(
					((HttpURLConnection) urlConnection).getOutputStream());
		}

		outStream.writeBytes(requestTxt.toString());
		outStream.flush();
		outStream.close();
		// Nulling the stream after closing it keeps the finally block from closing it a second
		// time.
		outStream = null;
		// For HTTP error statuses this call throws IOException, which checkTransactionStatus turns
		// into false.
		inputStream = urlConnection.getInputStream();

		BufferedReader rd = new BufferedReader(new InputStreamReader(
				inputStream));

		String line;
		String response = "";
		// Lines are joined without separators, so line breaks in the reply are dropped.
		while ((line = rd.readLine()) != null) {
			response += line;
		}

		System.out.println("Response : " + response + " :: for ATOM txn ID : "
				+ atomTxID);

		return response.trim();
		} finally {
			// Runs on success and on failure alike, releasing whatever was opened before any
			// exception.
			if (outStream != null) {
				outStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

}
