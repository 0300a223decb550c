/*
 * Checked exception with an optional detail message; it adds no fields or behavior beyond those
 * inherited from Exception.
 */
package com.vellevel.appstore.im.sdk.exception;

/**
 * 在一个已经关闭的session上write数据时会抛出此异常
 */
public class WriteToClosedSessionException extends Exception {

    private static final long serialVersionUID = 593845541355086010L;

    public WriteToClosedSessionException(){
        super();
    }

    public WriteToClosedSessionException(String message){
        super(message);
    }


}
