/*
 * Renders an exception's full stack trace, with its causes, into a string by printing it into an
 * in-memory writer.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
    public static String getFullStackExceptionMessage(Exception ex) {
        try {
            try (StringWriter sw = new StringWriter()) {
                try (PrintWriter pw = new PrintWriter(sw, true)) {
                    ex.printStackTrace(pw);
                    return sw.getBuffer().toString();
                }
            }
        } catch (IOException ex2) {
            // Closing a StringWriter has no effect, so this null path is only reached if the
            // declared IOException were thrown.
            return null;
        }
    }
}
