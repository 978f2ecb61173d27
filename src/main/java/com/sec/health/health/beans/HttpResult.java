/*
 * Carries a status code and message as public String fields, both null until assigned.
 */
package com.sec.health.health.beans;

public  class HttpResult {

    public String code;
    public String codeMsg;

    public HttpResult() {

    }
}
