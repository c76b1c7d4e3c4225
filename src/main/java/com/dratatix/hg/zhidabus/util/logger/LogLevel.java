/*
 * Enum of two logging levels, FULL and NONE, carrying no data.
 */
package com.dratatix.hg.zhidabus.util.logger;

/**
 * @description: 日志级别
 */

public enum LogLevel {
    FULL, NONE
}
