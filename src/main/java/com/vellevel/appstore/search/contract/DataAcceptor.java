/*
 * Receives a loaded list with a refresh flag and data type, or an error code.
 */
package com.vellevel.appstore.search.contract;

import java.util.List;

public interface DataAcceptor {

    <T> void setDataToAcceptor(boolean isRefresh,List<T> list,String mDataType);
    public void onAcceptorGetDataFail(boolean isRefresh,String errCode);

}
