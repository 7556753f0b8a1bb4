/*
 * Builds a title-less dialog whose only content is a centered text view with a fixed message.
 */
package com.draralia.privacy.policy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * Tells the user that the app has been taken offline.
 */
public class OfflineDialog extends Dialog {
    public OfflineDialog(Context context) {
        super(context);
        // Must run before setContentView, which Android requires of window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 24 dp turned into pixels, e.g. 48 px at density 2.0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);

        TextView message = new TextView(context);
        message.setText("该应用已下线，暂时无法使用。");
        message.setGravity(Gravity.CENTER);
        message.setPadding(padding, padding, padding, padding);
        setContentView(message);
    }
}
