/*
 * Checked exception with no fields of its own; it offers a no-argument constructor and one taking
 * a detail message.
 */
package com.vellevel.appstore.im.sdk.exception;

public class IMSessionDisableException extends Exception {

    private static final long serialVersionUID = 5623208405446399031L;

    public IMSessionDisableException(){
        super();
    }

    public IMSessionDisableException(String message){
        super(message);
    }


}
