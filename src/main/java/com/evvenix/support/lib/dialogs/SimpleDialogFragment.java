/*
 * Builds an alert dialog from arguments stored in a Bundle and reports button clicks to a
 * listener. The nested builder resolves string resources at build time, puts every value into the
 * Bundle, and attaches it to a new fragment when show is called. onCreateDialog later reads the
 * same keys back, so the builder and the dialog must agree on them. Button handlers look up the
 * listener only at click time, first the target fragment and then the host activity. If neither
 * implements ISimpleDialogListener, a click just closes the dialog.
 */
package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Title/message dialog with a positive and a negative button, built with {@link #createBuilder}. A button click
 * is reported to the {@link ISimpleDialogListener} of the target fragment or the host activity,
 * then the dialog closes.
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * The builder writes and onCreateDialog reads each of these argument keys, so renaming one on
     * a single side silently drops that value.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    private static final String ARG_REQUEST_CODE = "request_code";
    /**
     * show always uses this one tag, so every dialog shown through the builder carries the same
     * fragment tag.
     */
    private static final String DEFAULT_TAG = "simple_dialog";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    /**
     * Missing arguments fall back to an empty Bundle. That dialog then has no title, message or
     * buttons, and its request code is 0. Each button is added only when its text was set, so a
     * builder that sets neither text gives a dialog with no buttons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final int requestCode = args.getInt(ARG_REQUEST_CODE, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        CharSequence message = args.getCharSequence(ARG_MESSAGE);
        if (message != null) {
            builder.setMessage(message);
        }
        CharSequence positive = args.getCharSequence(ARG_POSITIVE);
        if (positive != null) {
            // The listener is found inside onClick rather than once in onCreateDialog. A click
            // therefore reaches whichever target fragment or activity is attached at that moment,
            // for example after the activity has been recreated.
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        // Params is always passed as null here, and the neutral callback is never
                        // called by this class.
                        listener.onPositiveButtonClicked(requestCode, null);
                    }
                }
            });
        }
        CharSequence negative = args.getCharSequence(ARG_NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(requestCode, null);
                    }
                }
            });
        }
        // AlertDialog dismisses itself after a button click, so the handlers above do not close
        // it.
        return builder.create();
    }

    /**
     * The target fragment wins over the activity. When both implement the interface, only the
     * target fragment is notified.
     */
    private ISimpleDialogListener getDialogListener() {
        Fragment target = getTargetFragment();
        if (target instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) target;
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    public static class SimpleDialogBuilder {
        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();

        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            // Only the application context is kept, falling back to the given context when it has
            // none. The builder uses it just for getString, so holding it does not pin an
            // activity.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mFragmentManager = fragmentManager;
        }

        /**
         * The resource is turned into text now, and the resulting string is what gets saved in the
         * arguments and restored with the fragment.
         */
        public SimpleDialogBuilder setTitle(int titleResourceId) {
            mArgs.putCharSequence(ARG_TITLE, mContext.getString(titleResourceId));
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            mArgs.putCharSequence(ARG_POSITIVE, mContext.getString(textResourceId));
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            mArgs.putCharSequence(ARG_NEGATIVE, mContext.getString(textResourceId));
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            mArgs.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        /**
         * setArguments must run before show, because onCreateDialog reads these arguments when the
         * fragment manager creates the dialog.
         */
        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            fragment.show(mFragmentManager, DEFAULT_TAG);
            return fragment;
        }
    }
}
