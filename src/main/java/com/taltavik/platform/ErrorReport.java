/*
 * Pairs a tag with an exception and treats two reports as equal when their tags, exception
 * messages and stack traces, element by element, all match; a null tag or message on this report
 * throws.
 */
package com.taltavik.platform;

import java.util.Arrays;

class ErrorReport {
    public String tag;
    public Exception exception;

    public ErrorReport(final String tag, final Exception exception) {
        this.tag = tag;
        this.exception = exception;
    }

    public boolean isEqual(final ErrorReport errorReport) {
        return this.tag.equals(errorReport.tag) &&
                this.exception.getMessage().equals(errorReport.exception.getMessage()) &&
                Arrays.equals(this.exception.getStackTrace(), errorReport.exception.getStackTrace());
    }
}
