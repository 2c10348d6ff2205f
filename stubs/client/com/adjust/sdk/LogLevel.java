/*
 * Stand-in for Adjust's log levels (see Adjust.java in this folder).
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, INFO
}
