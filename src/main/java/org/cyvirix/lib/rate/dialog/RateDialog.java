/*
 * Empty public class in the dialog package that declares no members.
 */
package org.cyvirix.lib.rate.dialog;

public class RateDialog {
}
