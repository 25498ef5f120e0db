/*
 * Shows a centered toast built from the reme_success layout rather than text; a duration of 0
 * equals Toast.LENGTH_SHORT.
 */
package com.lorletia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.renvalin.R;

public class ToastUtils {

    public static void showRemeberSuccessPW(Context context) {
        Toast aToast = new Toast(context);
        View view = View.inflate(context, R.layout.reme_success, null);
        aToast.setView(view);
        aToast.setGravity(Gravity.CENTER, -1, -1);
        aToast.setDuration(0);
        aToast.show();
    }
}
