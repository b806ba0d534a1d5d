package com.lorrolio.uphoto.http.entity;

/**
 * 服务器返回的统一外层：{"code": 0, "msg": "...", "data": ..., "smsCode": "..."}. ResponseParser
 * reads it: code 0 is success, data is the payload, smsCode comes with the SMS login answer.
 */
public class Response<T> {

    private int code;

    private String msg;

    private T data;

    private String smsCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
