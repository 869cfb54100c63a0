/*
 * Builds log text and hands it, tagged with a severity name, to BmsUtils.logMessage, but only
 * while the static isEnableLog flag is on. Every public method ends in _log, which puts this
 * logger's name in front of the message. The varargs overloads first format their text through
 * toMessage, and the Throwable overloads add a printed stack trace through that same path.
 */
package com.braverex.mobile.bms.batman.common.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import unnamed.BmsUtils;

public class Logger {

    /**
     * Indexed by the android.util.Log priority constants, from VERBOSE at 2 to ASSERT at 7, so the
     * first two entries only pad indices 0 and 1; for example, Log.WARN (5) picks "WARN".
     */
    public static final String[] LOG_LEVELS = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};
    
    /**
     * Static and false by default, so no Logger emits anything until some caller sets it to true.
     */
    public static boolean isEnableLog;

    public String name;

    public Logger(String name) {
        this.name = name;
    }

    private void _log(int priority, String message) {
        if (isEnableLog) {
            String content = name + "\t" + message;
            BmsUtils.logMessage("AntiTheft\t" + LOG_LEVELS[priority], content);
        }
    }

    public void debug(String msg) {
        _log(Log.DEBUG, msg);
    }

    public void error(String msg) {
        _log(Log.ERROR, msg);
    }

    public void info(String msg) {
        _log(Log.INFO, msg);
    }

    public void trace(String msg) {
        _log(Log.VERBOSE, msg);
    }

    public void warn(String msg) {
        _log(Log.WARN, msg);
    }

    private String getStacktrace(Throwable exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private String toMessage(String messageFormat, Object... params) {
        try {
            // MessageFormat treats single quotes as escapes and throws on an invalid pattern, such
            // as one containing "{}", which sends control to the fallback below.
            return MessageFormat.format(messageFormat, params);
        } catch (Exception e) {
            // Fall back to "{}" placeholders when the format is not a valid MessageFormat pattern
            for (Object param : params) {
                messageFormat = messageFormat.replace("{}", String.valueOf(param));
            }
            return messageFormat;
        }
    }

    public void debug(String msgFormat, Object... params) {
        debug(toMessage(msgFormat, params));
    }

    public void error(String msgFormat, Object... params) {
        error(toMessage(msgFormat, params));
    }

    public void info(String msgFormat, Object... params) {
        info(toMessage(msgFormat, params));
    }

    public void warn(String messageFormat, Object... params) {
        warn(toMessage(messageFormat, params));
    }

    public void error(String message, Throwable exception) {
        // A call such as error(msg, ex) binds here rather than to the varargs overload, because
        // Java prefers the non-varargs match. Passing the message as argument {0} keeps any braces
        // inside it from being parsed as a pattern.
        error("{0}. \nMore information:\n{1}", message, getStacktrace(exception));
    }

    public void info(String message, Throwable exception) {
        info("{0}. \nMore information:\n{1}", message, getStacktrace(exception));
    }

    public void warn(String message, Throwable exception) {
        warn("{0}. \nMore information:\n{1}", message, getStacktrace(exception));
    }
}
