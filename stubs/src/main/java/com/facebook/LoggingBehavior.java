package com.facebook;

/**
 * Stand-in for the Facebook SDK's LoggingBehavior: the one behaviour this library turns on.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
