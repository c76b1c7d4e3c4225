package com.dratatix.hg.zhidabus.util.logger;

/**
 * @description: 日志设置 (级别 FULL 时打印, NONE 时不打印)
 */

public class Settings {

    private LogLevel logLevel = LogLevel.FULL;

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
