/*
 * Pairs a method name with a payload of any type T, so one wrapper serves every bridge answer. It
 * is not Serializable, and T is erased at runtime.
 */
package com.drabetro.cloud.entities;

/**
 * The answer to a web page's JS-bridge command: the method it answers and its data.
 */
public class JsSdkEntity<T> {

    private String method;
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
