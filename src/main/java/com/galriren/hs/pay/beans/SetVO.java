/*
 * Holds two strings, path and clientID, set either through the two-argument constructor or through
 * the setters after the no-argument one; being Serializable, instances can go through Java
 * serialization.
 */
package com.galriren.hs.pay.beans;

import java.io.Serializable;

public class SetVO implements Serializable {
    private String path;
    private String clientID;

    public SetVO(String path, String clientID) {
        this.path = path;
        this.clientID = clientID;
    }
    public SetVO(){}

    public void setPath(String path) {
        this.path = path;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getPath() {
        return path;
    }

    public String getClientID() {
        return clientID;
    }
}
