/*
 * Tracks the nesting of ul and ol tags on a stack while Html.fromHtml streams tags, and writes
 * list markers straight into the output Editable. An opening li starts a fresh line, indents one
 * tab for each enclosing list beyond the first, then writes either the next number of the
 * innermost ordered list or a bullet. Closing li and closing lists only end the current line, and
 * unknown tags are ignored.
 */
package com.ElneZa.MemberSuite.utility;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.Stack;

/**
 * Html.fromHtml handler for the list tags the framework parser skips: &lt;ul&gt; items get a
 * bullet, &lt;ol&gt; items a running number, each item on its own line.
 */
public class MyTagHandler implements Html.TagHandler {

    /** One entry per open list: -1 for an unordered list, else the last number used. */
    private final Stack<Integer> lists = new Stack<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul")) {
            if (opening) {
                lists.push(-1);
            } else if (!lists.isEmpty()) {
                lists.pop();
                newLine(output);
            }
        } else if (tag.equalsIgnoreCase("ol")) {
            if (opening) {
                lists.push(0);
            } else if (!lists.isEmpty()) {
                lists.pop();
                newLine(output);
            }
        } else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                newLine(output);
                StringBuilder indent = new StringBuilder();
                // The loop starts at 1 so a top-level list gets no tab; with two lists open, an
                // item gets one tab.
                for (int i = 1; i < lists.size(); i++) {
                    indent.append("\t");
                }
                output.append(indent);
                // The count is updated by popping it and pushing back the incremented value: a
                // fresh ol at 0 writes "1. ", then "2. ". An li outside any list falls to the
                // bullet.
                if (!lists.isEmpty() && lists.peek() >= 0) {
                    int number = lists.pop() + 1;
                    lists.push(number);
                    output.append(String.valueOf(number)).append(". ");
                } else {
                    output.append("\u2022 ");
                }
            } else {
                newLine(output);
            }
        }
    }

    /**
     * Adds a newline only when the text is non-empty and does not already end with one, so
     * back-to-back tag ends never stack blank lines.
     */
    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
