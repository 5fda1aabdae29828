/*
 * The stand-in server's surveys and votes: answers that depend on the signed-in member (UserID
 * header) and on the answers saved so far, computed from the records in the data files.
 *
 * Votes: GetVotesList.tsv holds the vote questions (CHOICE_IDS / CHOICE_VALUES "|" separated;
 * ADMIN_IDS the members who may open and close them, never sent). GetVotesList answers them with
 * IS_ADMIN and IS_SUBMITTED for the member, ROW_NUM and TOTAL_COUNT; GetVoteDetail one question
 * with the member's ANSWER; SaveVoteQue keeps a member's vote (refused once the question is
 * closed, unpublished or past its last date); UpdateVoteStatus opens or closes a question (admins
 * only).
 */
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Polls {

    private Polls() {
    }

    /** The answer for one of these methods, or null when the request is not one of them. */
    static String answer(AppServer.Request req) {
        switch (req.sp) {
            case "GetVotesList":
                return votesList(req);
            case "GetVoteDetail":
                return voteDetail(req);
            case "SaveVoteQue":
                return saveVote(req);
            case "UpdateVoteStatus":
                return updateVoteStatus(req);
            default:
                return null;
        }
    }

    // ---- votes ----

    private static String votesList(AppServer.Request req) {
        AppServer.Table questions = table("GetVotesList");
        AppServer.Table view = new AppServer.Table();
        view.columns.addAll(questions.columns);
        view.addColumn("IS_ADMIN");
        view.addColumn("IS_SUBMITTED");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> q : questions.rows) {
            Map<String, String> row = voteRow(q, req.userId);
            row.put("IS_SUBMITTED", myVote(q, req.userId) == null ? "0" : "1");
            if (AppServer.matchesWhere(view, row, req.where))
                out.add(row);
        }
        out.sort((a, b) -> Double.compare(num(a.get("QUESTION_NUM")), num(b.get("QUESTION_NUM"))));
        for (int i = 0; i < out.size(); i++) {
            out.get(i).put("ROW_NUM", String.valueOf(i + 1));
            out.get(i).put("TOTAL_COUNT", String.valueOf(out.size()));
        }
        return AppServer.xml(page(out, req));
    }

    private static String voteDetail(AppServer.Request req) {
        Map<String, String> q = voteQuestion(req.param("SURVEY_ID"), req.param("QUESTION_ID"));
        if (q == null)
            return AppServer.error(AppServer.CODE_ERROR, "This question is no longer available.");
        Map<String, String> row = voteRow(q, req.userId);
        Map<String, String> mine = myVote(q, req.userId);
        row.put("ANSWER", mine == null ? "" : AppServer.cellOf(mine, "ANSWERS"));
        return AppServer.xml(Collections.singletonList(row));
    }

    /** Data: SURVEY_ID, USER_ID, QUESTION_ID, ANSWERS (the chosen CHOICE_ID). */
    private static String saveVote(AppServer.Request req) {
        Map<String, String> rec = record(req);
        Map<String, String> q = voteQuestion(AppServer.cellOf(rec, "SURVEY_ID"), AppServer.cellOf(rec, "QUESTION_ID"));
        String user = req.userId.isEmpty() ? AppServer.cellOf(rec, "USER_ID") : req.userId;
        if (q == null || user.isEmpty())
            return AppServer.error(AppServer.CODE_ERROR, "APP_Something_Wrong");
        if (!isOpen(q))
            return AppServer.error(AppServer.CODE_ERROR, "APP_Voting_close");
        if (!("|" + AppServer.cellOf(q, "CHOICE_IDS") + "|").contains("|" + AppServer.cellOf(rec, "ANSWERS") + "|") || AppServer.cellOf(rec, "ANSWERS").isEmpty())
            return AppServer.error(AppServer.CODE_ERROR, "APP_Error_Voting");
        rec.put("USER_ID", user);
        AppServer.save(table("SaveVoteQue"), rec);
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ERROR_CODE", AppServer.CODE_OK);
        row.put("RESPONSE", "SUCCESS");
        return AppServer.xml(Collections.singletonList(row));
    }

    /** Data: SURVEY_ID, QUESTION_ID, IS_OPEN (1 opens and publishes the question, 0 closes it). */
    private static String updateVoteStatus(AppServer.Request req) {
        Map<String, String> rec = record(req);
        Map<String, String> q = voteQuestion(AppServer.cellOf(rec, "SURVEY_ID"), AppServer.cellOf(rec, "QUESTION_ID"));
        if (q == null || !isAdmin(q, req.userId))
            return AppServer.error(AppServer.CODE_ERROR, "Only the vote's administrators may open or close it.");
        boolean open = AppServer.cellOf(rec, "IS_OPEN").equals("1");
        q.put("IS_CLOSED", open ? "0" : "1");
        if (open)
            q.put("IS_PUBLISHED", "1");
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ERROR_CODE", AppServer.CODE_OK);
        row.put("ERROR_CODE_TEXT", "success");
        row.put("IS_CLOSED", q.get("IS_CLOSED"));
        return AppServer.xml(Collections.singletonList(row));
    }

    private static Map<String, String> voteQuestion(String surveyId, String questionId) {
        for (Map<String, String> q : table("GetVotesList").rows)
            if (AppServer.cellOf(q, "SURVEY_ID").equals(surveyId) && AppServer.cellOf(q, "QUESTION_ID").equals(questionId))
                return q;
        return null;
    }

    private static Map<String, String> voteRow(Map<String, String> q, String userId) {
        Map<String, String> row = new LinkedHashMap<String, String>(q);
        row.keySet().removeAll(table("GetVotesList").hidden);
        row.put("IS_ADMIN", isAdmin(q, userId) ? "1" : "0");
        return row;
    }

    private static Map<String, String> myVote(Map<String, String> q, String userId) {
        for (Map<String, String> v : table("SaveVoteQue").rows)
            if (!userId.isEmpty() && AppServer.cellOf(v, "USER_ID").equals(userId)
                    && AppServer.cellOf(v, "SURVEY_ID").equals(AppServer.cellOf(q, "SURVEY_ID"))
                    && AppServer.cellOf(v, "QUESTION_ID").equals(AppServer.cellOf(q, "QUESTION_ID")))
                return v;
        return null;
    }

    private static boolean isAdmin(Map<String, String> q, String userId) {
        return !userId.isEmpty() && ("," + AppServer.cellOf(q, "ADMIN_IDS").replace(" ", "") + ",").contains("," + userId + ",");
    }

    /** Published, not closed and not past its last date (GMT). */
    private static boolean isOpen(Map<String, String> q) {
        if (!AppServer.cellOf(q, "IS_PUBLISHED").equals("1") || AppServer.cellOf(q, "IS_CLOSED").equals("1"))
            return false;
        String last = AppServer.cellOf(q, "LAST_DATE_OF_ANSWER_GMT");
        return last.isEmpty() || last.compareTo(nowGmt()) > 0;
    }

    // ---- shared ----

    static AppServer.Table table(String sp) {
        AppServer.Table t = AppServer.tables.get(sp);
        if (t == null) {
            t = new AppServer.Table();
            AppServer.tables.put(sp, t);
        }
        return t;
    }

    /** The one record a save sends in Data (a JSON object), or its named parameters. */
    @SuppressWarnings("unchecked")
    static Map<String, String> record(AppServer.Request req) {
        Map<String, String> rec = new LinkedHashMap<String, String>();
        Object o = req.data.trim().startsWith("{") ? new AppServer.Json(req.data.trim()).value() : req.params;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
            rec.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        return rec;
    }

    static List<Map<String, String>> page(List<Map<String, String>> rows, AppServer.Request req) {
        int page = (int) num(req.pageNo), size = (int) num(req.pageSize);
        if (page <= 0 || size <= 0)
            return rows;
        int from = Math.min((page - 1) * size, rows.size());
        return new ArrayList<Map<String, String>>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String nowGmt() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }
}
