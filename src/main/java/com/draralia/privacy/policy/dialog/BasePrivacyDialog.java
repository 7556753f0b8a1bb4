package com.draralia.privacy.policy.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The consent dialog type. A host app that wants its own dialog extends this class and passes it
 * to PrivacyPolicyHelper.Builder.dialog.
 */
public class BasePrivacyDialog extends Dialog {
    public BasePrivacyDialog(Context context) {
        super(context);
    }
}
