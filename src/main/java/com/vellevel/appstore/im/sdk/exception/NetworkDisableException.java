/*
 * Checked exception that adds nothing to Exception beyond its two constructors, with and without a
 * detail message.
 */
package com.vellevel.appstore.im.sdk.exception;

public class NetworkDisableException extends Exception {

    private static final long serialVersionUID = 6979978662565357973L;

    public NetworkDisableException(){
        super();
    }

    public NetworkDisableException(String message){
        super(message);
    }


}
