/*
 * Wraps a ProgressDialog in a support DialogFragment and keeps its message in the fragment
 * arguments. Callers build it with getInstance and then show it through a FragmentManager or a
 * transaction.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentProcessDialog extends DialogFragment {

    public FragmentProcessDialog()
    {

    }

    /**
     * Stores the message under the "text" key, which onCreateDialog reads back when the dialog is
     * built.
     */
    public static FragmentProcessDialog getInstance( String text)
    {
        FragmentProcessDialog frag = new FragmentProcessDialog();

        Bundle args = new Bundle();
        args.putString("text", text);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String text = getArguments().getString("text");
        // The dialog is built from the hosting activity each time the fragment creates its dialog,
        // so the message comes from the arguments rather than from a field.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(text);
        return progressDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }
}
