/*
 * Dialog whose whole content is a WebView loading the given URL; LoginTest finds that WebView as
 * the first child of the dialog's content.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/** Shows the agreement page at url. */
public class WebAgreementDialog extends Dialog {

    public WebAgreementDialog(Context context, int themeResId, String url) {
        super(context, themeResId);
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        setContentView(webView);
    }
}
