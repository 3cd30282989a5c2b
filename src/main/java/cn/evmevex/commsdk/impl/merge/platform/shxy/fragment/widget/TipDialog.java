/*
 * Alert dialog showing a message with one positive button labelled from the string resource xy_ok.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy.fragment.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.evmevex.commsdk.core.utils.ResourceUtil;

/** A message with a button that closes it. */
public class TipDialog extends AlertDialog {

    public static final int ERROR_TYPE = 1;

    public TipDialog(Context context, int type, String message) {
        super(context);
        setMessage(message);
        // With a null listener the button only dismisses the dialog, which AlertDialog does on any
        // button tap.
        setButton(BUTTON_POSITIVE, context.getString(ResourceUtil.getStringId(context, "xy_ok")),
                (DialogInterface.OnClickListener) null);
    }
}
