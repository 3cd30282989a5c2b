/*
 * Common base for the login fragments: it keeps the hosting LoginActivity for screen switches and
 * supplies an empty click handler that subclasses extend.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy.fragment;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import cn.evmevex.commsdk.impl.merge.platform.shxy.LoginActivity;

/** Base of the login screens; fragmentSwitcher, the hosting activity, shows another screen. */
public class ShxyBaseFragment extends Fragment implements View.OnClickListener {

    protected LoginActivity fragmentSwitcher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than LoginActivity.
        fragmentSwitcher = (LoginActivity) context;
    }

    @Override
    public void onClick(View v) {
    }
}
