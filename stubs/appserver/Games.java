/*
 * The stand-in server's game zone and smart scan: answers computed from the records in the data
 * files.
 *
 * Game zone: GamePoints.tsv holds the points members earned in the games (quiz answers add rows,
 * see Polls). GetLeaderboard (and GetLeaderboard_TODAY, today's points only) answers each member's
 * total in the game, highest first, with RANK; GetMyboard the asking member's rows with their RANK.
 *
 * Smart scan: Attendees.tsv holds each event's attendees with the code on their badge and the
 * sessions they are registered for. InsertScanInfoBulk keeps the scans (ScanInfo.tsv) of codes that
 * are an attendee's of that event and refuses the others; ValidateAttendee checks a badge in at a
 * session; GetLeadScan answers a scanner's leads at an event with the attendees' details (QR_ID
 * the scan's ID), and keeps the notes a member writes on their lead.
 */
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Games {

    private Games() {
    }

    /** The answer for one of these methods, or null when the request is not one of them. */
    static String answer(AppServer.Request req) {
        if (req.sp.equalsIgnoreCase("GetLeaderboard") || req.sp.equalsIgnoreCase("GetLeaderboard_TODAY"))
            return AppServer.xml(leaderboard(req.param("GAME_ID"), req.sp.toUpperCase(Locale.ROOT).endsWith("_TODAY")));
        if (req.sp.equalsIgnoreCase("GetMyboard"))
            return myBoard(req);
        if (req.sp.equalsIgnoreCase("InsertScanInfoBulk"))
            return insertScans(req);
        if (req.sp.equalsIgnoreCase("ValidateAttendee"))
            return validateAttendee(req);
        if (req.sp.equalsIgnoreCase("GetLeadScan") && req.method.toLowerCase(Locale.ROOT).startsWith("insertupdate"))
            return saveNotes(req);
        if (req.sp.equalsIgnoreCase("GetLeadScan"))
            return AppServer.xml(leads(req.param("MEETING"), req.param("USER_ID").isEmpty() ? req.userId : req.param("USER_ID")));
        return null;
    }

    /** Each member's total points in the game (today's only, if asked), highest first, with RANK (equal totals share one). */
    static List<Map<String, String>> leaderboard(String game, boolean today) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
        for (Map<String, String> p : AppServer.rows("GamePoints"))
            if (AppServer.same(AppServer.cellOf(p, "GAME_ID"), game) && (!today || AppServer.cellOf(p, "ACTIVITY_DATE_GMT").startsWith(day)))
                totals.merge(AppServer.cellOf(p, "USER_ID"), AppServer.toInt(AppServer.cellOf(p, "POINTS")), Integer::sum);
        List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(totals.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        int rank = 0, last = Integer.MIN_VALUE;
        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Integer> e = sorted.get(i);
            if (e.getValue() != last)
                rank = i + 1;
            last = e.getValue();
            Map<String, String> member = new LinkedHashMap<String, String>();
            for (Map<String, String> u : AppServer.rows("LoginAuth"))
                if (AppServer.same(AppServer.cellOf(u, "ID"), e.getKey()))
                    member = u;
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("ID", e.getKey());
            row.put("FIRST_NAME", AppServer.cellOf(member, "FIRST_NAME"));
            row.put("LAST_NAME", AppServer.cellOf(member, "LAST_NAME"));
            row.put("USER_PICTURE", AppServer.cellOf(member, "PICTURE"));
            row.put("POINTS", String.valueOf(e.getValue()));
            row.put("RANK", String.valueOf(rank));
            out.add(row);
        }
        return out;
    }

    /** The asking member's points in the game, each row with their RANK on the leaderboard. */
    private static String myBoard(AppServer.Request req) {
        String game = req.param("GAME_ID"), rank = "";
        for (Map<String, String> r : leaderboard(game, false))
            if (AppServer.same(r.get("ID"), req.userId))
                rank = r.get("RANK");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : AppServer.rows("GamePoints"))
            if (AppServer.same(AppServer.cellOf(p, "GAME_ID"), game) && !req.userId.isEmpty() && AppServer.same(AppServer.cellOf(p, "USER_ID"), req.userId)) {
                Map<String, String> row = new LinkedHashMap<String, String>(p);
                row.put("RANK", rank);
                out.add(row);
            }
        return AppServer.xml(out);
    }

    // ---- smart scan ----

    private static Map<String, String> attendee(String meeting, String code) {
        for (Map<String, String> a : AppServer.rows("Attendees"))
            if (AppServer.same(AppServer.cellOf(a, "MEETING"), meeting) && AppServer.same(AppServer.cellOf(a, "BADGE_CODE"), code.trim()))
                return a;
        return null;
    }

    /** Stores each scan (SCAN_DATA: XML of DIS_SCAN_BULK) whose code is an attendee's badge of that event; any other code is refused (01). */
    private static String insertScans(AppServer.Request req) {
        String data = req.param("SCAN_DATA").isEmpty() ? req.data : req.param("SCAN_DATA");
        Matcher item = Pattern.compile("<DIS_SCAN_BULK>(.*?)</DIS_SCAN_BULK>", Pattern.DOTALL).matcher(data);
        AppServer.Table scans = AppServer.tables.get("ScanInfo");
        String refused = "";
        int saved = 0;
        while (item.find()) {
            Map<String, String> rec = new LinkedHashMap<String, String>();
            Matcher el = Pattern.compile("<([A-Za-z_][\\w.-]*)\\s*(/>|>(.*?)</\\1>)", Pattern.DOTALL).matcher(item.group(1));
            while (el.find())
                rec.put(el.group(1), el.group(3) == null ? "" : AppServer.unescapeXml(el.group(3)));
            if (attendee(AppServer.cellOf(rec, "ITEM_CODE"), AppServer.cellOf(rec, "QR_TEXT")) == null) {
                refused = AppServer.cellOf(rec, "QR_TEXT");
                continue;
            }
            if (scans != null) {
                AppServer.save(scans, rec);
                saved++;
            }
        }
        if (!refused.isEmpty() && saved == 0)
            return AppServer.error(AppServer.CODE_ERROR, "This badge is not an attendee's of this event.");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ROOT>\n<ITEM><ERROR_CODE>" + AppServer.CODE_OK + "</ERROR_CODE><RESPONSE>Success</RESPONSE></ITEM>\n</ROOT>";
    }

    /** Session check-in: MESSAGE SUCCESS for an attendee registered for the session; ERROR_CODE 1 for a code that is no attendee's. */
    private static String validateAttendee(AppServer.Request req) {
        Map<String, String> a = attendee(req.param("MEETING"), req.param("QR_TEXT"));
        String code = a == null ? "1" : "0";
        String message = a == null ? "This badge is not an attendee's of this event."
                : Arrays.asList(AppServer.cellOf(a, "SESSIONS").split(",")).contains(req.param("SESSION")) ? "SUCCESS"
                : "This attendee is not registered for this session. Check in anyway?";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ROOT>\n<ITEM><ERROR_CODE>" + code + "</ERROR_CODE><MESSAGE>" + AppServer.escapeXml(message) + "</MESSAGE></ITEM>\n</ROOT>";
    }

    /** The scanner's leads at the event: each attendee whose badge they scanned, with the scan's time and notes. */
    static List<Map<String, String>> leads(String meeting, String scanner) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> s : AppServer.rows("ScanInfo")) {
            Map<String, String> a = attendee(AppServer.cellOf(s, "ITEM_CODE"), AppServer.cellOf(s, "QR_TEXT"));
            if (a == null || !AppServer.same(AppServer.cellOf(s, "ITEM_CODE"), meeting) || !AppServer.same(AppServer.cellOf(s, "SCANNER_ID"), scanner))
                continue;
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("QR_ID", AppServer.cellOf(s, "ID"));
            row.put("ID", AppServer.cellOf(s, "ID"));
            for (String c : new String[]{"USER_ID", "FULL_NAME", "COMPANY", "EMAIL", "WORK_PHONE", "FULL_ADDRESS"})
                row.put(c, AppServer.cellOf(a, c));
            row.put("QR_TEXT", AppServer.cellOf(s, "QR_TEXT"));
            row.put("NOTES", AppServer.cellOf(s, "UD_FIELD1"));
            row.put("SCAN_TIME", AppServer.cellOf(s, "GMT_DATE"));
            row.put("SCAN_BY", scanner);
            for (Map<String, String> u : AppServer.rows("LoginAuth"))
                if (AppServer.same(AppServer.cellOf(u, "ID"), scanner))
                    row.put("RECEIVER_NAME", AppServer.cellOf(u, "FULL_NAME"));
            out.add(row);
        }
        return out;
    }

    /** A lead's notes (Data: LEAD_ID, NOTES) kept on the member's own scan; answers the lead with them. */
    private static String saveNotes(AppServer.Request req) {
        Map<String, String> rec = Polls.record(req);
        for (Map<String, String> s : AppServer.rows("ScanInfo"))
            if (AppServer.same(AppServer.cellOf(s, "ID"), AppServer.cellOf(rec, "LEAD_ID")) && AppServer.same(AppServer.cellOf(s, "SCANNER_ID"), req.userId)) {
                s.put("UD_FIELD1", AppServer.cellOf(rec, "NOTES"));
                List<Map<String, String>> out = new ArrayList<Map<String, String>>();
                for (Map<String, String> lead : leads(AppServer.cellOf(s, "ITEM_CODE"), req.userId))
                    if (AppServer.same(lead.get("QR_ID"), AppServer.cellOf(s, "ID")))
                        out.add(lead);
                return AppServer.xml(out);
            }
        return AppServer.error(AppServer.CODE_ERROR, "This lead is not one of your scans.");
    }
}
