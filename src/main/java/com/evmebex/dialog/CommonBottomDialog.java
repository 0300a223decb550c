/*
 * Shows a full-screen bottom menu whose rows come from a static item list and a static context, so
 * every instance shares them. Builder's constructor sets both and dismiss clears both. onCreate
 * sizes the window and builds the rows through refreshItems, which marks one row with the
 * highlight color and check icon. Tapping a row passes its index to that item's IndexCallback and
 * rebuilds the rows around the tapped text.
 */
package com.evmebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.callback.IndexCallback;
import com.evmebex.common.R;

import java.util.ArrayList;
import java.util.List;

public class CommonBottomDialog extends Dialog {
    /**
     * Shared by all instances; when it is null or empty, refreshItems leaves the menu container as
     * it is.
     */
    private static List<MenuItem2> menuItems;
    
    /**
     * Used to inflate each row in place of the dialog's own context, and null again after dismiss.
     */
    public static Context context;
    
    public CommonBottomDialog(Context context2) {
        super(context2, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        
        Window window = getWindow();
        // Zero decor padding plus MATCH_PARENT width and height let the layout fill the whole
        // screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.listDialogWindowAnim);
        window.setAttributes(wl);
        setContentView(R.layout.common_bottom_list_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // A null selection marks the first row, so a fresh dialog opens with item 0 highlighted.
        refreshItems(null);
    }
    
    /**
     * Rebuilds every row and highlights the one whose text equals str, or the first row when str
     * is null or empty. For items A and B, refreshItems(null) highlights A, refreshItems("B")
     * highlights B, and refreshItems("C") highlights none.
     */
    public void refreshItems(String str){
        LinearLayout linn = (LinearLayout) this.findViewById(R.id.menu_content);
        
        if (menuItems != null && menuItems.size() > 0) {
            // Old rows go first, so a rebuild does not append a second copy of each row.
            linn.removeAllViews();
            for (int i = 0; i < menuItems.size(); i++) {
                View convertView = View.inflate(context, R.layout.common_bottom_list_dialog_item, null);
                LinearLayout menu_lin = (LinearLayout) convertView.findViewById(R.id.menu_lin);
                ImageView rightIcon = (ImageView) convertView.findViewById(R.id.mImage_show);
                TextView button = (TextView) convertView.findViewById(R.id.menu_button);
                button.setText(menuItems.get(i).getText());
                button.setPadding(20, 0, 20, 0);
                button.setGravity(Gravity.CENTER);
                if(TextUtils.isEmpty(str)&&i==0){
                    button.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                    rightIcon.setVisibility(View.VISIBLE);
                    rightIcon.setImageDrawable(ResUtil.getDrawable(R.drawable.icon_xz));
                }else if (!TextUtils.isEmpty(str) && str.equals(menuItems.get(i).getText())) {
                    button.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                    rightIcon.setVisibility(View.VISIBLE);
                    rightIcon.setImageDrawable(ResUtil.getDrawable(R.drawable.icon_xz));
                } else {
                    rightIcon.setVisibility(View.GONE);
                    button.setTextColor(ResUtil.getColor(R.color.color_333333));
                }
                
                final IndexCallback listener = menuItems.get(i).getListener();
                
                // Each pass sets these again, so the OK and cancel views end up with the last
                // item's listeners.
                this.findViewById(R.id.menu_ok).setOnClickListener(menuItems.get(i).getOkListener());
                this.findViewById(R.id.menu_cancel).setOnClickListener(menuItems.get(i).getCancelListener());
                final int position=i;
                menu_lin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An item without an IndexCallback ignores taps, and the highlight stays
                        // where it was.
                        if (listener != null) {
                            // The text is read before the callback runs, and refreshItems then
                            // moves the highlight to the row with that text.
                            String selected = menuItems.get(position).getText();
                            listener.onIndexSelected(position);
                            refreshItems(selected);
                        }
                    }
                });
                
                linn.addView(convertView);
            }
        }
    }
    
    /**
     * Only seeds the shared state: it stores the context and replaces menuItems with a new empty
     * list.
     */
    public static class Builder {
        public Builder(Context context2) {
            context = context2;
            menuItems = new ArrayList<MenuItem2>();
        }
    }

    public static class MenuItem2 {
        private View.OnClickListener okListener;
        private View.OnClickListener cancelListener;
        private IndexCallback listener;
        private String text;
        public String getText() {
            return text;
        }
        public IndexCallback getListener() {
            return listener;
        }
        public View.OnClickListener getOkListener() {
            return okListener;
        }
        public View.OnClickListener getCancelListener() {
            return cancelListener;
        }
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // After this, a later dialog shows no rows until a new Builder fills the shared state
        // again.
        menuItems =null;
        context = null;
    }

}
