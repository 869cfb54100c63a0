package com.braverex.mobile.bms.batman.common.logging;

/**
 * Hands out one Logger per name.
 */
public class LoggerFactory {

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
