/*
 * Connect's own network of the stand-in app service: members' contacts, connection requests and
 * messages between members (the Mosaic flavour, CONNECT_SOURCE MOSAIC).
 *
 * Records live in AppServer's tables, loaded from the data files like every other method's:
 * ConnectReqSend (one request per sender and receiver, REQUEST_STATUS S sent, A accepted,
 * R ignored), ConnectMessageSend (one message each, STATUS P unread, R read) and LoginAuth (the
 * members). The other networks' methods (CONNECT_SOURCE HL or YM, SPs ending _HL) answer error 22
 * (sign in to that network) unless the member holds a token there (UpdateTokenHL, written by the
 * token sign-in); for a holder its messages (ConnectMessage_SEND_HL: inbox, sent, one message,
 * unread count, send, reply, mark read), contacts (ConnectMyContacts, CONNECT_SOURCE HL) and
 * connection requests (ConnectRequest_UPDATE_HL: received, sent, accept or decline; an accepted one
 * joins both members' contacts) are answered here, the rest by AppServer. A member's own contacts
 * are the members of an accepted request, worked out on
 * each answer, so accepting a request is seen by the next read of the contacts.
 */
package appserver;

import static appserver.AppServer.cellOf;
import static appserver.AppServer.data;
import static appserver.AppServer.now;
import static appserver.AppServer.nextNumber;
import static appserver.AppServer.toInt;
import static appserver.AppServer.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ConnectNet {

    private static final String REQUESTS = "ConnectReqSend", MESSAGES = "ConnectMessageSend", MEMBERS = "LoginAuth";
    /** The other network's messages (written by ConnectMessage_SEND_HL and _REPLY_HL) and its contacts. */
    private static final String HL_MESSAGES = "ConnectMessage_SEND_HL", HL_CONTACTS = "ConnectMyContacts";
    /** The other network's connection requests (answered by ConnectRequest_UPDATE_HL). */
    private static final String HL_REQUESTS = "ConnectRequest_UPDATE_HL";

    private ConnectNet() {
    }

    /** The answer for a Connect network method, or null when the method is none of these (AppServer answers it then). */
    static String answer(AppServer.Request req, Map<String, AppServer.Table> tables) {
        String sp = req.sp;
        boolean read = req.method.equalsIgnoreCase("GetDataConnect"), write = req.method.equalsIgnoreCase("InsertUpdateConnect");
        if (!read && !write)
            return null;
        Map<String, String> data = data(req);
        String source = value(data, "CONNECT_SOURCE");
        // the other networks (HL, YM) answer only a member who holds a token for them (UpdateTokenHL); else 22, sign in there
        if ((!source.isEmpty() && !source.equalsIgnoreCase("MOSAIC")) || sp.toUpperCase(Locale.ROOT).endsWith("_HL"))
            return hasToken(tables, req.userId) ? community(req, tables, data, read) : AppServer.error("22", "Please sign in to the community.");
        if (read && sp.equalsIgnoreCase("ConnectMyContacts"))
            return signedIn(req) ? AppServer.xml(contacts(tables, req.userId)) : AppServer.error("21", "Please sign in again.");
        if (read && sp.equalsIgnoreCase("ConnectReqs"))
            return signedIn(req) ? AppServer.xml(requests(tables, req.userId)) : AppServer.error("21", "Please sign in again.");
        if (read && sp.equalsIgnoreCase("ConnectMessages"))
            return signedIn(req) ? AppServer.xml(messages(tables, req.userId, toInt(value(data, "LAST_ID")))) : AppServer.error("21", "Please sign in again.");
        if (!write)
            return null;
        String user = !value(data, "SENDER_ID").isEmpty() ? value(data, "SENDER_ID") : req.userId;
        if (user.isEmpty())
            return AppServer.error("21", "Please sign in again.");
        if (sp.equalsIgnoreCase(REQUESTS))
            return request(tables, data);
        if (sp.equalsIgnoreCase("ConnectMessageSend"))
            return send(tables, data, user);
        if (sp.equalsIgnoreCase("ConnectMessagesUpdate"))
            return markRead(tables, req.userId, toInt(value(data, "LAST_ID")), value(data, "STATUS"));
        return null;
    }

    private static boolean signedIn(AppServer.Request req) {
        return !req.userId.isEmpty();
    }

    // ---- reading ----

    /**
     * Every other member, IS_MYCONTACT true for those joined to the user by an accepted request;
     * CONNECT_ID and CONNECT_THRO_REQUEST as the member's profile gives them (GetPersonInfo).
     */
    private static List<Map<String, String>> contacts(Map<String, AppServer.Table> tables, String user) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        AppServer.Table members = tables.get(MEMBERS);
        if (members == null)
            return out;
        for (Map<String, String> m : members.rows) {
            String id = cellOf(m, "ID");
            if (id.equals(user))
                continue;
            Map<String, String> request = between(tables, user, id);
            boolean contact = request != null && cellOf(request, "REQUEST_STATUS").equalsIgnoreCase("A");
            Map<String, String> row = member(m);
            row.put("IS_MYCONTACT", contact ? "true" : "false");
            Map<String, String> profile = profile(tables, id);
            row.put("CONNECT_ID", cellOf(profile, "CONNECT_ID"));
            row.put("CONNECT_THRO_REQUEST", cellOf(profile, "CONNECT_THRO_REQUEST"));
            row.put("IS_COMPANY_RECORD", "false");
            out.add(row);
        }
        return out;
    }

    /** Member rows (a forum group's, GetFeedMembers) as the user sees them: IS_MYCONTACT and REQUEST_STATUS from the request between the two. */
    static List<Map<String, String>> related(Map<String, AppServer.Table> tables, List<Map<String, String>> rows, String user) {
        for (Map<String, String> row : rows) {
            Map<String, String> request = between(tables, user, cellOf(row, "ID"));
            String status = request == null ? "" : cellOf(request, "REQUEST_STATUS");
            row.put("IS_MYCONTACT", status.equalsIgnoreCase("A") ? "1" : "0");
            row.put("REQUEST_STATUS", status);
        }
        return rows;
    }

    /** The requests the user sent or received, each with the other member's name and picture. */
    private static List<Map<String, String>> requests(Map<String, AppServer.Table> tables, String user) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        AppServer.Table t = tables.get(REQUESTS);
        if (t == null)
            return out;
        for (Map<String, String> r : t.rows) {
            String sender = cellOf(r, "SENDER_ID"), receiver = cellOf(r, "RECEIVER_ID");
            if (!sender.equals(user) && !receiver.equals(user))
                continue;
            Map<String, String> other = memberRecord(tables, sender.equals(user) ? receiver : sender);
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("SENDERID", sender);
            row.put("RECEIVERID", receiver);
            row.put("MEETING", cellOf(r, "MEETING"));
            row.put("MEETING_CODE", cellOf(r, "MEETING"));
            row.put("REQUEST_STATUS", cellOf(r, "REQUEST_STATUS"));
            row.put("REQUEST_DATE", cellOf(r, "LAST_UPDATED"));
            row.put("REQUEST_DATE_FULL", cellOf(r, "LAST_UPDATED"));
            row.put("FULL_NAME", other == null ? "" : fullName(other));
            row.put("PICTURE", other == null ? "" : cellOf(other, "PICTURE"));
            row.put("TO_DELETE", "0");
            row.put("LAST_UPDATED", cellOf(r, "LAST_UPDATED"));
            out.add(row);
        }
        return out;
    }

    /** The user's messages sent or received after lastId, USERID and the names being the other member's. */
    private static List<Map<String, String>> messages(Map<String, AppServer.Table> tables, String user, int lastId) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        AppServer.Table t = tables.get(MESSAGES);
        if (t == null)
            return out;
        for (Map<String, String> r : t.rows) {
            String sender = cellOf(r, "SENDER_ID"), receiver = cellOf(r, "RECEIVER_ID");
            if ((!sender.equals(user) && !receiver.equals(user)) || toInt(cellOf(r, "ID")) <= lastId)
                continue;
            String otherId = sender.equals(user) ? receiver : sender;
            Map<String, String> other = memberRecord(tables, otherId);
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("MESSAGE_ID", cellOf(r, "ID"));
            row.put("SENDERID", sender);
            row.put("RECEIVERID", receiver);
            row.put("USERID", otherId);
            row.put("FULL_NAME", other == null ? "" : fullName(other));
            row.put("CONNECT_NAME", other == null ? "" : fullName(other));
            row.put("FIRST_NAME", other == null ? "" : cellOf(other, "FIRST_NAME"));
            row.put("LAST_NAME", other == null ? "" : cellOf(other, "LAST_NAME"));
            row.put("PICTURE", other == null ? "" : cellOf(other, "PICTURE"));
            row.put("MESSAGE", cellOf(r, "MESSAGE"));
            row.put("IS_ENCRYPTED", cellOf(r, "IS_ENCRYPTED"));
            row.put("MESSAGE_TYPE", cellOf(r, "MESSAGE_TYPE"));
            row.put("STATUS", cellOf(r, "STATUS"));
            row.put("SENT_DATE", cellOf(r, "SENT_DATE"));
            row.put("MEETING", cellOf(r, "MEETING"));
            row.put("MEETING_CODE", cellOf(r, "MEETING"));
            out.add(row);
        }
        return out;
    }

    // ---- writing ----

    /** A request sent (S), seen (P), or answered by its receiver (A accepted, R ignored): one record per pair. */
    private static String request(Map<String, AppServer.Table> tables, Map<String, String> data) {
        String sender = value(data, "SENDER_ID"), receiver = value(data, "RECEIVER_ID"), status = value(data, "REQUEST_STATUS");
        if (memberRecord(tables, receiver) == null || memberRecord(tables, sender) == null)
            return AppServer.error(AppServer.CODE_ERROR, "This member cannot be found.");
        AppServer.Table t = table(tables, REQUESTS, "SENDER_ID", "RECEIVER_ID", "MEETING", "REQUEST_STATUS", "CONNECT_SOURCE", "LAST_UPDATED");
        // P: the receiver has seen the request (its status stays as it is)
        if (status.equalsIgnoreCase("P")) {
            Map<String, String> seen = find(t, sender, receiver);
            if (seen == null)
                return AppServer.error(AppServer.CODE_ERROR, "This request cannot be found.");
            seen.put("SEEN", "1");
            return ok("");
        }
        // an answer to a request is stored on the request the other member sent
        Map<String, String> row = find(t, receiver, sender);
        if (row == null || status.equalsIgnoreCase("S"))
            row = find(t, sender, receiver);
        if (row == null) {
            row = new LinkedHashMap<String, String>();
            row.put("SENDER_ID", sender);
            row.put("RECEIVER_ID", receiver);
            t.rows.add(row);
        }
        row.put("MEETING", value(data, "MEETING"));
        row.put("REQUEST_STATUS", status);
        row.put("CONNECT_SOURCE", "MOSAIC");
        row.put("LAST_UPDATED", now().replace('T', ' '));
        return ok("");
    }

    private static String send(Map<String, AppServer.Table> tables, Map<String, String> data, String user) {
        if (value(data, "MESSAGE").isEmpty())
            return AppServer.error(AppServer.CODE_ERROR, "Please enter a message.");
        if (memberRecord(tables, value(data, "RECEIVER_ID")) == null)
            return AppServer.error(AppServer.CODE_ERROR, "This member cannot be found.");
        AppServer.Table t = table(tables, MESSAGES, "ID", "SENDER_ID", "RECEIVER_ID", "MESSAGE", "IS_ENCRYPTED", "MESSAGE_TYPE", "STATUS", "SENT_DATE", "MEETING");
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ID", String.valueOf(nextNumber(t, "ID")));
        row.put("SENDER_ID", user);
        row.put("RECEIVER_ID", value(data, "RECEIVER_ID"));
        // the app sends the text in Base64
        row.put("MESSAGE", value(data, "MESSAGE"));
        row.put("IS_ENCRYPTED", "1");
        row.put("MESSAGE_TYPE", "");
        row.put("STATUS", value(data, "STATUS").isEmpty() ? "P" : value(data, "STATUS"));
        row.put("SENT_DATE", now());
        row.put("MEETING", value(data, "MEETING"));
        t.rows.add(row);
        return ok(cellOf(row, "ID"));
    }

    /** The messages the user received up to lastId take the status (R read). */
    private static String markRead(Map<String, AppServer.Table> tables, String user, int lastId, String status) {
        AppServer.Table t = tables.get(MESSAGES);
        if (t != null)
            for (Map<String, String> r : t.rows)
                if (cellOf(r, "RECEIVER_ID").equals(user) && toInt(cellOf(r, "ID")) <= lastId)
                    r.put("STATUS", status);
        return ok("");
    }

    // ---- the other network (HL), for a member holding its token ----

    /** Its messages (inbox, sent, unread count, send, reply, mark read) and contacts; null for the rest (AppServer answers them). */
    private static String community(AppServer.Request req, Map<String, AppServer.Table> tables, Map<String, String> data, boolean read) {
        String sp = req.sp, user = req.userId;
        if (read && (sp.equalsIgnoreCase("ConnectMessages_INBOX_HL") || sp.equalsIgnoreCase("ConnectMessages_SENT_HL")))
            return AppServer.xml(folder(tables, user, sp.equalsIgnoreCase("ConnectMessages_INBOX_HL"), toInt(req.pageNo), toInt(req.pageSize)));
        if (read && sp.equalsIgnoreCase("ConnectMessage_UNREAD_COUNT_HL")) {
            int unread = 0;
            for (Map<String, String> m : rows(tables, HL_MESSAGES))
                if (cellOf(m, "RECEIVER_ID").equals(user) && !cellOf(m, "IS_READ").equals("1"))
                    unread++;
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("MESSAGE_COUNT", String.valueOf(unread));
            return AppServer.xml(java.util.Collections.singletonList(row));
        }
        if (read && sp.equalsIgnoreCase("ConnectMyContacts")) {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : rows(tables, HL_CONTACTS)) {
                Map<String, String> m = cellOf(c, "USER_ID").equals(user) ? memberRecord(tables, cellOf(c, "CONTACT_ID")) : null;
                if (m == null)
                    continue;
                Map<String, String> row = member(m);
                row.put("EMAIL", cellOf(m, "EMAIL"));
                row.put("IS_MYCONTACT", "true");
                row.put("CONNECT_ID", cellOf(m, "ID"));
                out.add(row);
            }
            return AppServer.xml(out);
        }
        if (read && sp.equalsIgnoreCase("ConnectMessage_DETAIL")) {
            // one of the member's messages, received (IS_INBOX 1) or sent
            Map<String, String> m = message(tables, value(data, "MESSAGE_KEY"));
            if (m == null || !cellOf(m, value(data, "IS_INBOX").equals("1") ? "RECEIVER_ID" : "SENDER_ID").equals(user))
                return AppServer.error(AppServer.CODE_ERROR, "This message cannot be found.");
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (String c : new String[]{"MESSAGE_KEY", "SUBJECT", "MESSAGE", "SENT_ON"})
                row.put(c, cellOf(m, c));
            row.put("SENDERID", cellOf(m, "SENDER_ID"));
            return AppServer.xml(java.util.Collections.singletonList(row));
        }
        if (read && (sp.equalsIgnoreCase("ConnectRequest_RECEIVED_HL") || sp.equalsIgnoreCase("ConnectRequest_SENT_HL")))
            return AppServer.xml(pendingRequests(tables, user, sp.equalsIgnoreCase("ConnectRequest_RECEIVED_HL")));
        if (read)
            return null;
        if (sp.equalsIgnoreCase("ConnectRequest_UPDATE_HL"))
            return answerRequest(tables, user, data);
        if (sp.equalsIgnoreCase("ConnectMessage_MARK_READ_HL")) {
            Map<String, String> m = message(tables, value(data, "MESSAGE_KEY"));
            if (m == null || !cellOf(m, "RECEIVER_ID").equals(user))
                return AppServer.error(AppServer.CODE_ERROR, "This message cannot be found.");
            m.put("IS_READ", "1");
            return ok(value(data, "MESSAGE_KEY"));
        }
        if (!sp.equalsIgnoreCase("ConnectMessage_SEND_HL") && !sp.equalsIgnoreCase("ConnectMessage_REPLY_HL"))
            return null;
        if (value(data, "SUBJECT").isEmpty() || value(data, "MESSAGE").isEmpty())
            return AppServer.error(AppServer.CODE_ERROR, "Please enter a subject and a message.");
        String receiver = value(data, "RECEIVER_ID");
        if (sp.equalsIgnoreCase("ConnectMessage_REPLY_HL") && !value(data, "MESSAGE_KEY").isEmpty()) {
            // a reply goes to the sender of a message the member received (YM names that sender as RECEIVER_ID instead)
            Map<String, String> original = message(tables, value(data, "MESSAGE_KEY"));
            receiver = original != null && cellOf(original, "RECEIVER_ID").equals(user) ? cellOf(original, "SENDER_ID") : "";
        }
        if (memberRecord(tables, receiver) == null)
            return AppServer.error(AppServer.CODE_ERROR, "This member cannot be found.");
        AppServer.Table t = table(tables, HL_MESSAGES, "MESSAGE_KEY", "SENDER_ID", "RECEIVER_ID", "SUBJECT", "MESSAGE", "SENT_ON", "IS_READ");
        String key = String.valueOf(nextNumber(t, "MESSAGE_KEY"));
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("MESSAGE_KEY", key);
        row.put("SENDER_ID", user);
        row.put("RECEIVER_ID", receiver);
        row.put("SUBJECT", value(data, "SUBJECT"));
        row.put("MESSAGE", value(data, "MESSAGE"));
        row.put("SENT_ON", now());
        row.put("IS_READ", "0");
        t.rows.add(row);
        return ok(key);
    }

    /** The member's received (inbox) or sent messages, newest first, one page; the names are the other member's. */
    private static List<Map<String, String>> folder(Map<String, AppServer.Table> tables, String user, boolean inbox, int page, int size) {
        List<Map<String, String>> all = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : rows(tables, HL_MESSAGES)) {
            if (!cellOf(m, inbox ? "RECEIVER_ID" : "SENDER_ID").equals(user))
                continue;
            Map<String, String> other = memberRecord(tables, cellOf(m, inbox ? "SENDER_ID" : "RECEIVER_ID"));
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("MESSAGE_KEY", cellOf(m, "MESSAGE_KEY"));
            row.put("SENT_ON", cellOf(m, "SENT_ON"));
            row.put("SUBJECT", cellOf(m, "SUBJECT"));
            row.put("MESSAGE", cellOf(m, "MESSAGE"));
            row.put("SENDERID", cellOf(m, "SENDER_ID"));
            row.put("FIRST_NAME", other == null ? "" : cellOf(other, "FIRST_NAME"));
            row.put("LAST_NAME", other == null ? "" : cellOf(other, "LAST_NAME"));
            row.put("DISPLAY_NAME", other == null ? "" : fullName(other));
            row.put("PICTURE", other == null ? "" : cellOf(other, "PICTURE"));
            row.put("IS_READ", cellOf(m, "IS_READ").equals("1") || !inbox ? "true" : "false");
            row.put("IS_IN_SENT_BOX", inbox ? "false" : "true");
            all.add(row);
        }
        all.sort((a, b) -> b.get("SENT_ON").compareTo(a.get("SENT_ON")));
        return AppServer.page(all, String.valueOf(Math.max(page, 1)), String.valueOf(size));
    }

    /** The member's pending requests received (with Accept and Decline) or sent, each with the other member's name and picture. */
    private static List<Map<String, String>> pendingRequests(Map<String, AppServer.Table> tables, String user, boolean received) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : rows(tables, HL_REQUESTS)) {
            if (!cellOf(r, received ? "RECEIVER_ID" : "SENDER_ID").equals(user) || !cellOf(r, "REQUEST_STATUS").equalsIgnoreCase("S"))
                continue;
            Map<String, String> other = memberRecord(tables, cellOf(r, received ? "SENDER_ID" : "RECEIVER_ID"));
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("FRIEND_REQUEST_RECORD_KEY", cellOf(r, "REQUEST_KEY"));
            row.put("SENDERID", cellOf(r, "SENDER_ID"));
            row.put("RECEIVERID", cellOf(r, "RECEIVER_ID"));
            row.put("FULL_NAME", other == null ? "" : fullName(other));
            row.put("PICTURE", other == null ? "" : cellOf(other, "PICTURE"));
            row.put("LAST_UPDATED", cellOf(r, "LAST_UPDATED"));
            out.add(row);
        }
        return out;
    }

    /** A received request accepted (A: both members become contacts) or declined (R), named by its key (HL) or its sender (YM, CONTACT_ID). */
    private static String answerRequest(Map<String, AppServer.Table> tables, String user, Map<String, String> data) {
        String key = value(data, "REQUEST_KEY"), sender = value(data, "CONTACT_ID"), status = value(data, "REQUEST_STATUS");
        Map<String, String> request = null;
        for (Map<String, String> r : rows(tables, HL_REQUESTS))
            if (cellOf(r, "RECEIVER_ID").equals(user) && cellOf(r, "REQUEST_STATUS").equalsIgnoreCase("S")
                    && (!key.isEmpty() ? cellOf(r, "REQUEST_KEY").equals(key) : !sender.isEmpty() && cellOf(r, "SENDER_ID").equals(sender)))
                request = r;
        if (request == null)
            return AppServer.error(AppServer.CODE_ERROR, "This request cannot be found.");
        if (!status.equalsIgnoreCase("A") && !status.equalsIgnoreCase("R"))
            return AppServer.error(AppServer.CODE_ERROR, "A request is accepted or declined.");
        request.put("REQUEST_STATUS", status.toUpperCase(Locale.ROOT));
        request.put("LAST_UPDATED", now());
        if (status.equalsIgnoreCase("A")) {
            AppServer.Table contacts = table(tables, HL_CONTACTS, "USER_ID", "CONTACT_ID");
            for (String[] pair : new String[][]{{user, cellOf(request, "SENDER_ID")}, {cellOf(request, "SENDER_ID"), user}}) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("USER_ID", pair[0]);
                row.put("CONTACT_ID", pair[1]);
                contacts.rows.add(row);
            }
        }
        return ok(cellOf(request, "REQUEST_KEY"));
    }

    private static Map<String, String> message(Map<String, AppServer.Table> tables, String key) {
        for (Map<String, String> m : rows(tables, HL_MESSAGES))
            if (!key.isEmpty() && cellOf(m, "MESSAGE_KEY").equals(key))
                return m;
        return null;
    }

    private static List<Map<String, String>> rows(Map<String, AppServer.Table> tables, String name) {
        AppServer.Table t = tables.get(name);
        return t == null ? new ArrayList<Map<String, String>>() : t.rows;
    }

    // ---- helpers ----

    private static boolean hasToken(Map<String, AppServer.Table> tables, String user) {
        AppServer.Table t = tables.get("UpdateTokenHL");
        if (t == null || user.isEmpty())
            return false;
        for (Map<String, String> r : t.rows)
            if (cellOf(r, "USER_ID").equals(user) && !cellOf(r, "TOKEN").isEmpty())
                return true;
        return false;
    }

    private static Map<String, String> profile(Map<String, AppServer.Table> tables, String id) {
        for (Map<String, String> p : rows(tables, "GetPersonInfo"))
            if (cellOf(p, "USER_ID").equals(id) && cellOf(p, "TAB_CODE").equalsIgnoreCase("MOSAIC"))
                return p;
        return new LinkedHashMap<String, String>();
    }

    private static Map<String, String> between(Map<String, AppServer.Table> tables, String a, String b) {
        AppServer.Table t = tables.get(REQUESTS);
        if (t == null)
            return null;
        Map<String, String> r = find(t, a, b);
        return r != null ? r : find(t, b, a);
    }

    private static Map<String, String> find(AppServer.Table t, String sender, String receiver) {
        for (Map<String, String> r : t.rows)
            if (cellOf(r, "SENDER_ID").equals(sender) && cellOf(r, "RECEIVER_ID").equals(receiver))
                return r;
        return null;
    }

    private static Map<String, String> memberRecord(Map<String, AppServer.Table> tables, String id) {
        AppServer.Table members = tables.get(MEMBERS);
        if (members == null || id.isEmpty())
            return null;
        for (Map<String, String> m : members.rows)
            if (cellOf(m, "ID").equals(id))
                return m;
        return null;
    }

    private static Map<String, String> member(Map<String, String> m) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ID", cellOf(m, "ID"));
        row.put("FIRST_NAME", cellOf(m, "FIRST_NAME"));
        row.put("LAST_NAME", cellOf(m, "LAST_NAME"));
        row.put("FULL_NAME", fullName(m));
        row.put("TITLE", cellOf(m, "TITLE"));
        row.put("COMPANY", cellOf(m, "COMPANY"));
        row.put("PICTURE", cellOf(m, "PICTURE"));
        return row;
    }

    private static String fullName(Map<String, String> m) {
        return (cellOf(m, "FIRST_NAME") + " " + cellOf(m, "LAST_NAME")).trim();
    }

    private static AppServer.Table table(Map<String, AppServer.Table> tables, String name, String... columns) {
        AppServer.Table t = tables.get(name);
        if (t == null) {
            t = new AppServer.Table();
            tables.put(name, t);
        }
        for (String c : columns)
            t.addColumn(c);
        return t;
    }

    private static String ok(String id) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ROOT>\n<ITEM><ERROR_CODE>" + AppServer.CODE_OK
                + "</ERROR_CODE><ERROR_MESSAGE>success</ERROR_MESSAGE><ID>" + id + "</ID></ITEM>\n</ROOT>";
    }

}
