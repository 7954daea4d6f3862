package com.belvatia.banophool;

import android.app.Dialog;
import android.content.Context;

/**
 * A Dialog that adds nothing beyond passing the context to Dialog.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
