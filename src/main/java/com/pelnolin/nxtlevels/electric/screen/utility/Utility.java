package com.pelnolin.nxtlevels.electric.screen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelnolin.nxtlevels.electric.screen.R;

public class Utility {

	Context context;

	public Utility(Context context) {
		this.context = context;
	}

	/**
	 * Asks whether to leave the app: yes finishes the activity, no only closes the dialog.
	 */
	public void showExitDialog(final Activity activity) {
		// The dialog is built on the context given at construction; the activity passed here is
		// only the one finished on yes.
		new AlertDialog.Builder(context)
		.setMessage(R.string.exit_message)
		.setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		})
		.setNegativeButton(R.string.exit_no, null)
		.show();
	}
}
