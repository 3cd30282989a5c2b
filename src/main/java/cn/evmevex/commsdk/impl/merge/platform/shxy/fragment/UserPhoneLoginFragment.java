/*
 * Phone screen with two buttons. One asks the server to send a verification code to the typed
 * number. The other carries the number and code, unchecked, to SetPasswordFragment through
 * LoginActivity.switchFragment.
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

/** First step of phone registration: phone and verification code go on to SetPasswordFragment. */
public class UserPhoneLoginFragment extends ShxyBaseFragment {

    private EditText phoneEdit;
    private EditText codeEdit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "xy_phone_login_dialog"), container, false);
        view.setClickable(true);
        phoneEdit = view.findViewById(ResourceUtil.getId(getActivity(), "phone_edit"));
        codeEdit = view.findViewById(ResourceUtil.getId(getActivity(), "code_edit"));
        view.findViewById(ResourceUtil.getId(getActivity(), "btn_get_code")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId(getActivity(), "btn_next")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons share this listener, so the view id is compared against the ids looked up
        // by name.
        int id = v.getId();
        if(id==ResourceUtil.getId(getActivity(), "btn_get_code")) {
            // An accepted send also makes this number the manager's stored account, because
            // AccountApi.post records the account of any accepted call.
            LoginManager.AccountApi.sendCode(getActivity(), phoneEdit.getText().toString(), new ICallback() {
                @Override
                public void onResult(int state, String desc) {
                    // A successful send shows nothing; only a refusal, or the text of a failure
                    // such as a network exception, appears.
                    if (state != 1) {
                        new TipDialog(fragmentSwitcher, TipDialog.ERROR_TYPE, desc).show();
                    }
                }
            });
        } else if(id==ResourceUtil.getId(getActivity(), "btn_next")) {
            Bundle args = new Bundle();
            // The keys account and code are the ones LoginTest.setPasswordScreen also uses to open
            // that screen directly.
            args.putString("account", phoneEdit.getText().toString());
            args.putString("code", codeEdit.getText().toString());
            super.fragmentSwitcher.switchFragment("SetPasswordFragment", args);
        }
    }
}
