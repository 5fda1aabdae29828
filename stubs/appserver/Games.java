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
 *
 * The game zone's QR challenge sends its scans the same way: a code of the event's games
 * (GameQrCodes.tsv) adds its points to the scanner's GamePoints, once a member, and is answered
 * SUCCESS|points. The photo gallery: PhotoGallery.tsv holds the photos (read as plain records);
 * InsertPhoto keeps a member's uploaded photo with its caption and adds the points of the event's
 * games' PHOTO rules (GetGameRules ACTION).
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
        if (req.sp.equalsIgnoreCase("InsertPhoto"))
            return insertPhoto(req);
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

    /**
     * Stores each scan (SCAN_DATA: XML of DIS_SCAN_BULK) whose code is an attendee's badge of that
     * event; a code of the event's games earns its points once a member; any other code is
     * refused (01).
     */
    private static String insertScans(AppServer.Request req) {
        String data = req.param("SCAN_DATA").isEmpty() ? req.data : req.param("SCAN_DATA");
        Matcher item = Pattern.compile("<DIS_SCAN_BULK>(.*?)</DIS_SCAN_BULK>", Pattern.DOTALL).matcher(data);
        AppServer.Table scans = AppServer.tables.get("ScanInfo");
        String refused = "";
        int saved = 0, points = 0;
        while (item.find()) {
            Map<String, String> rec = new LinkedHashMap<String, String>();
            Matcher el = Pattern.compile("<([A-Za-z_][\\w.-]*)\\s*(/>|>(.*?)</\\1>)", Pattern.DOTALL).matcher(item.group(1));
            while (el.find())
                rec.put(el.group(1), el.group(3) == null ? "" : AppServer.unescapeXml(el.group(3)));
            String meeting = AppServer.cellOf(rec, "ITEM_CODE"), code = AppServer.cellOf(rec, "QR_TEXT"), scanner = AppServer.cellOf(rec, "SCANNER_ID");
            if (attendee(meeting, code) == null) {
                Map<String, String> game = gameCode(meeting, code);
                if (game == null) {
                    refused = "This code is not an attendee's badge nor a game code of this event.";
                } else if (earned(scanner, AppServer.cellOf(game, "QR_CODE"))) {
                    refused = "You have already scanned this code.";
                } else {
                    earn(AppServer.cellOf(game, "GAME_ID"), scanner, AppServer.cellOf(game, "DESCRIPTION"), AppServer.toInt(AppServer.cellOf(game, "POINTS")), AppServer.cellOf(game, "QR_CODE"));
                    points += AppServer.toInt(AppServer.cellOf(game, "POINTS"));
                    saved++;
                }
                continue;
            }
            if (scans != null) {
                AppServer.save(scans, rec);
                saved++;
            }
        }
        if (!refused.isEmpty() && saved == 0)
            return AppServer.error(AppServer.CODE_ERROR, refused);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ROOT>\n<ITEM><ERROR_CODE>" + AppServer.CODE_OK + "</ERROR_CODE><RESPONSE>"
                + (points > 0 ? "SUCCESS|" + points : "Success") + "</RESPONSE></ITEM>\n</ROOT>";
    }

    /** The game code of the event with this text (GameQrCodes), or null. */
    private static Map<String, String> gameCode(String meeting, String code) {
        for (Map<String, String> g : AppServer.rows("GameQrCodes"))
            if (AppServer.same(AppServer.cellOf(g, "MEETING"), meeting) && AppServer.same(AppServer.cellOf(g, "QR_CODE"), code.trim()))
                return g;
        return null;
    }

    /** Whether the member has earned the points of this game code already. */
    private static boolean earned(String user, String code) {
        for (Map<String, String> p : AppServer.rows("GamePoints"))
            if (AppServer.same(AppServer.cellOf(p, "USER_ID"), user) && AppServer.same(AppServer.cellOf(p, "QR_CODE"), code))
                return true;
        return false;
    }

    /** Adds a member's points in a game (GamePoints), with the game code that earned them if any. */
    static void earn(String game, String user, String description, int points, String code) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("GAME_ID", game);
        p.put("USER_ID", user);
        p.put("DESCRIPTION", description);
        p.put("POINTS", String.valueOf(points));
        p.put("ACTIVITY_DATE_GMT", Polls.nowGmt());
        p.put("QR_CODE", code);
        AppServer.save(AppServer.tables.get("GamePoints"), p);
    }

    // ---- photo gallery ----

    /**
     * A member's photo (Data: USER_ID, MODULE_TYPE, MEETING, IMAGE_NAME the uploaded image's
     * address, CAPTION, THUMBNAIL) joins the event's gallery; each game of the event with a PHOTO
     * rule adds its points. Answers RESPONSE SUCCESS|points; without an image or a member, 01.
     */
    private static String insertPhoto(AppServer.Request req) {
        Map<String, String> rec = Polls.record(req);
        String user = AppServer.cellOf(rec, "USER_ID").isEmpty() ? req.userId : AppServer.cellOf(rec, "USER_ID");
        String image = AppServer.cellOf(rec, "IMAGE_NAME"), meeting = AppServer.cellOf(rec, "MEETING");
        if (image.isEmpty() || user.isEmpty())
            return AppServer.error(AppServer.CODE_ERROR, "UploadFail");
        Map<String, String> photo = new LinkedHashMap<String, String>();
        photo.put("MODULE_TYPE", AppServer.cellOf(rec, "MODULE_TYPE"));
        photo.put("MEETING", meeting);
        photo.put("USER_ID", user);
        photo.put("PHOTO_PATH", image);
        photo.put("THUMBNAIL", AppServer.cellOf(rec, "THUMBNAIL").isEmpty() ? image : AppServer.cellOf(rec, "THUMBNAIL"));
        photo.put("CAPTION", AppServer.cellOf(rec, "CAPTION"));
        photo.put("DATE_CREATED", Polls.nowGmt());
        photo.put("TOTAL_LIKES", "0");
        photo.put("IS_LIKED", "0");
        photo.put("TO_DELETE", "0");
        AppServer.save(AppServer.tables.get("PhotoGallery"), photo);
        int points = 0;
        for (Map<String, String> g : AppServer.rows("GetGames"))
            if (AppServer.same(AppServer.cellOf(g, "MEETING"), meeting))
                for (Map<String, String> r : AppServer.rows("GetGameRules"))
                    if (AppServer.same(AppServer.cellOf(r, "GAME_ID"), AppServer.cellOf(g, "GAME_ID")) && AppServer.same(AppServer.cellOf(r, "ACTION"), "PHOTO")) {
                        earn(AppServer.cellOf(g, "GAME_ID"), user, AppServer.cellOf(r, "DESCRIPTION"), AppServer.toInt(AppServer.cellOf(r, "POINTS")), "");
                        points += AppServer.toInt(AppServer.cellOf(r, "POINTS"));
                    }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ERROR_CODE", AppServer.CODE_OK);
        row.put("RESPONSE", "SUCCESS|" + points);
        return AppServer.xml(java.util.Collections.singletonList(row));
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
