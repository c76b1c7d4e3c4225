/*
 * Logging contract. t takes a tag and method count and returns a Printer for chaining. init and
 * getSettings expose Settings. The remaining methods log a message with varargs at each level, and
 * json and xml take whole strings.
 */
package com.dratatix.hg.zhidabus.util.logger;

/**
 * @description: 打印机 (打印过程将遵循{@code Printer} 的设定)
 */

public interface Printer {

    Printer t(String tag, int methodCount);

    Settings init(String tag);

    Settings getSettings();

    void d(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    //json格式化字串
    void json(String json);

    //xml 格式化字串
    void xml(String xml);
}
