package org.cyvirix.lib.activity;

import com.brirotra.instafunnyface.activity.componet.FragmentProcessDialog;

/**
 * The blocking progress dialog of the activity templates. It is FragmentProcessDialog: the
 * message comes from the "text" argument.
 */
public class ProcessDialogFragment extends FragmentProcessDialog {
}
