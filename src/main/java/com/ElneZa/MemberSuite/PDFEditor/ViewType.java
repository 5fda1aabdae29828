/*
 * Lists the four item kinds: brush drawing, text, image and emoji.
 */
package com.ElneZa.MemberSuite.PDFEditor;

public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI,
}
