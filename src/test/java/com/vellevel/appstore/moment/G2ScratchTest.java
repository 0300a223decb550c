package com.vellevel.appstore.moment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class G2ScratchTest {
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println("G2 intent " + next);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }
    static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { EditText e = firstEdit(((ViewGroup) v).getChildAt(i)); if (e != null) return e; }
        return null;
    }
    @Test
    public void post() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        Navigator.openGameDetail(main, "2", "剑影江湖", "x", 2);
        Activity a = follow(main);
        AppRule.waitFor(() -> false);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.gameinfo_tablayout)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRule.waitFor(() -> false);
        a.findViewById(R.id.iv_input_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity c = follow(a);
        AppRule.waitFor(() -> false);
        System.out.println("G2 toast=" + ShadowToast.getTextOfLatestToast() + " texts=" + AppRule.texts(c.getWindow().getDecorView()));
        ((EditText) c.findViewById(R.id.moment_title_edit)).setText("g2 title");
        EditText body = firstEdit(c.findViewById(R.id.moment_content_view));
        body.setText("g2 body text");
        shadowOf(Looper.getMainLooper()).idle();
        View right = ((com.evmebex.widgets.TitleBarWhite) c.findViewById(R.id.title_bar)).getRightText();
        System.out.println("G2 right clickable=" + right.isClickable());
        right.performClick();
        AppRule.waitFor(() -> false);
        System.out.println("G2 toast2=" + ShadowToast.getTextOfLatestToast() + " finishing=" + c.isFinishing());
        System.out.println("G2 next=" + shadowOf(c).getNextStartedActivity());
    }
}
