/*
 * Sends one card payment to an outside gateway and turns the gateway's form-encoded answer into a
 * map. The constructor stores the merchant account, secret key, mode and transaction type in
 * static fields, and every later doPost call reads them, so a constructor call must come first and
 * the most recent one applies to all callers. doPost merges those fields with the caller's fields
 * and adds a keyed hash built by seal. It then writes the URL-encoded body, reads the reply and
 * splits it with android.net.Uri. Any exception becomes a STATUS "E" result instead of being
 * thrown.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.net.Uri;

import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's client of the outside card gateway used when an event's or a billing cycle's
 * PAYMENT_MERCHANT_NAME is BLUEPAY. The gateway is a third-party billing service and is not part of
 * this project; its address is the setting GATEWAY_URL, which tests point at a local stand-in.
 *
 * The constructor sets the merchant fields for the next payment (account, secret key, mode
 * TEST/LIVE, transaction type such as SALE). doPost sends one card payment as a form-encoded POST:
 * ACCOUNT_ID, MODE, TRANS_TYPE, the caller's fields (name1, addr1, city, state, zip, country,
 * cardNumber, expMonth, expYear, cvv2, amount) and HASH, an HMAC-SHA256 (hex) of
 * ACCOUNT_ID + TRANS_TYPE + amount + MODE with the secret key, so the key itself is never sent.
 * The gateway answers with form-encoded fields; doPost returns them as a map whose STATUS is
 * "1" (approved, with TRANS_ID and AUTH_CODE), "0" (declined) or "E" (error, with MESSAGE). A
 * failed connection or an answer without STATUS gives STATUS "E" with the reason in MESSAGE.
 */
public class BluePayHelper {

    /** Where payments are posted; a setting (tests set a local address). */
    public static String GATEWAY_URL = "https://payments.gateway.example/payment";

    /**
     * Log tag for failures; it is the class's simple name.
     */
    private static final String TAG = BluePayHelper.class.getSimpleName();

    /**
     * These merchant settings are static, so all instances and all doPost calls share the values
     * from the latest constructor call.
     */
    private static String accountId = "";
    private static String secretKey = "";
    private static String mode = "";
    private static String transType = "";

    /**
     * Null arguments are stored as empty strings, so the hash input and the form fields never
     * contain the text "null".
     */
    public BluePayHelper(String accountId, String secretKey, String mode, String transType) {
        BluePayHelper.accountId = accountId == null ? "" : accountId;
        BluePayHelper.secretKey = secretKey == null ? "" : secretKey;
        BluePayHelper.mode = mode == null ? "" : mode;
        BluePayHelper.transType = transType == null ? "" : transType;
    }

    /**
     * Never throws, because every exception is caught and returned as STATUS "E". A null transData
     * also ends there, since putAll fails on it.
     */
    public static Map<String, String> doPost(Map<String, String> transData) {
        Map<String, String> result = new HashMap<>();
        HttpURLConnection connection = null;
        try {
            Map<String, String> fields = new HashMap<>();
            fields.put("ACCOUNT_ID", accountId);
            fields.put("MODE", mode);
            fields.put("TRANS_TYPE", transType);
            // Caller fields are added after the merchant fields, so a caller key with the same
            // name replaces the merchant value in the body.
            fields.putAll(transData);
            // A missing amount joins the hash input as empty text. Example: account "A1", type
            // "SALE", amount "10.00" and mode "TEST" give the signed string "A1SALE10.00TEST".
            String amount = transData.get("amount") == null ? "" : transData.get("amount");
            // HASH is put last, so it replaces any HASH the caller passed.
            fields.put("HASH", seal(accountId + transType + amount + mode));

            StringBuilder body = new StringBuilder();
            // HashMap order is unspecified, so the field order in the body can vary. Each key and
            // value is URL-encoded as UTF-8, and pairs are joined with '&'. Null values are sent
            // as empty.
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }

            // A new connection is opened for each payment. GATEWAY_URL is read at call time, so a
            // changed setting applies from the next call.
            connection = (HttpURLConnection) new URL(GATEWAY_URL).openConnection();
            // Waits up to 30 s to connect and 60 s for the reply. A timeout throws and ends in the
            // catch block below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing and closing the body sends the request; getResponseCode then waits for the
            // gateway's answer.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();

            int code = connection.getResponseCode();
            // For HTTP 400 and above the body is read from the error stream, so an error answer
            // can still carry STATUS and MESSAGE. That stream can be null, hence the check below.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            StringBuilder reply = new StringBuilder();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                // readLine drops line breaks, so a multi-line answer is joined into one string
                // before it is parsed.
                while ((line = reader.readLine()) != null) {
                    reply.append(line);
                }
                reader.close();
            }

            // The answer is form-encoded: STATUS=1&TRANS_ID=...&AUTH_CODE=...&MESSAGE=...
            Uri parsed = Uri.parse("?" + reply.toString().trim());
            // Prefixing "?" turns the body into a query string that Uri can split.
            // getQueryParameter decodes each value and keeps the first one for a repeated name.
            // Example: "STATUS=1&TRANS_ID=7" gives {STATUS=1, TRANS_ID=7}.
            for (String name : parsed.getQueryParameterNames()) {
                result.put(name, parsed.getQueryParameter(name));
            }
            // A reply without STATUS, such as an HTML page, is reported as an error. MESSAGE keeps
            // the gateway's own text if the reply has one; otherwise it holds the code, e.g. "HTTP
            // 502".
            if (!result.containsKey("STATUS")) {
                result.put("STATUS", "E");
                if (!result.containsKey("MESSAGE")) {
                    result.put("MESSAGE", "HTTP " + code);
                }
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
            // Fields parsed before the failure are dropped, so the caller sees only STATUS and
            // MESSAGE.
            result.clear();
            result.put("STATUS", "E");
            result.put("MESSAGE", e.getMessage() == null ? e.toString() : e.getMessage());
        } finally {
            // Runs after both success and failure. The connection is null only when the failure
            // came before openConnection.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Returns the HMAC-SHA256 of data, keyed with the stored secret key, as lowercase hex: 32
     * bytes become 64 characters. A failure here propagates to doPost's catch block.
     */
    private static String seal(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] hash = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // %02x on a byte prints it as unsigned, so -1 becomes "ff" and no minus sign appears.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
