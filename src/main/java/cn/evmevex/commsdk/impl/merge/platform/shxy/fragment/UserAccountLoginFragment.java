/*
 * Screen for logging in with account and password. The login button sends both fields to
 * LoginManager.AccountApi.accountLogin. The answer either closes the login activity and notifies
 * the game through LoginManager.loginSuccess, or shows the refusal text in a TipDialog.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.impl.merge.platform.shxy.fragment.widget.TipDialog;
import cn.evmevex.commsdk.impl.merge.platform.shxy.impl.LoginManager;

/** Logs in with an existing account and its password. */
public class UserAccountLoginFragment extends ShxyBaseFragment {

    private EditText accountEdit;
    private EditText passwordEdit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "xy_account_login_dialog"), container, false);
        // A clickable root consumes taps on its empty areas instead of letting them pass on.
        view.setClickable(true);
        accountEdit = view.findViewById(ResourceUtil.getId(getActivity(), "login_account_edit"));
        passwordEdit = view.findViewById(ResourceUtil.getId(getActivity(), "login_pwd_edit"));
        view.findViewById(ResourceUtil.getId(getActivity(), "btn_login")).setOnClickListener(this);
        return view;
    }

    /** Only the login button has this listener. */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The text is sent as typed, with no local checks; the server alone decides.
        LoginManager.AccountApi.accountLogin(getActivity(), accountEdit.getText().toString(),
                passwordEdit.getText().toString(), new ICallback() {
            @Override
            public void onResult(int state, String desc) {
                if (state == 1) {
                    // Guards against a second success answer, for example from a repeated tap,
                    // which would otherwise finish the activity and notify the game twice.
                    if (fragmentSwitcher.isFinishing()) return;
                    fragmentSwitcher.finish();

                    // By the time this callback runs, AccountApi.post has already stored the
                    // accepted account on the manager, so the game receives onResult(1, account).
                    LoginManager.getInstance(fragmentSwitcher).loginSuccess();

                } else {
                    new TipDialog(fragmentSwitcher, TipDialog.ERROR_TYPE, desc).show();
                }
            }
        });
    }
}
