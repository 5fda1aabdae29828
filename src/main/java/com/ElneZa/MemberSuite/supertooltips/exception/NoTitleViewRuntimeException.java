package com.ElneZa.MemberSuite.supertooltips.exception;

/**
 * This {@link RuntimeException} is thrown when
 * no title View can be found.
 */
public class NoTitleViewRuntimeException extends RuntimeException {
    /**
     * Takes no arguments, so every instance carries the same fixed message naming the missing
     * title View.
     */
    public NoTitleViewRuntimeException() {
        super("No title View found. Are you sure it exists?");
    }
}
