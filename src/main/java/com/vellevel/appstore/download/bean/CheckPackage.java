/*
 * Carries the result of a check as a success flag, a message and an integer code, with no setters
 * in this class. Instances come from the public three-argument constructor or from the static
 * builder methods in CheckBuilde.
 */
package com.vellevel.appstore.download.bean;

public class CheckPackage {
    private Exception exception;
    private boolean isSuccess;
    private String msg;
    private int code;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    private CheckPackage() {
    }

    /**
     * Leaves code at its default of 0.
     */
    private CheckPackage(boolean isSuccess, String msg) {
        this.isSuccess = isSuccess;
        this.msg = msg;
    }

    public CheckPackage(boolean isSuccess, String msg, int code) {
        this.isSuccess = isSuccess;
        this.msg = msg;
        this.code = code;
    }

    public static class CheckBuilde {

        /**
         * The two-argument form gives a result whose getCode returns 0.
         */
        public static CheckPackage buildeCheckPackage(boolean isSuccess, String msg) {

            return new CheckPackage(isSuccess, msg);
        }

        public static CheckPackage buildeCheckPackage(boolean isSuccess, String msg, int code) {

            return new CheckPackage(isSuccess, msg, code);
        }

    }

}
