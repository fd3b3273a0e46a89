package net.alleza.api.exception;

import java.io.IOException;
import java.util.List;

/**
 * Error reply of the server as the client sees it: HTTP code, message key, message and its parameters.
 */
public class AlleZaIOException extends IOException {

    private static final long serialVersionUID = -6024916457005419342L;

    private int httpCode;
    private String key;
    private String msg;
    private List<Object> params;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Object> getParams() {
        return params;
    }

    public void setParams(List<Object> params) {
        this.params = params;
    }

    @Override
    public String getMessage() {
        return httpCode + " " + key + ": " + msg;
    }
}
