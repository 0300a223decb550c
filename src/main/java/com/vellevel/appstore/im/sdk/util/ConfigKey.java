/*
 * Declares one method, getName, returning a String; implementers supply it.
 */
package com.vellevel.appstore.im.sdk.util;

public abstract interface ConfigKey
{
    public abstract String getName();
}
