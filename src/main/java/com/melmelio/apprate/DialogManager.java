/*
 * Builds the app-rating AlertDialog from DialogOptions and links each button to preference updates
 * and the optional listener. The positive button starts the store intent for the chosen StoreType
 * and clears the agree-show flag. The negative button also clears that flag. The neutral button
 * sets the remind interval instead. Each handler then passes its button id to the listener.
 */
package com.melmelio.apprate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Helper class to manage dialog box creation
 *
 */
final class DialogManager {

	/**
	 * Hidden constructor
	 */
	private DialogManager() {
		//Ne pas appeler
	}

	/**
	 * Create the Dialog to display
	 * @param context the app context
	 * @param options the Dialog Options
	 * @return the Dialog to display
	 */
	static Dialog create(final Context context, final DialogOptions options) {
		final AlertDialog.Builder builder=Utils.getDialogBuilder(context);

		builder.setMessage(options.getMessageText(context));

		if (options.shouldShowTitle()) {
			builder.setTitle(options.getTitleText(context));
		}

		builder.setCancelable(options.getCancelable());

		View view=options.getView();
		if (view != null) {
			builder.setView(view);
		}

		// The listener is read once and shared by all three click handlers; it may be null, so
		// each handler checks it before use.
		final OnClickButtonListener listener=options.getListener();
		builder.setPositiveButton(options.getPositiveText(context), new Dialog.OnClickListener() {
			public void onClick(DialogInterface di, int arg1) {
				Intent intent;
				// Any type other than GOOGLEPLAY, which here means AMAZON, falls through to the
				// Amazon Appstore intent.
				if (options.getStoreType() == StoreType.GOOGLEPLAY)
					intent=IntentHelper.createIntentForGooglePlay(context);
				else
					intent=IntentHelper.createIntentForAmazonAppstore(context);

				context.startActivity(intent);
				// The flag is cleared only after startActivity returns, so an exception there
				// leaves it set.
				PreferenceHelper.setAgreeShowDialog(context, false);

				if (listener != null) {
					listener.onClickButton(arg1);
				}
			}
		});

		// The neutral and negative buttons are added only when the options enable them; the
		// positive button is always added.
		if (options.shouldShowNeutralButton()) {
			builder.setNeutralButton(options.getNeutralText(context), new Dialog.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					PreferenceHelper.setRemindInterval(context);
					if (listener != null) {
						listener.onClickButton(which);
					}
				}

			});
		}

		if (options.shouldShowNegativeButton()) {
			builder.setNegativeButton(options.getNegativeText(context), new Dialog.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					PreferenceHelper.setAgreeShowDialog(context, false);
					if (listener != null) {
						listener.onClickButton(which);
					}
				}

			});
		}

		// The dialog is only created here, not shown; showing it is the caller's job.
		return builder.create();
	}

}
