/*
 * Shows a MaterialDialog list of the given strings and forwards each item selection to the
 * supplied listener.
 */
package com.evmebex.callback;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class ListDialogHelper {
    public static void showListDialog(Context context, String[] data, final MaterialDialog.ListCallback listener){
        new MaterialDialog.Builder(context)
                .items(data)
                .itemsCallback((dialog, itemView, which, text) -> {if(listener!=null) listener.onSelection(dialog,itemView,which,text);})
                .show();
    }
}
