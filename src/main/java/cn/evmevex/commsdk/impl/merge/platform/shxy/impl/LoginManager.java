/*
 * Process-wide singleton that holds the game's listener and the last accepted account, plus static
 * helpers that post account requests to the server on a background thread and answer on the UI
 * thread. The game calls login, and the screens call AccountApi methods. When the server answers
 * state 1, post records the account. A screen then calls loginSuccess, which passes that account
 * to the listener.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.impl.merge.platform.shxy.LoginActivity;

/**
 * The SDK's entry: login opens the login screens, and the game's listener gets onResult(1, account)
 * once the account server accepts an account.
 */
public class LoginManager {

    /**
     * Created once by getInstance; LoginTest clears it by reflection so each test gets a new
     * manager.
     */
    private static LoginManager instance;

    private final Context context;
    private ICallback listener;
    private String account;

    private LoginManager(Context context) {
        this.context = context;
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds on to whichever activity
            // asked first; later calls ignore their context argument.
            instance = new LoginManager(context.getApplicationContext());
        }
        return instance;
    }

    public void login(ICallback listener) {
        // Each call replaces the previous listener; loginSuccess reports to the latest one.
        this.listener = listener;
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it Android throws.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void loginSuccess() {
        listener.onResult(1, account);
    }

    public static class AgreementConfig {
        /**
         * Public and not final, so they can be reassigned before the agreement screens open;
         * LoginTest compares the loaded page against them.
         */
        public static String agreement_user = "file:///android_asset/agreement_user.html";
        public static String agreement_privacy = "file:///android_asset/agreement_privacy.html";
    }

    /** Calls to the account server (string resource xy_account_server), answered on the UI thread. */
    public static class AccountApi {

        public static void accountRegister(Activity activity, String account, String password, ICallback callback) {
            post(activity, "register", account, callback, "password", password);
        }

        public static void setPassword(Activity activity, String phone, String password, String code, ICallback callback) {
            post(activity, "setPassword", phone, callback, "password", password, "code", code);
        }

        public static void accountLogin(Activity activity, String account, String password, ICallback callback) {
            post(activity, "login", account, callback, "password", password);
        }

        public static void sendCode(Activity activity, String phone, ICallback callback) {
            post(activity, "sendCode", phone, callback);
        }

        /** Once accepted, account is the one that loginSuccess hands on. */
        private static void post(Activity activity, String action, String account, ICallback callback, String... fields) {
            // Read on the calling thread before the worker starts.
            String server = activity.getString(ResourceUtil.getStringId(activity, "xy_account_server"));
            // Network access runs on a new thread because Android forbids it on the main thread.
            new Thread(() -> {
                int state = 0;
                String desc;
                try {
                    // fields alternate name and value. For example, accountLogin with gamer1 and
                    // 123456 builds account=gamer1&password=123456 and posts it to server +
                    // "/login". Only values are URL-encoded, so names are sent as they stand.
                    String form = "account=" + URLEncoder.encode(account, "UTF-8");
                    for (int i = 0; i < fields.length; i += 2) {
                        form += "&" + fields[i] + "=" + URLEncoder.encode(fields[i + 1], "UTF-8");
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + action).openConnection();
                    // setDoOutput makes the connection send a POST with the form as its body.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.getBytes("UTF-8"));
                    // The \A delimiter makes Scanner return the whole response as one token, which
                    // must be a JSON object with state and desc.
                    JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    state = answer.getInt("state");
                    desc = answer.getString("desc");
                } catch (Exception e) {
                    desc = e.toString();
                }
                // Copies into effectively final locals because the lambda below cannot capture the
                // reassigned state and desc.
                int result = state;
                String resultDesc = desc;
                activity.runOnUiThread(() -> {
                    if (result == 1) {
                        // Set before the callback so that a callback calling loginSuccess sees
                        // this account; any accepted action, sendCode included, overwrites it.
                        getInstance(activity).account = account;
                    }
                    callback.onResult(result, resultDesc);
                });
            }).start();
        }
    }
}
