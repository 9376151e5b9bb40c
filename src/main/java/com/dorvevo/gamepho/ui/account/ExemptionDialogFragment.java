/*
 * Presents a modal dialog that the user must answer with OK or Cancel, and reports the choice to
 * the host activity through ExemptionDialogListener. onAttach captures the host as the listener
 * before onCreateDialog runs, so both buttons can call back into it. OK also saves the checkbox
 * state into UserPrefs as the exemption-allow flag before notifying the host.
 */
package com.dorvevo.gamepho.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketui.fragment.BaseDialogFragment;

public class ExemptionDialogFragment extends BaseDialogFragment {
	
	/**
	 * Set in onAttach; both button handlers rely on it.
	 */
	ExemptionDialogListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as the listener so we can send events to it
            listener = (ExemptionDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement OnExemptionDialogClickedListener");
        }
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater factory = activity.getLayoutInflater();
		final View exemptionDialog = factory.inflate(R.layout.exemption_dialog,null);
		// The dialog is non-cancelable, and its key listener consumes every key, Back included, so
		// only the two buttons can close it.
		final AlertDialog alertDialog = new AlertDialog.Builder(activity)
	    .setView(exemptionDialog)
	    .setTitle(getString(R.string.exemption_dialog_title))
	    .setCancelable(false)
	    .setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {		
				return true;
			}
	    })
	    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
	    	
	    	public void onClick(DialogInterface dialog, int whichButton)
	    	{
	    		// Reads the checkbox from the inflated layout captured by this handler, which is
	    		// why exemptionDialog is declared final.
	    		CheckBox cb = (CheckBox)exemptionDialog.findViewById(R.id.ignore_check_box);
	    		((UserPrefs)((GameApplication)app).getPrefsHolder()).setExemptionAllow(cb.isChecked());

	    		dialog.dismiss();
	    		listener.onConfirmed();
	    	}
	    })
	
	    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
	
	    	public void onClick(DialogInterface dialog, int whichButton)
	    	{
	    		dialog.dismiss();
	    		listener.onCancelled();
	    	}
	    })
	
		.create();
		return alertDialog;
	}
}
