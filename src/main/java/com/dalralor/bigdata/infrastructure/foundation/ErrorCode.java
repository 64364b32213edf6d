/*
 * Contract for error values that expose a numeric code and message text.
 */
package com.dalralor.bigdata.infrastructure.foundation;

public interface ErrorCode {

    /**
     * 错误码
     */
    int getCode();

    /**
     * 错误信息
     */
    String getMessage();
}
