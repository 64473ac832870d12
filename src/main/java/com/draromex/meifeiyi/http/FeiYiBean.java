package com.draromex.meifeiyi.http;

/**
 * The server's answer to tiaozhuan, for example {"code": 200}.
 */
public class FeiYiBean {
    private int code;

    public int getCode() {
        return code;
    }
}
