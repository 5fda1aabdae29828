/*
 * Stand-in for the outside card gateway (BLUEPAY payments), served by the stand-in app server
 * under /gateway/. The gateway is a third-party billing service and is not rebuilt: this only lets
 * the app's InternetCall/BluePayHelper run. It takes the form BluePayHelper.doPost sends
 * (ACCOUNT_ID, MODE, TRANS_TYPE, the card fields, amount, HASH) and checks HASH, the HMAC-SHA256
 * (hex) of ACCOUNT_ID + TRANS_TYPE + amount + MODE, against the secret of that merchant account in
 * the demo records (an event's PAYMENT_ACCOUNT_NO / PAYMENT_SECRETE_KEY, a billing cycle's
 * ACCOUNT_NO / SECRETE_KEY). It answers form-encoded as the helper reads it: STATUS E for a bad
 * hash or an unknown account, STATUS 0 (declined) for every payment unless a test has called
 * AppServer.approvePayments for its run, then STATUS 1 with a TRANS_ID and AUTH_CODE. An order the
 * app then saves as COMPLETED with an approved TRANS_ID registers its member in its event.
 */
package appserver;

import static appserver.AppServer.str;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Gateway {

    static final String PATH = "/gateway/";
    /** The transaction ids approved in this run of the server. */
    static final Set<String> approved = new HashSet<String>();

    private Gateway() {
    }

    /** The answer to one posted payment form. */
    static String answer(String body, boolean approve) {
        Map<String, String> form = AppServer.form(body);
        String account = str(form.get("ACCOUNT_ID")), secret = secret(account);
        if (secret.isEmpty() || !seal(secret, account + str(form.get("TRANS_TYPE")) + str(form.get("amount")) + str(form.get("MODE"))).equals(str(form.get("HASH"))))
            return "STATUS=E&MESSAGE=Invalid+hash";
        if (!approve)
            return "STATUS=0&MESSAGE=Declined";
        String id = "TEST" + (100001 + approved.size());
        approved.add(id);
        return "STATUS=1&TRANS_ID=" + id + "&AUTH_CODE=A" + id.substring(4) + "&MESSAGE=Approved";
    }

    /** The secret of this merchant account in the demo event and billing cycle records ("" if none). */
    private static String secret(String account) {
        String[][] where = {{"GetEvents", "PAYMENT_ACCOUNT_NO", "PAYMENT_SECRETE_KEY"}, {"GetBillingCycle", "ACCOUNT_NO", "SECRETE_KEY"}};
        for (String[] w : where) {
            for (Map<String, String> row : AppServer.rows(w[0]))
                if (!account.isEmpty() && account.equals(AppServer.cellOf(row, w[1])) && !AppServer.cellOf(row, w[2]).isEmpty())
                    return AppServer.cellOf(row, w[2]);
        }
        return "";
    }

    /** An event order saved as COMPLETED (GetUserCart) whose API_TRAN_ID ("TRANS_ID|AUTH_CODE") this gateway approved registers its member (ID) in its event (MEETING). */
    static void saved(AppServer.Request req) {
        for (Map<String, String> item : AppServer.items(req.data))
            if (AppServer.cellOf(item, "ORDER_STATUS").equals("COMPLETED") && approved.contains(AppServer.cellOf(item, "API_TRAN_ID").split("\\|")[0]))
                AppServer.register(AppServer.cellOf(item, "MEETING"), AppServer.cellOf(item, "ID"));
    }

    private static String seal(String secret, String data) {
        StringBuilder hex = new StringBuilder();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return hex.toString();
    }
}
