/*
 * Test helper and smoke run. start builds a plain activity as the game, calls LoginManager.login,
 * and launches LoginActivity from the intent that call recorded. run then prints each leaf view of
 * the first screen.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.impl.merge.platform.shxy.impl.LoginManager;

/** Starts the SDK as a game does, Robolectric being the host, and prints the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    static LoginActivity start(ICallback listener) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // If a manager already exists, getInstance returns it and this listener replaces the old
        // one.
        LoginManager.getInstance(game).login(listener);
        // Under Robolectric startActivity only records the intent; this takes it and drives the
        // activity to resumed, which shows the registration screen.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void run() {
        print(start((state, desc) -> System.out.println(state + " " + desc)).findViewById(android.R.id.content));
    }

    /**
     * Recurses depth first and prints leaves only. getResourceEntryName throws for a view without
     * an id, so every leaf must have one. A text view adds its text, or its hint when the text is
     * empty.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            TextView text = view instanceof TextView ? (TextView) view : null;
            System.out.println(view.getResources().getResourceEntryName(view.getId())
                    + (text == null ? "" : ": " + (text.length() > 0 ? text.getText() : text.getHint())));
        }
    }
}
