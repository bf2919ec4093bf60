/*
 * Holds a message string and a JSONArray, and stays Java-serializable by writing the array as its
 * JSON text. writeObject writes msg through defaultWriteObject, then the array's toString or null.
 * readObject reads in the same order: it restores msg first, then parses that string back into a
 * JSONArray.
 */
package com.dalteria.ica.mob.cn.bean;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 签到实体
 */
public class Signinbean implements Serializable {
    private String msg;
    /** Written and read as its JSON text, JSONArray not being serializable. */
    private transient JSONArray array;

    public Signinbean(String msg, JSONArray array) {
        super();
        this.msg = msg;
        this.array = array;
    }

    public Signinbean() {
        super();
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONArray getArray() {
        return array;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null array is written as a null object, and readObject turns it back into null rather
        // than an empty array.
        out.writeObject(array == null ? null : array.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Must come before reading the JSON string, because defaultWriteObject put msg ahead of it
        // in the stream.
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            // Malformed text is rethrown as InvalidObjectException, so the failure comes through
            // the IOException type the serialization API declares.
            array = json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "Signinbean [msg=" + msg + ", array=" + array + "]";
    }

}
