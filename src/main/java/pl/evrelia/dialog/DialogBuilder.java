/*
 * Static helpers that return an AlertDialog.Builder already holding a message and buttons; callers
 * can add more before calling create or show. Messages and button labels are string resource ids,
 * and a null listener leaves a button that only closes the dialog.
 */
package pl.evrelia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import pl.evrelia.ryboszukacz.R;

/**
 * Builds the application's common dialogs.
 */
public class DialogBuilder {

	public static AlertDialog.Builder buildNetworkProblemDialog(Activity activity) {
		return buildOkDialog(activity, R.string.connection_problem_error);
	}

	public static AlertDialog.Builder buildGpsProblemDialog(Activity activity) {
		// Passes a null listener, so OK only closes the dialog.
		return buildGpsProblemDialog(activity, null);
	}

	public static AlertDialog.Builder buildGpsProblemDialog(Activity activity, DialogInterface.OnClickListener ok) {
		return new AlertDialog.Builder(activity).setMessage(R.string.gps_problem_error).setPositiveButton(R.string.ok, ok);
	}

	public static AlertDialog.Builder buildYesNoDialog(Activity activity, int messageId,
			DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
		return new AlertDialog.Builder(activity).setMessage(messageId).setPositiveButton(R.string.yes, yes)
				.setNegativeButton(R.string.no, no);
	}

	/**
	 * Only the yes button gets a listener; no closes the dialog without doing anything else.
	 */
	public static AlertDialog.Builder buildDiaryFillForm(Activity activity, DialogInterface.OnClickListener yes) {
		return buildYesNoDialog(activity, R.string.diaryFillFormInfo, yes, null);
	}

	public static AlertDialog.Builder buildOkDialog(Activity activity, int messageId) {
		return new AlertDialog.Builder(activity).setMessage(messageId).setPositiveButton(R.string.ok, null);
	}
}
