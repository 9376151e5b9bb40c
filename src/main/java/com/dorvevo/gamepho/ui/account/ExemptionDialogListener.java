package com.dorvevo.gamepho.ui.account;

/* The activity that creates an instance of this dialog fragment must
 * implement this interface in order to receive event callbacks. */
public interface ExemptionDialogListener {
    public void onConfirmed();
    public void onCancelled();
}
