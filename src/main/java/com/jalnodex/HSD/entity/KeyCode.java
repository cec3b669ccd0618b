/*
 * Holds a sign string and a keyCode string with getters, setters and a toString; unlike the other
 * entities it is not Serializable.
 */
package com.jalnodex.HSD.entity;

public class KeyCode {

    private String sign;
    private String keyCode;


    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Prints both fields in the form KeyCode{sign='…', keyCode='…'}.
     */
    @Override
    public String toString() {
        return "KeyCode{" +
                "sign='" + sign + '\'' +
                ", keyCode='" + keyCode + '\'' +
                '}';
    }
}
