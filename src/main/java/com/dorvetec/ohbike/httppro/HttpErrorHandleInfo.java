package com.dorvetec.ohbike.httppro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Shows errors and questions on the screen that was given last.
 */
public class HttpErrorHandleInfo {

    private static Context mContext;

    public static void changeContext(Context context)
    {
        mContext = context;
    }

    /**
     * The negative button is shown only where its text is given.
     */
    public static void ShowAlertDialog(String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, DialogInterface.OnClickListener negativeListener)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(positiveText, positiveListener);
        if (negativeText != null && !negativeText.equals(""))
        {
            alertDialog.setNegativeButton(negativeText, negativeListener);
        }
        alertDialog.show();
    }

    /**
     * The duration is in milliseconds; from 3500 on the toast stays long.
     */
    public static void showCodeStatusErrorInfo(String text, int code, int duration)
    {
        Toast.makeText(mContext, text + " (" + code + ")", duration < 3500 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
