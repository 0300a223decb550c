/*
 * Loads the country list from the bundled raw resource R.raw.data. The stream is read as UTF-8
 * text and parsed by fastjson as a JSON array of CountryCode. Nothing is fetched over the network,
 * so there is nothing to cancel on destroy.
 */
package com.vellevel.appstore.login.presenter;

import com.alibaba.fastjson.JSON;
import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.bean.CountryCode;
import com.vellevel.appstore.login.contract.CountryCodeContract.CountryCodePresenter;
import com.vellevel.appstore.login.contract.CountryCodeContract.CountryCodeView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CountryCodePresenterImpl extends MvpBasePresenter<CountryCodeView> implements CountryCodePresenter {

    @Override
    public void cancelRequestOnDestroy() {
    }

    @Override
    public ArrayList<CountryCode> getCountryCodes() {
        // The list from readCountryCodes is cast to ArrayList. A null result from a failed read
        // passes through the cast as null.
        return (ArrayList<CountryCode>) readCountryCodes(AppStoreApplication.getInstance().getResources().openRawResource(R.raw.data));
    }

    public List<CountryCode> readCountryCodes(InputStream inputStream) {
        // Stays null if reading throws an IOException, which is only printed. The caller then gets
        // null rather than an empty list.
        List<CountryCode> countryCodeList = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer("");
            String line;
            // Each line gets its newline back because readLine strips it, so the parser sees the
            // text as it is stored.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            countryCodeList = JSON.parseArray(sb.toString(), CountryCode.class);
        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            // Both the reader and the stream it wraps are closed, so this method releases the
            // stream it is given.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return countryCodeList;
    }

}
