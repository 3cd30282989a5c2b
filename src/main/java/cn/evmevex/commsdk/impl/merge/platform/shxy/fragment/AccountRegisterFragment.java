/*
 * Shows an account-name registration screen. It pre-fills a random account name and a numeric
 * password, checks the input locally, and then sends it to
 * LoginManager.AccountApi.accountRegister. onCreateView inflates the layout, and onViewCreated
 * binds the views and routes their clicks to this fragment's onClick, which picks an action by
 * resource id. The register button is throttled through lastClickTime. On success the host is
 * finished and loginSuccess is called. On failure an error tip is shown and a new random account
 * name replaces the old one. onResume also regenerates the account name each time the fragment
 * comes back.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.impl.merge.platform.shxy.dialog.WebAgreementDialog;
import cn.evmevex.commsdk.impl.merge.platform.shxy.fragment.widget.TipDialog;
import cn.evmevex.commsdk.impl.merge.platform.shxy.impl.LoginManager;

import java.security.SecureRandom;
import java.util.Random;

public class AccountRegisterFragment extends ShxyBaseFragment {

    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView clearTextButton;
    private ImageView showPwdButton;
    private TextView tipView;
    private TextView privacyView;
    private Button registerButton;
    private Button phoneRegisterButton;
    private Button accountLoginButton;
    private ImageButton closeButton;
    private CheckBox agreeCheckBox;

    private boolean passwordVisible = true; // 控制明文、暗文显示
    private long lastClickTime = 0;

    private void register(String account, String password) {
        // When the agreement box is unchecked the method returns without showing any tip, so the
        // register button appears to do nothing.
        if(!agreeCheckBox.isChecked()){
            return;
        }
        // Only the first failing check shows a tip. For example, "123456" is non-empty and within
        // 6–20 characters, but it fails the digits-only check, so the user sees the "not only
        // number" message. Both length limits include their ends.
        if(TextUtils.isEmpty(account)) {
            new TipDialog(getActivity(), TipDialog.ERROR_TYPE, getActivity().getString(
                    ResourceUtil.getStringId(getActivity(), "xy_band_need_account"))).show();
        } else if(TextUtils.isEmpty(password)){
            new TipDialog(getActivity(), TipDialog.ERROR_TYPE, getActivity().getString(
                    ResourceUtil.getStringId(getActivity(), "xy_band_need_pwd"))).show();
        }else if(isDigitsOnly(account)){
            new TipDialog(getActivity(), TipDialog.ERROR_TYPE, getActivity().getString(
                    ResourceUtil.getStringId(getActivity(), "xy_acount_not_only_number"))).show();
        }else if(account.length() < 6 || account.length()> 20) {
            new TipDialog(getActivity(), TipDialog.ERROR_TYPE, getActivity().getString(
                    ResourceUtil.getStringId(getActivity(), "xy_regist_account_error"))).show();
        }else if(password.length() < 6|| password.length()> 20) {
            new TipDialog(getActivity(), TipDialog.ERROR_TYPE, getActivity().getString(
                    ResourceUtil.getStringId(getActivity(), "xy_regist_pwd_error"))).show();
        }else{
            // The callback treats state 1 as success. Any other state shows desc from the server
            // as an error tip.
            LoginManager.AccountApi.accountRegister(getActivity(), account, password, new ICallback() {
                @Override
                public void onResult(int state, String desc) {
                    if (state == 1) {
                        // This guard keeps a host that is already closing from being finished a
                        // second time or reporting a second login success.
                        if (fragmentSwitcher.isFinishing()) return;
                        fragmentSwitcher.finish();

                        LoginManager.getInstance(fragmentSwitcher).loginSuccess();

                    } else {
                        new TipDialog(
                                fragmentSwitcher,
                                TipDialog.ERROR_TYPE,
                                desc).show();
                        // After a failed registration only the account name is replaced with a
                        // fresh one. The typed password is kept.
                        accountEdit.setText(generateRandomAccount(7));
                    }
                }
            });
        }
    }

    /**
     * Builds three random letters followed by length random digits. Values 0–25 map to 'a'–'z',
     * and values 26–51 map through %26 to 'A'–'Z'. With length 7 the result is 10 characters, such
     * as three letters then seven digits. That length is inside the 6–20 rule, and the letters
     * mean it can never be digits-only, so it passes register's checks.
     */
    public static String generateRandomAccount(int length) {
        Random random = new Random();
        String account = "";

        for (int i = 0; i < 3; i++) {
            int letter = random.nextInt(52);
            if (letter < 26) {
                account += (char) (letter + 'a');
            } else {
                account += (char) ((letter % 26) + 'A');
            }
        }

        // The digit count comes only from length. A length of 0 yields a 3-character name, which
        // is below register's 6-character minimum.
        for (int i = 0; i < length; i++) {
            int digit = random.nextInt(10);
            account += String.valueOf(digit);
        }

        return account;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "xy_register_dialog"), container, false);
        // Making the root clickable means touches on empty parts of this screen are consumed and
        // do not reach views underneath.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountEdit = view.findViewById(ResourceUtil.getId(getActivity(), "reg_account_edit"));
        passwordEdit = view.findViewById(ResourceUtil.getId(getActivity(), "reg_pwd_edit"));
        // The starting values already satisfy register's rules: the account name has 3 letters and
        // 7 digits, and the password has 7 digits.
        accountEdit.setText(generateRandomAccount(7));
        passwordEdit.setText(generateRandomPassword(7));
        agreeCheckBox=view.findViewById(ResourceUtil.getId(getActivity(), "cb_register"));
        clearTextButton = view.findViewById(ResourceUtil.getId(getActivity(), "iv_clear_text"));
        clearTextButton.setOnClickListener(this);
        showPwdButton = view.findViewById(ResourceUtil.getId(getActivity(), "iv_show_pwd"));
        showPwdButton.setOnClickListener(this);
        tipView = view.findViewById(ResourceUtil.getId(getActivity(), "tv_tip"));
        tipView.setOnClickListener(this);
        privacyView=view.findViewById(ResourceUtil.getId(getActivity(), "tv_private_policy"));
        privacyView.setOnClickListener(this);
        registerButton=view.findViewById(ResourceUtil.getId(getActivity(), "reg_compete_btn"));
        registerButton.setOnClickListener(this);
        phoneRegisterButton=view.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_register"));
        phoneRegisterButton.setOnClickListener(this);
        accountLoginButton=view.findViewById(ResourceUtil.getId(getActivity(), "btn_account_login"));
       accountLoginButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Each id is looked up by name through ResourceUtil on every click and compared with the
        // id of the clicked view.
        if(id==ResourceUtil.getId(getActivity(), "reg_compete_btn")) {
            // 屏蔽快速点击,在2秒内屏蔽快速点击
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return;
            }

            // The time is recorded only for accepted clicks. After an accepted click at 1000 ms, a
            // click at 2500 ms is dropped (1500 < 2000) and one at 3100 ms goes through. Because
            // lastClickTime starts at 0, the first click always passes.
            lastClickTime = System.currentTimeMillis();

            register(accountEdit.getText().toString(), passwordEdit.getText().toString());
        } else if(id==ResourceUtil.getId(getActivity(), "iv_clear_text")) {
            accountEdit.setText("");
        } else if(id==ResourceUtil.getId(getActivity(), "iv_show_pwd")) {
            // passwordVisible holds the current display mode. Each tap flips it and sets both the
            // transformation method and the eye icon, so the icon always matches the mode.
            if(passwordVisible) {
                passwordVisible = false;
                // 隐藏密码
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwdButton.setImageResource(ResourceUtil.getMipmapId(getActivity(), "xy_eye_icon_normal"));
            } else {
                passwordVisible = true;
                // 显示密码
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwdButton.setImageResource(ResourceUtil.getMipmapId(getActivity(), "xy_eye_icon_select"));
            }
        } else if(id==ResourceUtil.getId(getActivity(), "tv_tip")) {
            // The tip text opens the user agreement and the privacy text opens the privacy policy.
            // Both use the same dialog style.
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
        }  else if(id==ResourceUtil.getId(getActivity(), "btn_phone_register")) {
            // The next screen is chosen by a fragment name string that is passed to the base
            // class's switcher.
            super.fragmentSwitcher.switchFragment("UserPhoneLoginFragment", null);
        }else if(id==ResourceUtil.getId(getActivity(), "btn_account_login")) {
            super.fragmentSwitcher.switchFragment("UserAccountLoginFragment", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume replaces whatever account name is in the field with a new random one. The
        // password field is left as it is.
        accountEdit.setText(generateRandomAccount(7));
    }

    /**
     * The result contains only digits 0–9, one per position, so length 7 gives a 7-digit password
     * drawn from SecureRandom.
     */
    String generateRandomPassword(int length) {
        String password = "";
        Random random = new SecureRandom();

        for (int i = 0; i < length; i++) {
            int digit = random.nextInt(10); // 生成一个随机数字
            password += String.valueOf(digit).toLowerCase(); // 转换为小写并添加到密码中
        }

        return password;
    }
    /**
     * Checks characters from the end and stops at the first non-digit. An empty string returns
     * true, but register only calls this after ruling out an empty account.
     */
    boolean isDigitsOnly(String input) {
        for (int i = input.length() - 1; i >= 0; i--) {
            if (!Character.isDigit(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
