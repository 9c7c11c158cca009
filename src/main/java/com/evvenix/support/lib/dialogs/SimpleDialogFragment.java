/*
 * Shows an alert dialog whose message, button texts and request code travel in the fragment's
 * arguments. Builder fills them, and onCreateDialog and each click read them back. A button is
 * added only when its text was set. Clicks reach the hosting activity only if it implements
 * ISimpleDialogListener, which gets the request code and a Params holding the message.
 */
package com.evvenix.support.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.evvenix.bean.Params;

/**
 * A message dialog with up to two buttons; a button tells the activity, when it is an
 * ISimpleDialogListener, with the dialog's request code and its message under "message".
 */
public class SimpleDialogFragment extends DialogFragment {
    private static final String MESSAGE = "message";
    private static final String POSITIVE = "positive";
    private static final String NEGATIVE = "negative";
    private static final String REQUEST_CODE = "request_code";

    /**
     * The context argument is not used; the builder needs only the fragment manager.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Because everything sits in the arguments rather than in fields, the dialog is rebuilt
        // the same way after the system recreates the fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(args.getCharSequence(MESSAGE));
        if (args.getString(POSITIVE) != null) {
            builder.setPositiveButton(args.getString(POSITIVE), mButtonListener);
        }
        if (args.getString(NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(NEGATIVE), mButtonListener);
        }
        return builder.create();
    }

    private final DialogInterface.OnClickListener mButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!(getActivity() instanceof ISimpleDialogListener)) {
                return;
            }
            ISimpleDialogListener listener = (ISimpleDialogListener) getActivity();
            // When no request code was set, getInt returns 0.
            int requestCode = getArguments().getInt(REQUEST_CODE);
            Params params = new Params();
            // String.valueOf turns a missing message into the text "null".
            params.put(MESSAGE, String.valueOf(getArguments().getCharSequence(MESSAGE)));
            // Every button other than the positive one is reported as a negative click.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                listener.onPositiveButtonClicked(requestCode, params);
            } else {
                listener.onNegativeButtonClicked(requestCode, params);
            }
        }
    };

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setMessage(CharSequence message) {
            mArgs.putCharSequence(MESSAGE, message);
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            mArgs.putString(POSITIVE, text);
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            mArgs.putString(NEGATIVE, text);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mArgs.putInt(REQUEST_CODE, requestCode);
            return this;
        }

        public SimpleDialogFragment showAllowingStateLoss() {
            SimpleDialogFragment dialog = new SimpleDialogFragment();
            dialog.setArguments(mArgs);
            // commitAllowingStateLoss lets this run after the activity has saved its state, but
            // the dialog may then be lost when that state is restored.
            mFragmentManager.beginTransaction().add(dialog, "simple_dialog").commitAllowingStateLoss();
            return dialog;
        }
    }
}
