/*
 * Checks AppServer over HTTP the way the app calls it. Each test starts the server in start and
 * stops it in stop, so records written by one test never reach another. Every request goes through
 * post, which sends JSON with the app's headers and turns the ROOT/ITEM XML reply into one map per
 * ITEM.
 */
package appserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in app service answers from its records: reads filtered by the where clause, writes
 * seen by later reads, sign-in checked against the member records, the organisation record
 * pointing at the server itself. Each test gets a freshly loaded server.
 */
public class AppServerTest {

    /**
     * Base URL returned by AppServer.start; request paths are appended to it, and the organisation
     * test expects it inside the returned service URL.
     */
    private String url;

    @Before
    public void start() throws Exception {
        url = AppServer.start();
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    // ---- GetData ----

    @Test
    public void getDataReturnsOnlyTheRecordsMatchingTheWhereClause() throws Exception {
        List<Map<String, String>> states = post("/GetData", "{\"SP\":\"FetchStates\",\"Where\":\"COUNTRY=CAN\",\"Params\":\"\"}");
        assertEquals(10, states.size());
        for (Map<String, String> s : states)
            assertEquals("CAN", s.get("COUNTRY"));

        // Comma-separated conditions must all hold, and the first matching row must be CONNECT, so
        // the order in which the server returns rows matters.
        List<Map<String, String>> licensed = post("/GetData", "{\"SP\":\"GetMainMenu\",\"Where\":\"MENU_VISIBILITY=1,MENU_TYPE=LICENSE\"}");
        assertEquals(4, licensed.size());
        assertEquals("CONNECT", licensed.get(0).get("MENU_NAME"));

        // Ordered by DESCRIPTION descending with page size 2, page 1 must hold the two greatest
        // matching descriptions, New York before New Mexico.
        List<Map<String, String>> page = post("/GetData", "{\"SP\":\"FetchStates\",\"Where\":\"COUNTRY=USA AND DESCRIPTION=%new\",\"PageNo\":\"1\",\"PageSize\":\"2\",\"OrderBy\":\"DESCRIPTION DESC\"}");
        assertEquals(2, page.size());
        assertEquals("New York", page.get(0).get("DESCRIPTION"));
        assertEquals("New Mexico", page.get(1).get("DESCRIPTION"));
    }

    // ---- InsertUpdateRecord ----

    @Test
    public void insertUpdateRecordIsSeenByALaterGetData() throws Exception {
        // Two ITEM elements arrive in one call. YT adds a row, while ON, whose key already exists,
        // is changed. The ON item carries no COUNTRY yet still appears under COUNTRY=CAN, so an
        // update keeps the columns it does not send.
        String data = "<ROOT><ITEM><STATE_PROVINCE>YT</STATE_PROVINCE><DESCRIPTION>Yukon</DESCRIPTION><COUNTRY>CAN</COUNTRY></ITEM>"
                + "<ITEM><STATE_PROVINCE>ON</STATE_PROVINCE><DESCRIPTION>Ontario (updated)</DESCRIPTION></ITEM></ROOT>";
        List<Map<String, String>> reply = post("/InsertUpdateRecord", "{\"SP\":\"FetchStates\",\"Where\":\"\",\"Params\":\"\",\"Data\":" + quote(data) + "}");
        assertEquals("success", reply.get(0).get("ERROR_MESSAGE"));

        List<Map<String, String>> states = post("/GetData", "{\"SP\":\"FetchStates\",\"Where\":\"COUNTRY=CAN\"}");
        // Ten Canadian rows before, plus the added YT, gives eleven, so the ON item must not have
        // added a row.
        assertEquals(11, states.size());
        assertEquals("Yukon", find(states, "STATE_PROVINCE", "YT").get("DESCRIPTION"));
        assertEquals("Ontario (updated)", find(states, "STATE_PROVINCE", "ON").get("DESCRIPTION"));

        // a record with no id gets the next one and can be read back by it
        reply = post("/InsertUpdateRecord", "{\"SP\":\"ScratchNotes\",\"Params\":{\"MEETING\":\"DEMO27\",\"NOTES\":\"Bring badge\"}}");
        // Here the record arrives as a Params object rather than Data XML, and the reply row
        // carries the assigned ID.
        String id = reply.get(0).get("ID");
        List<Map<String, String>> notes = post("/GetData", "{\"SP\":\"ScratchNotes\",\"Where\":\"ID=" + id + "\"}");
        assertEquals("Bring badge", notes.get(0).get("NOTES"));
    }

    // ---- sign-in ----

    @Test
    public void wrongPasswordGivesTheErrorCodeAndRightPasswordTheProfile() throws Exception {
        List<Map<String, String>> wrong = post("/LoginAuth", "{\"SP\":\"\",\"Where\":\"\",\"Params\":{\"USER_ID\":\"\",\"LOGIN_ID\":\"bob\",\"PASSWORD\":\"nope\"}}");
        assertEquals(1, wrong.size());
        // A failed sign-in still answers HTTP 200 with one ITEM row; the failure is reported in
        // ERROR_CODE, since post asserts the 200.
        assertEquals(AppServer.CODE_ERROR, wrong.get(0).get("ERROR_CODE"));
        assertFalse(wrong.get(0).get("ERROR_MESSAGE").isEmpty());

        List<Map<String, String>> right = post("/LoginAuth", "{\"SP\":\"\",\"Where\":\"\",\"Params\":{\"USER_ID\":\"\",\"LOGIN_ID\":\"bob\",\"PASSWORD\":\"demo1234\"}}");
        assertEquals("1002", right.get(0).get("ID"));
        assertEquals("Bob", right.get(0).get("FIRST_NAME"));
        // The profile row must not echo the password column, and a success carries no
        // ERROR_MESSAGE at all.
        assertFalse(right.get(0).containsKey("PASSWORD"));
        assertFalse(right.get(0).containsKey("ERROR_MESSAGE"));
    }

    // ---- organisation ----

    @Test
    public void getOrgInfoReturnsTheOrganisationPointingAtTheServerWithNoLicence() throws Exception {
        List<Map<String, String>> org = post("/GetOrgInfo", "{\"ORG_GROUP\":\"DEMO\",\"VERSION\":\"18.5\"}");
        assertEquals(1, org.size());
        // The service URL is built from the server's own base URL, so the app's next calls come
        // back to this server.
        assertEquals(url + "/service/", org.get(0).get("WebService_Url"));
        assertEquals("", org.get(0).get("MODULE_LICENSE"));
        // An unknown ORG_GROUP gives a ROOT with no ITEM rows, which post returns as an empty
        // list.
        assertTrue(post("/GetOrgInfo", "{\"ORG_GROUP\":\"OTHER\",\"VERSION\":\"18.5\"}").isEmpty());

        // A licence granted after start shows in later replies without a restart.
        AppServer.grantLicence("CONNECT");
        assertEquals("CONNECT", post("/GetOrgInfo", "{\"ORG_GROUP\":\"DEMO\",\"VERSION\":\"18.5\"}").get(0).get("MODULE_LICENSE"));
    }

    // ---- helpers ----

    /** Posts a body as the app does (JSON, UserName/Password headers) and returns the ITEM rows. */
    private List<Map<String, String>> post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("UserName", "DIS");
        c.setRequestProperty("Password", "DIS");
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            b.write(buf, 0, n);
        in.close();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(b.toByteArray()));
        assertEquals("ROOT", doc.getDocumentElement().getTagName());
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        NodeList items = doc.getElementsByTagName("ITEM");
        for (int i = 0; i < items.getLength(); i++) {
            Map<String, String> row = new HashMap<String, String>();
            // Only Element children become cells, which skips the whitespace text between tags.
            // Each cell's tag is the column name and its text the value; a repeated tag keeps the
            // last value.
            NodeList cells = items.item(i).getChildNodes();
            for (int j = 0; j < cells.getLength(); j++)
                if (cells.item(j) instanceof Element)
                    row.put(((Element) cells.item(j)).getTagName(), cells.item(j).getTextContent());
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> r : rows)
            if (value.equals(r.get(column)))
                return r;
        throw new AssertionError("no row with " + column + "=" + value);
    }

    private static String quote(String s) {
        // Backslashes are escaped before quotes so the added quote escapes are not doubled; other
        // JSON specials such as newlines are left unchanged.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
