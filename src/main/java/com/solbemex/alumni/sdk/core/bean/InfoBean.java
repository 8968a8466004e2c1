/*
 * A data holder whose single id field is read and written through its getter and setter.
 */
package com.solbemex.alumni.sdk.core.bean;

/**
 * The signed-in alumni user as the user info call returns it.
 */
public class InfoBean extends BaseBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
