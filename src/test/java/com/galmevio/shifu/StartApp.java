package com.galmevio.shifu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.galmevio.shifu.view.activity.impl.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a user would: the stand-in server, then the launcher activity; prints what the
 * screen shows. Not a test (surefire's patterns leave it out): run it with the README's command.
 * -Dphone=NUMBER stores that number first, as a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandIn.start();
        String phone = System.getProperty("phone");
        if (phone != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("shifu", Context.MODE_PRIVATE)
                    .edit().putString("userNumber", phone).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> ShadowAlertDialog.getLatestDialog() != null
                || activity.findViewById(R.id.basket).getVisibility() == View.VISIBLE);
        StandIn.settle();
        System.out.println("---- screen ----");
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
