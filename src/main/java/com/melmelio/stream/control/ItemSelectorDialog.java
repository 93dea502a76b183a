/*
 * Shows a titled single-choice list in a dialog fragment and reports the chosen index to a
 * listener. instantiate packs the title, items, preselection and the caller's view id into the
 * arguments bundle; onCreate reads them back, and onCreateView binds the items to a DialogAdapter.
 * A row click records the index and redraws the marks, then after a 300 ms delay calls the
 * listener and dismisses the dialog. The listener is kept only in a field, so a dialog that the
 * framework recreates has none and just dismisses.
 */
package com.melmelio.stream.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A list item selector.
 */
public class ItemSelectorDialog extends DialogFragment {

	public final static String KEY_DIALOG_TITLE = "dialog_title";
	public final static String KEY_LIST_ITEMS = "list_items";
	public final static String KEY_LIST_SELECTED_INDEX = "list_selected_index";
	public final static String KEY_LIST_SELECTED_TEXT = "list_selected_text";
	public final static String KEY_VIEW_ID = "view_id";

	private String mTitle;
	private CharSequence[] mListItems;
	/**
	 * The row at this index shows the selected mark. A value of -1 means rows are matched by
	 * mSelectedText instead. Each click overwrites this field.
	 */
	private int mSelectedIndex;
	private CharSequence mSelectedText;
	private int mViewId;
	private DialogAdapter mAdapter;

	private OnDialogSelectItemListener mListener;

	public interface OnDialogSelectItemListener {

		void onDialogItemSelected(int viewId, int selectedIndex);
	}

	/***
	 * Notifies the listener of the selected item
	 * and dismisses the dialog
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Posted by clicked(). The listener receives mViewId so that one listener can tell apart
	 * several dialogs. dismissAllowingStateLoss lets the dismissal go ahead even if state was
	 * saved during the delay.
	 */
	private final Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (mListener != null)
				mListener.onDialogItemSelected(mViewId, mSelectedIndex);
			dismissAllowingStateLoss();
		}
	};

	/**
	 * Display the dialog.
	 *
	 * @param listener           interface handler
	 * @param title              dialog title, null if none
	 * @param listItems          list of items to display
	 * @param selectedIndex      index selected directly from View
	 * @param selectedText       text selected from data
	 * @param viewId             View id
	 * @return The dialog fragment
	 */
	public static ItemSelectorDialog instantiate(
			OnDialogSelectItemListener listener,
			String title,
			CharSequence[] listItems,
			int selectedIndex,
			CharSequence selectedText,
			int viewId) {
		Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putCharSequenceArray(KEY_LIST_ITEMS, listItems);
		args.putInt(KEY_LIST_SELECTED_INDEX, selectedIndex);
		args.putCharSequence(KEY_LIST_SELECTED_TEXT, selectedText);
		args.putInt(KEY_VIEW_ID, viewId);

		ItemSelectorDialog dialog = new ItemSelectorDialog();
		dialog.setArguments(args);
		dialog.mListener = listener;

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitle = getArguments().getString(KEY_DIALOG_TITLE);
		mListItems = getArguments().getCharSequenceArray(KEY_LIST_ITEMS);
		mSelectedIndex = getArguments().getInt(KEY_LIST_SELECTED_INDEX);
		mSelectedText = getArguments().getCharSequence(KEY_LIST_SELECTED_TEXT);
		mViewId = getArguments().getInt(KEY_VIEW_ID);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View viewDialog = inflater.inflate(
				R.layout.dialog_item_selector,
				container,
				false);

		// title

		((TextView) viewDialog.findViewById(R.id.title)).setText(mTitle);

		ListView list = (ListView) viewDialog.findViewById(R.id.items_list);
		mAdapter = new DialogAdapter(
				getContext(),
				R.layout.dialog_list_item,
				mListItems);
		list.setAdapter(mAdapter);

		if (mListener != null) {
			getDialog().setTitle(mTitle);
		}

		return viewDialog;
	}

	/**
	 * The delay leaves the newly marked row visible briefly before the dialog closes.
	 */
	public void clicked() {
		//Wait 300ms before dismissing the selector
		mHandler.postDelayed(mDismissRunnable, 300);
	}

	/**
	 * Shows the dialog only when an activity is given and, if it is a StreamControlActivity, it is
	 * not inactive; otherwise the call does nothing.
	 */
	public void show(
			FragmentManager fragmentManager,
			String tag,
			Activity activity) {
		if (activity != null &&
				!(activity instanceof StreamControlActivity &&
						((StreamControlActivity) activity).isNotActive())) {
			show(fragmentManager, tag);
		}
	}

	public class DialogAdapter extends ArrayAdapter<CharSequence> {
		private LayoutInflater mInflater;

		public DialogAdapter(
				final Context context,
				final int resource,
				final CharSequence[] items) {
			// Items are added only when the array is non-null and non-empty, so a null array gives
			// an empty list. getView inflates dialog_list_item itself rather than using the
			// resource passed here.
			super(context, resource);
			mInflater = LayoutInflater.from(context);
			if (items != null && items.length > 0)
				addAll(items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CharSequence listItem = getItem(position);
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.dialog_list_item, parent, false);

			// A row is marked when it is at mSelectedIndex, or when mSelectedIndex is -1 and its
			// text equals mSelectedText ignoring case. The second case needs a non-null
			// mSelectedText.
			if (position == mSelectedIndex ||
					(mSelectedIndex == -1 && mSelectedText.toString().equalsIgnoreCase(listItem.toString()))) {
				convertView.findViewById(R.id.selected).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.selected).setVisibility(View.GONE);
			}

			// The click listener is set again on every bind because recycled row views change
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectedIndex = position;
					mAdapter.notifyDataSetChanged();
					clicked();
				}
			});
			((TextView) convertView.findViewById(R.id.text)).setText(listItem);
			return convertView;
		}
	}
}
