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
 *
 * Surveys: GetSurveyList.tsv the surveys, GetSurveyQues.tsv their questions (QUESTION_TYPE Text: one
 * choice, M_Text: several; CHOICES a JSON array of CHOICE_ID, CHOICE, IS_CORRECT; IS_RELEASED 0
 * keeps a question back). GetSurveyAction keeps enrolments, SaveSurveyQue the members' answers
 * (one record per member and question, with ATTEMPT and IS_CORRECT). From them GetSurveyList adds
 * the member's ENROLLED and counts, GetSurveyQues / GetSurveyQueDetail the member's ANSWER,
 * IS_ANSWERED, IS_CORRECT, ATTEMPT, and GetSurveySummary the counts, score and credits.
 *
 * Session Q&A: GetQustions.tsv the questions asked in sessions (saved as any record, by
 * QUESTION_ID); GetVoteQuestion.tsv the members' up-votes (VOTING_STATUS 1). GetQustions answers
 * a session's questions with TOTAL_VOTES, the member's own VOTING_STATUS and the asker's name
 * (USER_NAME, none for an anonymous question).
 *
 * Evaluations and polls (Feedback): GetEvalSurvey, GetSessionPollSurvey, GetSurvey hold their
 * questions (read as plain records); SaveSurveyAns keeps the answers and answers RESPONSE
 * "SUCCESS|points", the MARKS of the questions answered for the first time (of a question with a
 * CORRECT_CHOICE, a quiz's, only when answered right). The game zone's quizzes (QuizHome) send
 * ITEM_CODE event/game: their points are added to the member's GamePoints, and QuizValidation
 * refuses a quiz the member has answered. EvalValidation refuses an evaluation or poll the member
 * has answered (or one their own EvalValidation record refuses).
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
        if (req.sp.equals("GetQustions") && !req.method.toLowerCase(Locale.ROOT).startsWith("insertupdate"))
            return sessionQuestions(req);
        switch (req.sp) {
            case "GetVotesList":
                return votesList(req);
            case "GetVoteDetail":
                return voteDetail(req);
            case "SaveVoteQue":
                return saveVote(req);
            case "UpdateVoteStatus":
                return updateVoteStatus(req);
            case "GetSurveyList":
                return surveyList(req);
            case "GetSurveyAction":
                return enrol(req);
            case "GetSurveyQues":
            case "GetSurveyQueDetail":
                return surveyQuestions(req);
            case "GetSurveySummary":
                return surveySummary(req);
            case "SaveSurveyQue":
                return saveSurveyAnswer(req);
            case "SaveSurveyAns":
                return saveFeedback(req);
            case "QuizValidation":
                return quizValidation(req);
            case "EvalValidation":
                return evalValidation(req);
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

    // ---- surveys ----

    private static String surveyList(AppServer.Request req) {
        AppServer.Table surveys = table("GetSurveyList");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> s : surveys.rows)
            if (AppServer.matchesWhere(surveys, s, req.where))
                out.add(surveyRow(s, req.userId));
        return AppServer.xml(out);
    }

    /** The survey with the member's enrolment and counts (as GetSurveySummary counts them). */
    private static Map<String, String> surveyRow(Map<String, String> s, String userId) {
        Map<String, String> row = new LinkedHashMap<String, String>(s);
        String id = AppServer.cellOf(s, "SURVEY_ID");
        Map<String, String> enrolment = enrolment(id, userId);
        row.put("ENROLLED", enrolment == null ? "0" : "1");
        row.put("ENROLLMENT_DATE", enrolment == null ? "" : AppServer.cellOf(enrolment, "ENROLLMENT_DATE"));
        int enrolled = 0;
        for (Map<String, String> e : table("GetSurveyAction").rows)
            if (AppServer.cellOf(e, "SURVEY_ID").equals(id) && AppServer.cellOf(e, "ACTION").equals("1"))
                enrolled++;
        row.put("TOTAL_ENROLLMENTS", String.valueOf(enrolled));
        row.put("IS_EXPIRED", isExpired(s) ? "1" : "0");
        row.putAll(counts(id, userId));
        return row;
    }

    /** Data: SURVEY_ID, USER_ID, ACTION (1 enrols). */
    private static String enrol(AppServer.Request req) {
        Map<String, String> rec = record(req);
        Map<String, String> s = survey(AppServer.cellOf(rec, "SURVEY_ID"));
        String user = req.userId.isEmpty() ? AppServer.cellOf(rec, "USER_ID") : req.userId;
        if (s == null || user.isEmpty())
            return AppServer.error(AppServer.CODE_ERROR, "This survey is no longer available.");
        if (isExpired(s))
            return AppServer.error(AppServer.CODE_ERROR, "This survey has expired.");
        rec.put("USER_ID", user);
        rec.put("ENROLLMENT_DATE", nowGmt());
        AppServer.save(table("GetSurveyAction"), rec);
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ERROR_CODE", AppServer.CODE_OK);
        return AppServer.xml(Collections.singletonList(row));
    }

    /** The released questions of SURVEY_ID (one with QUESTION_ID) with the member's answers; Where on the computed columns. */
    private static String surveyQuestions(AppServer.Request req) {
        Map<String, String> s = survey(req.param("SURVEY_ID"));
        if (s == null)
            return AppServer.error(AppServer.CODE_ERROR, "This survey is no longer available.");
        AppServer.Table view = new AppServer.Table();
        view.columns.addAll(table("GetSurveyQues").columns);
        for (String c : new String[]{"ANSWER", "ANSWER_DATE", "ATTEMPT", "IS_ANSWERED", "IS_CORRECT", "IS_EXPIRED"})
            view.addColumn(c);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> q : released(AppServer.cellOf(s, "SURVEY_ID"))) {
            if (!req.param("QUESTION_ID").isEmpty() && !AppServer.cellOf(q, "QUESTION_ID").equals(req.param("QUESTION_ID")))
                continue;
            Map<String, String> row = new LinkedHashMap<String, String>(q);
            Map<String, String> a = answerOf(q, req.userId);
            row.put("ANSWER", a == null ? "" : AppServer.cellOf(a, "ANSWERS"));
            row.put("ANSWER_DATE", a == null ? "" : AppServer.cellOf(a, "ANSWER_DATE"));
            row.put("ATTEMPT", a == null ? "0" : AppServer.cellOf(a, "ATTEMPT"));
            row.put("IS_ANSWERED", a == null ? "0" : "1");
            row.put("IS_CORRECT", a == null ? "0" : AppServer.cellOf(a, "IS_CORRECT"));
            row.put("IS_EXPIRED", isExpired(s) ? "1" : "0");
            if (AppServer.matchesWhere(view, row, req.where))
                out.add(row);
        }
        boolean desc = req.orderBy.toUpperCase(Locale.ROOT).contains("DESC");
        out.sort((a, b) -> (desc ? -1 : 1) * Double.compare(num(a.get("QUESTION_NUMBER")), num(b.get("QUESTION_NUMBER"))));
        return AppServer.xml(out);
    }

    private static String surveySummary(AppServer.Request req) {
        Map<String, String> s = survey(req.param("SURVEY_ID"));
        if (s == null)
            return AppServer.error(AppServer.CODE_ERROR, "This survey is no longer available.");
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (String c : new String[]{"SURVEY_ID", "TITLE", "MIN_SCORE_REQUIRED", "CERTIFICATE_ENABLED"})
            row.put(c, AppServer.cellOf(s, c));
        row.putAll(counts(AppServer.cellOf(s, "SURVEY_ID"), req.userId));
        return AppServer.xml(Collections.singletonList(row));
    }

    /** Data: SURVEY_ID, USER_ID, QUESTION_ID, ANSWERS (CHOICE_IDs, "|" separated). */
    private static String saveSurveyAnswer(AppServer.Request req) {
        Map<String, String> rec = record(req);
        Map<String, String> s = survey(AppServer.cellOf(rec, "SURVEY_ID"));
        String user = req.userId.isEmpty() ? AppServer.cellOf(rec, "USER_ID") : req.userId;
        Map<String, String> q = null;
        if (s != null)
            for (Map<String, String> one : released(AppServer.cellOf(s, "SURVEY_ID")))
                if (AppServer.cellOf(one, "QUESTION_ID").equals(AppServer.cellOf(rec, "QUESTION_ID")))
                    q = one;
        if (q == null || user.isEmpty() || isExpired(s) || AppServer.cellOf(rec, "ANSWERS").trim().isEmpty()
                || AppServer.cellOf(s, "ENROLLMENT_ENABLED").equals("1") && enrolment(AppServer.cellOf(s, "SURVEY_ID"), user) == null)
            return AppServer.error(AppServer.CODE_ERROR, "The answer was not saved.");
        Map<String, String> before = answerOf(q, user);
        int attempt = before == null ? 1 : (int) num(AppServer.cellOf(before, "ATTEMPT")) + 1;
        int max = (int) num(AppServer.cellOf(q, "MAX_ATTEMPTS"));
        if (before != null && (AppServer.cellOf(before, "IS_CORRECT").equals("1") || max > 0 && attempt > max))
            return AppServer.error(AppServer.CODE_ERROR, "No attempt is left for this question.");
        java.util.Set<String> chosen = new java.util.TreeSet<String>(java.util.Arrays.asList(AppServer.cellOf(rec, "ANSWERS").split("\\|")));
        java.util.Set<String> correct = new java.util.TreeSet<String>();
        Object choices = new AppServer.Json(AppServer.cellOf(q, "CHOICES").isEmpty() ? "[]" : AppServer.cellOf(q, "CHOICES")).value();
        for (Object c : (List<?>) choices)
            if ("1".equals(String.valueOf(((Map<?, ?>) c).get("IS_CORRECT")).replace(".0", "")))
                correct.add(String.valueOf(((Map<?, ?>) c).get("CHOICE_ID")));
        rec.put("USER_ID", user);
        rec.put("ATTEMPT", String.valueOf(attempt));
        rec.put("IS_CORRECT", chosen.equals(correct) ? "1" : "0");
        rec.put("ANSWER_DATE", nowGmt());
        AppServer.save(table("SaveSurveyQue"), rec);
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ERROR_CODE", AppServer.CODE_OK);
        row.put("RESPONSE", "SUCCESS");
        return AppServer.xml(Collections.singletonList(row));
    }

    /** The member's counts over a survey's released questions, from the saved answers. */
    private static Map<String, String> counts(String surveyId, String userId) {
        int total = 0, answered = 0, correct = 0;
        double credit1 = 0, credit2 = 0;
        for (Map<String, String> q : table("GetSurveyQues").rows)
            if (AppServer.cellOf(q, "SURVEY_ID").equals(surveyId))
                total++;
        List<Map<String, String>> released = released(surveyId);
        for (Map<String, String> q : released) {
            Map<String, String> a = answerOf(q, userId);
            if (a == null)
                continue;
            answered++;
            if (AppServer.cellOf(a, "IS_CORRECT").equals("1")) {
                correct++;
                credit1 += Math.max(0, num(AppServer.cellOf(q, "CREDITS")));
                credit2 += Math.max(0, num(AppServer.cellOf(q, "CREDIT2")));
            }
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("TOTAL_QUESTIONS", String.valueOf(total));
        row.put("TOTAL_RELEASED_QUESTIONS", String.valueOf(released.size()));
        row.put("TOTAL_ANSWERED", String.valueOf(answered));
        row.put("TOTAL_UNANSWERED", String.valueOf(released.size() - answered));
        row.put("TOTAL_CORRECT_ANSWERED", String.valueOf(correct));
        row.put("TOTAL_INCORRECT_ANSWERED", String.valueOf(answered - correct));
        row.put("SCORE", String.valueOf(released.isEmpty() ? 0 : Math.round(correct * 100.0 / released.size())));
        row.put("TOTAL_COMPLETION", String.valueOf(released.isEmpty() ? 0 : Math.round(answered * 100.0 / released.size())));
        row.put("TOTAL_CREDIT1", String.format(Locale.US, "%.2f", credit1));
        row.put("TOTAL_CREDIT2", String.format(Locale.US, "%.2f", credit2));
        row.put("TOTAL_CREDITS", String.format(Locale.US, "%.2f", credit1 + credit2));
        return row;
    }

    private static Map<String, String> survey(String surveyId) {
        for (Map<String, String> s : table("GetSurveyList").rows)
            if (!surveyId.isEmpty() && AppServer.cellOf(s, "SURVEY_ID").equals(surveyId))
                return s;
        return null;
    }

    private static List<Map<String, String>> released(String surveyId) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> q : table("GetSurveyQues").rows)
            if (AppServer.cellOf(q, "SURVEY_ID").equals(surveyId) && !AppServer.cellOf(q, "IS_RELEASED").equals("0"))
                out.add(q);
        return out;
    }

    private static Map<String, String> enrolment(String surveyId, String userId) {
        for (Map<String, String> e : table("GetSurveyAction").rows)
            if (!userId.isEmpty() && AppServer.cellOf(e, "SURVEY_ID").equals(surveyId) && AppServer.cellOf(e, "USER_ID").equals(userId)
                    && AppServer.cellOf(e, "ACTION").equals("1"))
                return e;
        return null;
    }

    private static Map<String, String> answerOf(Map<String, String> q, String userId) {
        for (Map<String, String> a : table("SaveSurveyQue").rows)
            if (!userId.isEmpty() && AppServer.cellOf(a, "USER_ID").equals(userId)
                    && AppServer.cellOf(a, "SURVEY_ID").equals(AppServer.cellOf(q, "SURVEY_ID"))
                    && AppServer.cellOf(a, "QUESTION_ID").equals(AppServer.cellOf(q, "QUESTION_ID")))
                return a;
        return null;
    }

    private static boolean isExpired(Map<String, String> s) {
        String end = AppServer.cellOf(s, "END_DATE_GMT");
        return !end.isEmpty() && end.compareTo(nowGmt()) < 0;
    }

    // ---- session Q&A ----

    private static String sessionQuestions(AppServer.Request req) {
        AppServer.Table questions = table("GetQustions");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> q : questions.rows) {
            if (!req.param("MEETING").isEmpty() && !AppServer.cellOf(q, "MEETING").equalsIgnoreCase(req.param("MEETING"))
                    || !req.param("SESSION").isEmpty() && !AppServer.cellOf(q, "SESSION").equalsIgnoreCase(req.param("SESSION"))
                    || !AppServer.matchesWhere(questions, q, req.where))
                continue;
            Map<String, String> row = new LinkedHashMap<String, String>(q);
            int votes = 0;
            boolean mine = false;
            for (Map<String, String> v : table("GetVoteQuestion").rows) {
                if (AppServer.cellOf(v, "QUESTION_ID").equals(AppServer.cellOf(q, "QUESTION_ID")) && AppServer.cellOf(v, "VOTING_STATUS").equals("1")) {
                    votes++;
                    mine |= !req.userId.isEmpty() && AppServer.cellOf(v, "USER_ID").equals(req.userId);
                }
            }
            row.put("TOTAL_VOTES", String.valueOf(votes));
            row.put("VOTING_STATUS", mine ? "1" : "0");
            String name = "";
            if (!AppServer.cellOf(q, "IS_ANONYMOUS").equals("1"))
                for (Map<String, String> u : table("LoginAuth").rows)
                    if (AppServer.cellOf(u, "ID").equals(AppServer.cellOf(q, "ASKED_BY")))
                        name = AppServer.cellOf(u, "FULL_NAME");
            row.put("USER_NAME", name);
            out.add(row);
        }
        return AppServer.xml(out);
    }

    // ---- evaluations and polls ----

    /** Data: ROOT/ITEM records of SURVEY_ID, QUESTION_ID, ID (the member), ITEM_CODE, SUB_CODE, ANSWER. */
    private static String saveFeedback(AppServer.Request req) {
        AppServer.Table answers = table("SaveSurveyAns");
        int points = 0, saved = 0;
        String game = "", user = "";
        java.util.regex.Matcher item = java.util.regex.Pattern.compile("<ITEM>(.*?)</ITEM>", java.util.regex.Pattern.DOTALL).matcher(req.data);
        while (item.find()) {
            Map<String, String> rec = new LinkedHashMap<String, String>();
            java.util.regex.Matcher el = java.util.regex.Pattern.compile("<([A-Za-z_][\\w.-]*)\\s*(/>|>(.*?)</\\1>)", java.util.regex.Pattern.DOTALL).matcher(item.group(1));
            while (el.find())
                rec.put(el.group(1), el.group(3) == null ? "" : el.group(3).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            if (AppServer.cellOf(rec, "ID").isEmpty() || AppServer.cellOf(rec, "ANSWER").isEmpty())
                continue;
            rec.putIfAbsent("SUB_CODE", "");
            boolean first = true;
            for (Map<String, String> a : answers.rows)
                if (AppServer.cellOf(a, "SURVEY_ID").equals(AppServer.cellOf(rec, "SURVEY_ID")) && AppServer.cellOf(a, "QUESTION_ID").equals(AppServer.cellOf(rec, "QUESTION_ID"))
                        && AppServer.cellOf(a, "ID").equals(AppServer.cellOf(rec, "ID")) && AppServer.cellOf(a, "ITEM_CODE").equals(AppServer.cellOf(rec, "ITEM_CODE"))
                        && AppServer.cellOf(a, "SUB_CODE").equals(AppServer.cellOf(rec, "SUB_CODE")))
                    first = false;
            if (first)
                for (String sp : new String[]{"GetEvalSurvey", "GetSessionPollSurvey", "GetSurvey"})
                    for (Map<String, String> q : table(sp).rows)
                        if (AppServer.cellOf(q, "SURVEY_ID").equals(AppServer.cellOf(rec, "SURVEY_ID")) && AppServer.cellOf(q, "QUESTION_ID").equals(AppServer.cellOf(rec, "QUESTION_ID"))
                                && (AppServer.cellOf(q, "CORRECT_CHOICE").isEmpty() || AppServer.cellOf(q, "CORRECT_CHOICE").equals(AppServer.cellOf(rec, "ANSWER"))))
                            points += (int) Math.max(0, num(AppServer.cellOf(q, "MARKS")));
            AppServer.save(answers, rec);
            saved++;
            // a game's quiz sends ITEM_CODE event/game (a session's poll event/session)
            String code = AppServer.cellOf(rec, "ITEM_CODE");
            for (Map<String, String> g : table("GetGames").rows)
                if (code.contains("/") && AppServer.same(AppServer.cellOf(g, "GAME_ID"), code.substring(code.indexOf('/') + 1)))
                    game = AppServer.cellOf(g, "GAME_ID");
            user = AppServer.cellOf(rec, "ID");
        }
        if (saved == 0)
            return AppServer.error(AppServer.CODE_ERROR, "FeedbackFailed");
        // a game's quiz (ITEM_CODE event/game): the points go to the member's points in the game
        if (!game.isEmpty() && points > 0)
            Games.earn(game, user, "Quiz answers", points, "");
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ERROR_CODE", AppServer.CODE_OK);
        row.put("RESPONSE", "SUCCESS|" + points);
        return AppServer.xml(Collections.singletonList(row));
    }

    /**
     * Whether the member may still fill in an evaluation or poll (SURVEY_ID) of the event or of a
     * SESSION: refused (ERROR_MSG SPAPP_EVAL_VALID_ERR for an evaluation, SPAPP_POLL_VALID_ERR for
     * a poll) once their answers to it are kept, or as the member's own EvalValidation record says.
     */
    private static String evalValidation(AppServer.Request req) {
        String meeting = req.param("MEETING"), session = req.param("SESSION"), survey = req.param("SURVEY_ID");
        String item = session.isEmpty() ? meeting : meeting + "/" + session;
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ERROR_CODE", "0");
        row.put("ERROR_MSG", "");
        for (Map<String, String> a : table("SaveSurveyAns").rows)
            if (AppServer.cellOf(a, "SURVEY_ID").equals(survey) && AppServer.cellOf(a, "ID").equals(req.userId) && AppServer.same(AppServer.cellOf(a, "ITEM_CODE"), item)) {
                boolean evaluation = false;
                for (Map<String, String> q : table("GetEvalSurvey").rows)
                    evaluation |= AppServer.cellOf(q, "SURVEY_ID").equals(survey);
                row.put("ERROR_CODE", "1");
                row.put("ERROR_MSG", evaluation ? "SPAPP_EVAL_VALID_ERR" : "SPAPP_POLL_VALID_ERR");
                return AppServer.xml(Collections.singletonList(row));
            }
        for (Map<String, String> r : table("EvalValidation").rows)
            if (AppServer.same(AppServer.cellOf(r, "MEETING"), meeting) && AppServer.cellOf(r, "SESSION").equalsIgnoreCase(session)
                    && AppServer.cellOf(r, "ID").equals(req.userId) && !req.userId.isEmpty()) {
                row.put("ERROR_CODE", AppServer.cellOf(r, "ERROR_CODE"));
                row.put("ERROR_MSG", AppServer.cellOf(r, "ERROR_MSG"));
            }
        return AppServer.xml(Collections.singletonList(row));
    }

    /** ERROR_CODE 0 while the member has sent no answers to the game's quiz; 1 with the message once they have. */
    private static String quizValidation(AppServer.Request req) {
        for (Map<String, String> a : table("SaveSurveyAns").rows)
            if (AppServer.same(AppServer.cellOf(a, "SURVEY_ID"), req.param("QUIZ_ID")) && AppServer.same(AppServer.cellOf(a, "ID"), req.userId)
                    && AppServer.cellOf(a, "ITEM_CODE").endsWith("/" + req.param("GAME_ID")))
                return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ROOT>\n<ITEM><ERROR_CODE>1</ERROR_CODE><ERROR_MSG>You have already taken this quiz.</ERROR_MSG></ITEM>\n</ROOT>";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ROOT>\n<ITEM><ERROR_CODE>0</ERROR_CODE><ERROR_MSG></ERROR_MSG></ITEM>\n</ROOT>";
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
