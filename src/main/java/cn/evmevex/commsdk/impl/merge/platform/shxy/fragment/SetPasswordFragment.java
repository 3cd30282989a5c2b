/*
 * Handles the password step of phone registration. The phone number (under the "account" key) and
 * the verification code arrive as fragment arguments, and the user types the password here.
 * submitPassword checks the phone, password, code and agreement box, then calls
 * LoginManager.AccountApi.setPassword. On success the activity is finished and loginSuccess is
 * called. On failure the server message is shown. phone and code are set in onCreateView, so
 * submitting depends on that having run. The close button goes back to the phone login fragment
 * instead of closing the host.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.impl.merge.platform.shxy.dialog.WebAgreementDialog;
import cn.evmevex.commsdk.impl.merge.platform.shxy.fragment.widget.TipDialog;
import cn.evmevex.commsdk.impl.merge.platform.shxy.impl.LoginManager;

public class SetPasswordFragment extends ShxyBaseFragment {

    private EditText passwordEdit;
    private CheckBox agreeCheckBox;
    private TextView tipView;
    private TextView privacyView;
    private Button registerButton;
    private ImageButton closeButton;

    private long lastClickTime = 0;
    private String phone;
    private String code;


    /**
     * Two-method callback with one string for a success result and one for an error.
     */
    public interface ResultListener{
        void onSuccess(String result);
        void onError(String error);
    }

    /**
     * The checks run in order and the first one that fails shows its tip and returns: the phone
     * must have at least 10 characters, the password at least 6, and the code at least 4, and the
     * agreement box must be checked. For example, a 10-character phone and a 6-character password
     * with code "123" stop at the code tip. There is no upper length limit here. Unlike the
     * account screen, an unchecked agreement box gets a visible tip.
     */
    private void submitPassword(final Activity activity) {
        final String password = passwordEdit.getText().toString();
        if(phone.length() < 10||TextUtils.isEmpty(phone)) {
            new TipDialog(getActivity(), TipDialog.ERROR_TYPE, getString(
                    ResourceUtil.getStringId(getActivity(), "xy_pls_input_right_phone"))).show();
            return;
        }

        if(password.length() < 6 || TextUtils.isEmpty(password)) {
            new TipDialog(getActivity(), TipDialog.ERROR_TYPE, getString(ResourceUtil.getStringId(getActivity(),
                    "xy_pwd_limit_6"))).show();
            return;
        }

        if(code.length()<4 || TextUtils.isEmpty(code)) {
            new TipDialog(getActivity(), TipDialog.ERROR_TYPE, getString(
                    ResourceUtil.getStringId(getActivity(), "xy_pls_input_right_code"))).show();
            return;
        }
        if(!agreeCheckBox.isChecked()){
            new TipDialog(
                    getActivity(),
                    TipDialog.ERROR_TYPE,
                    getString(ResourceUtil.getStringId(
                            getActivity(), "xy_pls_checked_reg_tip")))
                    .show();
            return;
        }
        // The callback uses the activity captured when the button was clicked, not a new
        // getActivity call, and finishes that same activity on success.
        LoginManager.AccountApi.setPassword(activity,phone,password, code, new ICallback() {
            @Override
            public void onResult(int state, String desc) {
                if (state == 1) {
                    // This guard skips finishing and the login report if the activity is already
                    // closing.
                    if (activity.isFinishing()) return;
                    activity.finish();

                    LoginManager.getInstance(activity).loginSuccess();

                } else {
                    new TipDialog(
                            activity,
                            TipDialog.ERROR_TYPE,
                            desc).show();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "xy_phone_register_setpwd_dialog"), container, false);
        view.setClickable(true);
        // The caller must supply "account" and "code" in the arguments. They are read here once,
        // when the view is created.
        Bundle bundle = getArguments();
        phone = bundle.getString("account");
        code = bundle.getString("code");
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This layout has only a password field. The phone number and code come from the arguments
        // and are not shown for editing.
        passwordEdit = view.findViewById(ResourceUtil.getId(getActivity(), "reg_pwd_edit"));
        agreeCheckBox=view.findViewById(ResourceUtil.getId(getActivity(), "cb_register"));
        tipView = view.findViewById(ResourceUtil.getId(getActivity(), "tv_tip"));
        tipView.setOnClickListener(this);
        privacyView=view.findViewById(ResourceUtil.getId(getActivity(), "tv_private_policy"));
        privacyView.setOnClickListener(this);
        registerButton=view.findViewById(ResourceUtil.getId(getActivity(), "reg_compete_btn"));
        registerButton.setOnClickListener(this);
        closeButton=view.findViewById(ResourceUtil.getId(getActivity(), "close_btn"));
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id==ResourceUtil.getId(getActivity(), "tv_tip")) {
            WebAgreementDialog webAgreementDialog = new WebAgreementDialog(
                    getActivity(),
                    ResourceUtil.getStyleId(getActivity(), "xy_base_dialog"),
                    LoginManager.AgreementConfig.agreement_user);

            webAgreementDialog.show();
        } else if(id==ResourceUtil.getId(getActivity(), "tv_private_policy")) {
            WebAgreementDialog webAgreementDialog = new WebAgreementDialog(
                    getActivity(),
                    ResourceUtil.getStyleId(getActivity(), "xy_base_dialog"),
                    LoginManager.AgreementConfig.agreement_privacy);

            webAgreementDialog.show();
        } else if(id==ResourceUtil.getId(getActivity(), "reg_compete_btn")) {
            // 屏蔽快速点击,在2秒内屏蔽快速点击
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                Logger.i("调用登录接口太频繁，拦截此次操作");
                return;
            }

            // The throttle works as on the account screen: clicks within 2000 ms of the last
            // accepted click are dropped and logged, and only accepted clicks update the time.
            lastClickTime = System.currentTimeMillis();
            submitPassword(getActivity());
        } else if(id==ResourceUtil.getId(getActivity(), "close_btn")) {
            // Closing replaces this screen with the phone login fragment and keeps the host open.
            super.fragmentSwitcher.switchFragment("UserPhoneLoginFragment", null);
        }
    }
}
