/*
 * Activity that shows one login screen at a time in its content area and swaps fragments by class
 * name on request from the screens themselves.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import cn.evmevex.commsdk.impl.merge.platform.shxy.fragment.AccountRegisterFragment;

/** Hosts the login screens, opening on account registration; LoginManager.login starts it. */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the screen that was showing, so only a
        // first start puts in the registration screen.
        if (savedInstanceState == null) {
            switchFragment("AccountRegisterFragment", null);
        }
    }

    /** Shows the screen of that simple class name in the fragment package. */
    public void switchFragment(String name, Bundle args) {
        // Fragment.instantiate loads the class reflectively, so the named class must be a public
        // fragment with a no-argument constructor.
        Fragment fragment = Fragment.instantiate(this, AccountRegisterFragment.class.getPackage().getName() + "." + name, args);
        // No back-stack entry is added, so each switch replaces the previous screen outright. The
        // commit runs later on the main thread, which is why LoginTest idles the looper after
        // switching.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
