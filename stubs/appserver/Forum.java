/*
 * The Connect forum of the stand-in app service: groups, posts, comments and replies, and what a
 * member does with them (like, bookmark, follow, report, delete, write, anonymously too).
 *
 * Records live in AppServer's tables, loaded from the data files like every other method's:
 * GetFeedGroup (the groups), GetFeedPosts (posts, comments and replies, one record each),
 * GetFeedPostLike / GetFeedPostBookmark / GetFeedPostFollow / GetFeedPostReport (one row per
 * member and record) and LoginAuth (who writes). Counts and the signed-in member's own flags are
 * worked out from them on each answer, so a write is seen by the next read.
 */
package appserver;

import static appserver.AppServer.cellOf;
import static appserver.AppServer.data;
import static appserver.AppServer.now;
import static appserver.AppServer.nextNumber;
import static appserver.AppServer.page;
import static appserver.AppServer.toInt;
import static appserver.AppServer.value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Forum {

    private static final String POSTS = "GetFeedPosts", GROUPS = "GetFeedGroup";

    private Forum() {
    }

    /** The answer for a forum method, or null when the method is none of these (AppServer answers it then). */
    static String answer(AppServer.Request req, Map<String, AppServer.Table> tables) {
        String sp = req.sp;
        if (req.method.equalsIgnoreCase("GetDataForum")) {
            if (sp.equalsIgnoreCase(POSTS))
                return AppServer.xml(posts(req, tables));
            if (sp.equalsIgnoreCase("GetFeedPostComments"))
                return comments(req, tables);
            if (sp.equalsIgnoreCase(GROUPS))
                return AppServer.xml(groups(req, tables));
            if (sp.equalsIgnoreCase("GetFeedMembers"))
                return AppServer.xml(ConnectNet.related(tables, AppServer.select(req), req.userId));
            return null;
        }
        if (!req.method.equalsIgnoreCase("InsertUpdateForum"))
            return null;
        Map<String, String> data = data(req);
        String user = !value(data, "USER_ID").isEmpty() ? value(data, "USER_ID") : req.userId;
        if (user.isEmpty())
            return AppServer.error("21", "Please sign in again.");
        if (sp.equalsIgnoreCase("GetFeedPostLike"))
            return mark(tables, sp, data, user, "IS_LIKED");
        if (sp.equalsIgnoreCase("GetFeedPostBookmark"))
            return mark(tables, sp, data, user, "IS_BOOKMARKED");
        if (sp.equalsIgnoreCase("GetFeedPostFollow"))
            return mark(tables, sp, data, req.userId.isEmpty() ? user : req.userId, "IS_FOLLOWED");
        if (sp.equalsIgnoreCase("GetFeedPostReport"))
            return mark(tables, sp, data, req.userId.isEmpty() ? user : req.userId, "IS_FLAGGED");
        if (sp.equalsIgnoreCase("GetFeedPostDelete"))
            return delete(tables, data, req.userId.isEmpty() ? user : req.userId);
        if (sp.equalsIgnoreCase(POSTS) || sp.equalsIgnoreCase("postAnonymous"))
            return writePost(tables, data, user, sp.equalsIgnoreCase("postAnonymous"));
        if (sp.equalsIgnoreCase("GetFeedPostComments") || sp.equalsIgnoreCase("postReplyAnonymous"))
            return writeComment(tables, data, user, sp.equalsIgnoreCase("postReplyAnonymous"));
        return null;
    }

    // ---- reading ----

    /** Posts of the allowed groups (one group with PAGE_ID), newest first, paged; Where may use the member's flags. */
    private static List<Map<String, String>> posts(AppServer.Request req, Map<String, AppServer.Table> tables) {
        AppServer.Table t = tables.get(POSTS);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        if (t == null)
            return out;
        String page = req.param("PAGE_ID");
        for (Map<String, String> row : t.rows) {
            String type = cellOf(row, "POST_TYPE");
            if (!type.equalsIgnoreCase("POST") && !type.equalsIgnoreCase("AD"))
                continue;
            if (!page.isEmpty() ? !page.equals(cellOf(row, "FEED_PAGE_ID")) : !allowed(tables, cellOf(row, "FEED_PAGE_ID")))
                continue;
            Map<String, String> copy = view(tables, t, row, req.userId);
            if (AppServer.matchesWhere(columnsOf(copy), copy, req.where))
                out.add(copy);
        }
        sortByDate(out, true);
        return page(out, req.pageNo, req.pageSize);
    }

    /** A post with its comments, or a comment with its replies; a deleted one is an error. */
    private static String comments(AppServer.Request req, Map<String, AppServer.Table> tables) {
        AppServer.Table t = tables.get(POSTS);
        String id = req.param("POST_ID");
        Map<String, String> record = t == null ? null : find(t, id);
        if (record == null)
            return AppServer.error(AppServer.CODE_ERROR, "This post has been deleted.");
        List<Map<String, String>> children = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : t.rows) {
            if (row == record || !(id.equals(cellOf(row, "PARENT_POST_ID")) || id.equals(cellOf(row, "MAIN_POST_ID"))))
                continue;
            Map<String, String> copy = view(tables, t, row, req.userId);
            if (AppServer.matchesWhere(columnsOf(copy), copy, req.where))
                children.add(copy);
        }
        sortByDate(children, false);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        out.add(view(tables, t, record, req.userId));
        out.addAll(children);
        return AppServer.xml(page(out, "", ""));
    }

    /** The groups the request selects, each with the number of its posts. */
    private static List<Map<String, String>> groups(AppServer.Request req, Map<String, AppServer.Table> tables) {
        List<Map<String, String>> out = AppServer.select(req);
        AppServer.Table posts = tables.get(POSTS);
        for (Map<String, String> group : out) {
            int n = 0;
            if (posts != null)
                for (Map<String, String> row : posts.rows)
                    if (cellOf(row, "POST_TYPE").equalsIgnoreCase("POST") && cellOf(row, "FEED_PAGE_ID").equals(cellOf(group, "PAGE_ID")))
                        n++;
            group.put("TOTAL_POST", String.valueOf(n));
        }
        return out;
    }

    private static boolean allowed(Map<String, AppServer.Table> tables, String pageId) {
        AppServer.Table groups = tables.get(GROUPS);
        if (groups == null)
            return true;
        for (Map<String, String> g : groups.rows)
            if (cellOf(g, "PAGE_ID").equals(pageId))   // an event's own feed (PAGE_TYPE EVENT) is read by its page only
                return cellOf(g, "ALLOWED").equals("1") && !cellOf(g, "PAGE_TYPE").equalsIgnoreCase("EVENT");
        return false;
    }

    /** The record as the member sees it: counts and own flags added, hidden columns left out. */
    private static Map<String, String> view(Map<String, AppServer.Table> tables, AppServer.Table t, Map<String, String> row, String user) {
        Map<String, String> copy = new LinkedHashMap<String, String>(row);
        copy.keySet().removeAll(t.hidden);
        String id = cellOf(row, "POST_ID");
        copy.put("TOTAL_LIKES", String.valueOf(count(tables.get("GetFeedPostLike"), id, null)));
        copy.put("IS_LIKED", flag(tables.get("GetFeedPostLike"), id, user));
        copy.put("IS_BOOKMARKED", flag(tables.get("GetFeedPostBookmark"), id, user));
        copy.put("IS_FOLLOWED", flag(tables.get("GetFeedPostFollow"), id, user));
        copy.put("IS_FLAGGED", flag(tables.get("GetFeedPostReport"), id, user));
        int comments = 0;
        for (Map<String, String> r : t.rows)
            if (r != row && id.equals(cellOf(r, "PARENT_POST_ID")))
                comments++;
        copy.put("TOTAL_COMMENTS", String.valueOf(comments));
        copy.put("LOGIN_USER_ID", user);
        // CAPTION is the text as shown (the service's formatted copy of MESSAGE)
        if (cellOf(copy, "CAPTION").isEmpty())
            copy.put("CAPTION", cellOf(row, "MESSAGE"));
        return copy;
    }

    private static int count(AppServer.Table t, String postId, String user) {
        int n = 0;
        if (t != null)
            for (Map<String, String> r : t.rows)
                if (postId.equals(cellOf(r, "POST_ID")) && (user == null || user.equals(cellOf(r, "USER_ID"))))
                    n++;
        return n;
    }

    private static String flag(AppServer.Table t, String postId, String user) {
        return !user.isEmpty() && count(t, postId, user) > 0 ? "1" : "0";
    }

    // ---- writing ----

    /** Flag "1" adds the member's row for the record, "0" takes it away; the record must still exist. */
    private static String mark(Map<String, AppServer.Table> tables, String sp, Map<String, String> data, String user, String flagName) {
        String id = value(data, "POST_ID");
        AppServer.Table posts = tables.get(POSTS);
        if (posts == null || find(posts, id) == null)
            return AppServer.error(AppServer.CODE_ERROR, "This post has been deleted.");
        AppServer.Table t = tables.get(sp);
        if (t == null) {
            t = new AppServer.Table();
            t.columns.add("POST_ID");
            t.columns.add("USER_ID");
            tables.put(sp, t);
        }
        for (Iterator<Map<String, String>> it = t.rows.iterator(); it.hasNext(); ) {
            Map<String, String> r = it.next();
            if (id.equals(cellOf(r, "POST_ID")) && user.equals(cellOf(r, "USER_ID")))
                it.remove();
        }
        if (value(data, flagName).equals("1") || value(data, flagName).equalsIgnoreCase("true")) {
            Map<String, String> r = new LinkedHashMap<String, String>();
            r.put("POST_ID", id);
            r.put("USER_ID", user);
            t.rows.add(r);
        }
        return done(id);
    }

    /** The author takes away a record with its comments and replies. */
    private static String delete(Map<String, AppServer.Table> tables, Map<String, String> data, String user) {
        AppServer.Table t = tables.get(POSTS);
        String id = value(data, "POST_ID");
        Map<String, String> record = t == null ? null : find(t, id);
        if (record == null)
            return AppServer.error(AppServer.CODE_ERROR, "This post has been deleted.");
        if (!user.equals(cellOf(record, "AUTHOR_ID")))
            return AppServer.error(AppServer.CODE_ERROR, "Only the author can delete this post.");
        List<String> gone = new ArrayList<String>(Collections.singletonList(id));
        for (int i = 0; i < gone.size(); i++)
            for (Map<String, String> r : t.rows)
                if (gone.get(i).equals(cellOf(r, "PARENT_POST_ID")) && !gone.contains(cellOf(r, "POST_ID")))
                    gone.add(cellOf(r, "POST_ID"));
        for (Iterator<Map<String, String>> it = t.rows.iterator(); it.hasNext(); )
            if (gone.contains(cellOf(it.next(), "POST_ID")))
                it.remove();
        return done(id);
    }

    /** A new post in a group (or the author's edit of one, with POST_ID); anonymous ones keep no name. */
    private static String writePost(Map<String, AppServer.Table> tables, Map<String, String> data, String user, boolean anonymous) {
        AppServer.Table t = tables.get(POSTS);
        String title = value(data, "TITLE"), message = value(data, "MESSAGE");
        if (title.trim().isEmpty() && message.trim().isEmpty())
            return AppServer.error(AppServer.CODE_ERROR, "Please write something to post.");
        Map<String, String> row = find(t, value(data, "POST_ID"));
        if (row != null && !user.equals(cellOf(row, "AUTHOR_ID")))
            return AppServer.error(AppServer.CODE_ERROR, "Only the author can edit this post.");
        if (row == null) {
            String page = value(data, "PAGE_ID");
            if (page.isEmpty() || !allowed(tables, page))
                return AppServer.error(AppServer.CODE_ERROR, "Please choose a group to post in.");
            row = newRecord(tables, t, user, anonymous);
            row.put("FEED_PAGE_ID", page);
            row.put("POST_TYPE", "POST");
            row.put("IS_TOPIC", "1");
        }
        row.put("POST_TITLE", title);
        row.put("MESSAGE", message);
        attach(row, data);
        row.put("LAST_UPDATED", now());
        return done(cellOf(row, "POST_ID"));
    }

    /** A comment on a post or a reply to a comment (PARENT_POST_ID), or the author's edit of one (POST_ID). */
    private static String writeComment(Map<String, AppServer.Table> tables, Map<String, String> data, String user, boolean anonymous) {
        AppServer.Table t = tables.get(POSTS);
        String message = value(data, "MESSAGE");
        if (message.trim().isEmpty() && value(data, "ATTACHMENT").isEmpty() && value(data, "ATTACHMENTS").length() < 3)
            return AppServer.error(AppServer.CODE_ERROR, "Please write a comment.");
        Map<String, String> row = find(t, value(data, "POST_ID"));
        if (row != null && !user.equals(cellOf(row, "AUTHOR_ID")))
            return AppServer.error(AppServer.CODE_ERROR, "Only the author can edit this comment.");
        if (row == null) {
            Map<String, String> parent = find(t, value(data, "PARENT_POST_ID"));
            if (parent == null)
                parent = find(t, value(data, "MAIN_POST_ID"));
            // the forum's own comment call names its post only by group and text (PAGE_ID, PARENT_MESSAGE)
            for (int i = 0; parent == null && i < t.rows.size(); i++) {
                Map<String, String> r = t.rows.get(i);
                String page = !value(data, "PAGE_ID").isEmpty() ? value(data, "PAGE_ID") : value(data, "FEED_PAGE_ID");
                if (cellOf(r, "FEED_PAGE_ID").equals(page) && !value(data, "PARENT_MESSAGE").isEmpty() && cellOf(r, "MESSAGE").equals(value(data, "PARENT_MESSAGE")))
                    parent = r;
            }
            if (parent == null)
                return AppServer.error(AppServer.CODE_ERROR, "This post has been deleted.");
            boolean onPost = cellOf(parent, "POST_TYPE").equalsIgnoreCase("POST");
            row = newRecord(tables, t, user, anonymous);
            row.put("FEED_PAGE_ID", cellOf(parent, "FEED_PAGE_ID"));
            row.put("POST_TYPE", onPost ? "COMMENT" : "REPLY");
            row.put("MAIN_POST_ID", onPost ? cellOf(parent, "POST_ID") : cellOf(parent, "MAIN_POST_ID"));
            row.put("PARENT_POST_ID", cellOf(parent, "POST_ID"));
            row.put("IS_TOPIC", "0");
        }
        row.put("MESSAGE", message);
        attach(row, data);
        row.put("LAST_UPDATED", now());
        return done(cellOf(row, "POST_ID"));
    }

    private static Map<String, String> newRecord(Map<String, AppServer.Table> tables, AppServer.Table t, String user, boolean anonymous) {
        long next = nextNumber(t, "POST_ID");
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (String c : t.columns)
            row.put(c, "");
        Map<String, String> author = null;
        AppServer.Table users = tables.get("LoginAuth");
        if (users != null)
            for (Map<String, String> u : users.rows)
                if (user.equals(cellOf(u, "ID")))
                    author = u;
        row.put("POST_ID", String.valueOf(next));
        row.put("AUTHOR_ID", user);
        row.put("USER_ID", anonymous ? "" : user);
        row.put("USER_NAME", anonymous || author == null ? "" : cellOf(author, "FULL_NAME"));
        row.put("USER_PICTURE", anonymous || author == null ? "" : cellOf(author, "cPICTURE"));
        row.put("TITLE", anonymous || author == null ? "" : cellOf(author, "TITLE"));
        row.put("COMPANY", anonymous || author == null ? "" : cellOf(author, "COMPANY"));
        row.put("SOURCE", "MOSAIC");
        row.put("STATUS", "1");
        row.put("IS_PUBLIC", "1");
        row.put("IS_ALLOWED", "1");
        row.put("CREATED_ON", now());
        t.rows.add(row);
        return row;
    }

    /** The first attachment of ATTACHMENTS (or the ATTACHMENT fields) becomes the record's one. */
    @SuppressWarnings("unchecked")
    private static void attach(Map<String, String> row, Map<String, String> data) {
        String url = value(data, "ATTACHMENT"), type = value(data, "ATTACHMENT_TYPE"), size = value(data, "ATTACHMENT_SIZE");
        String list = value(data, "ATTACHMENTS");
        if (list.startsWith("[")) {
            Object v = new AppServer.Json(list).value();
            if (v instanceof List && !((List<Object>) v).isEmpty() && ((List<Object>) v).get(0) instanceof Map) {
                Map<String, Object> first = (Map<String, Object>) ((List<Object>) v).get(0);
                url = String.valueOf(first.get("ATTACHMENT"));
                type = first.get("ATTACHMENT_TYPE") == null ? "" : String.valueOf(first.get("ATTACHMENT_TYPE"));
                size = first.get("ATTACHMENT_SIZE") == null ? "" : String.valueOf(first.get("ATTACHMENT_SIZE"));
            }
        }
        if (url.isEmpty())
            return;
        row.put("ATTACHMENT", url);
        row.put("ATTACHMENT_TYPE", type);
        row.put("ATTACHMENT_SIZE", size);
        row.put("IMAGE_THUMBNAIL_PATH", url);
    }

    // ---- helpers ----

    private static String done(String id) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ERROR_CODE", AppServer.CODE_OK);
        row.put("ERROR_MESSAGE", "success");
        row.put("ID", id);
        return AppServer.xml(Collections.singletonList(row));
    }

    private static Map<String, String> find(AppServer.Table t, String id) {
        if (t == null || id == null || id.isEmpty())
            return null;
        for (Map<String, String> r : t.rows)
            if (id.equals(cellOf(r, "POST_ID")))
                return r;
        return null;
    }

    private static AppServer.Table columnsOf(Map<String, String> row) {
        AppServer.Table t = new AppServer.Table();
        t.columns.addAll(row.keySet());
        return t;
    }

    private static void sortByDate(List<Map<String, String>> rows, final boolean newestFirst) {
        rows.sort((a, b) -> newestFirst ? cellOf(b, "CREATED_ON").compareTo(cellOf(a, "CREATED_ON")) : cellOf(a, "CREATED_ON").compareTo(cellOf(b, "CREATED_ON")));
    }

}
