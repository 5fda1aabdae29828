/*
 * The membership cart of the stand-in app service. The app keeps a member's choice of a billing
 * cycle's products on the service by writing it to GetBillingProducts (InsertUpdateRecord: each
 * product of the cycle with its quantity, 0 for one taken out, and its unit price; order status
 * notes without a product). Those writes are kept as the member's MembershipCart records (data file
 * MembershipCart.tsv, whose settings say how). A read of GetBillingProducts gives the cycle's
 * products with the member's cart on them: IS_SELECTED, QUANTITY_ORDERED and the CART_* columns
 * worked out from the member's records of that cycle; products the member never wrote keep what
 * the data proposes.
 */
package appserver;

import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MembershipCart {

    private static final String PRODUCTS = "GetBillingProducts", CART = "MembershipCart";

    private MembershipCart() {
    }

    /** The answer for a read of the products, or null (a write then goes on to be kept as a cart record). */
    static String answer(AppServer.Request req) {
        AppServer.Table cart = AppServer.tables.get(CART);
        if (!req.sp.equalsIgnoreCase(PRODUCTS) || cart == null)
            return null;
        if (req.method.toLowerCase(Locale.ROOT).startsWith("insertupdate")) {
            // kept with the cart's settings (per member, one record a product, notes not kept)
            req.sp = CART;
            return null;
        }
        String user = req.param("USER_ID").isEmpty() ? req.userId : req.param("USER_ID");
        List<Map<String, String>> rows = AppServer.select(req);
        for (Map<String, String> row : rows) {
            for (Map<String, String> rec : cart.rows) {
                if (!AppServer.cellOf(rec, "ID").equalsIgnoreCase(user)
                        || !AppServer.cellOf(rec, "CYCLE_NAME").equalsIgnoreCase(AppServer.cellOf(row, "CYCLE_NAME"))
                        || !AppServer.cellOf(rec, "PRODUCT_CODE").equalsIgnoreCase(AppServer.cellOf(row, "PRODUCT_CODE")))
                    continue;
                int quantity = (int) amount(AppServer.cellOf(rec, "QUANTITY_ORDERED"), 0);
                double price = amount(AppServer.cellOf(rec, "UNIT_PRICE"), amount(AppServer.cellOf(row, "PRICE"), 0));
                row.put("IS_SELECTED", quantity > 0 ? "1" : "0");
                row.put("QUANTITY_ORDERED", String.valueOf(quantity));
                row.put("CART_QUANTITY_ORDERED", String.valueOf(quantity));
                row.put("CART_UNIT_PRICE", String.format(Locale.ROOT, "%.2f", price));
                row.put("CART_EXTENDED_AMOUNT", String.format(Locale.ROOT, "%.2f", Math.max(quantity, 0) * price));
            }
        }
        return AppServer.xml(rows);
    }

    private static double amount(String text, double otherwise) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
