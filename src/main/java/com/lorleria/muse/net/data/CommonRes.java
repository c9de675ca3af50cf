package com.lorleria.muse.net.data;

/**
 * Base of every response: the server's status code (1 OK, 202 empty / no more).
 */
public class CommonRes {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Does nothing here; a subclass can override it to decode its own fields.
     */
    public void URLDecode() {
    }
}
