/*
 * Lists contacts that have phone numbers and returns one picked entry, or all checked entries, to
 * the caller as RESULT_OK extras. LoadContactsTask queries the Contacts provider, filtered by the
 * search text, then each contact's phone rows, and publishes one ContactEntry per non-empty
 * number. The UI thread appends these to contacts and refreshes ContactAdapter. Loading is paced:
 * after 20 entries loadAllowed turns false and the background thread waits until ScrollListener
 * sees the list end approaching. The "contacts_add" extra (default 1) sets mode, which picks the
 * whitelist (1) or blacklist (2) conflict check; mode 4 hides the checkboxes and the button bar.
 * The loader starts in onCreate and is cancelled in finish.
 */
package com.braverex.util.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.ConfirmDialog;
import unnamed.DatabaseAdapter;
import unnamed.DrawableIds;
import unnamed.ErrorStringIds;
import unnamed.IdRes3;
import unnamed.LayoutIds;
import unnamed.StringUtils;
import unnamed.BackClickListener;
import unnamed.AddClickListener;
import unnamed.CancelClickListener;
import unnamed.ItemClickListener;
import unnamed.SearchTextWatcher;
import unnamed.LoadDoneRunnable;

public class ContactsActivity extends Activity {

	public class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Resumes loading when the last visible row is within 10 of the end. For example,
			// first 5 plus visible 8 plus 10 gives 23, which is at least a total of 20. Loading
			// resumes only if it is paused, and loadedCount is reset so another batch of 20 may
			// load.
			if (firstVisibleItem + visibleItemCount + 10 >= totalItemCount) {
				if (ContactsActivity.this.loadAllowed == false) {
					ContactsActivity.this.loadedCount = 0;
					ContactsActivity.this.loadAllowed = true;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	public class LoadContactsTask extends AsyncTask<Void, ContactEntry, Void> {
		@Override
		@TargetApi(Build.VERSION_CODES.FROYO)
		protected Void doInBackground(Void... params) {

			// Resetting the counters lets a new task start a fresh batch even if an earlier task
			// left loading paused.
			loadedCount = 0;
			loadAllowed = true;
			// An entry with an empty name and an empty number is a clear signal for
			// onProgressUpdate. Real entries always have a non-empty number, so they are never
			// mistaken for it.
			publishProgress(new ContactEntry("", "")); // clear contacts
			Cursor cursor = null;
			if (searchInput != null && searchInput.length() > 0) {
				String searchText = ContactsActivity.this.searchInput.getText().toString();
				// search text is passed as selection arguments
				String mStrSearch = StringUtils.newBuilder("display_name like ?")
						.append(" OR ")
						.append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
						.append(" like ?").toString();
				// The two arguments match a name that starts with the text or has a later word
				// starting with it. For "an", that matches both "Anna" and "Mary Ann". The search
				// text is bound as an argument rather than built into the SQL, and results are
				// sorted by display name with localized collation.
				cursor = ContactsActivity.this.getContentResolver().query(
						ContactsContract.Contacts.CONTENT_URI, null, mStrSearch,
						new String[] { searchText + "%", "% " + searchText + "%" },
						ContactsContract.Contacts.DISPLAY_NAME
								+ " COLLATE LOCALIZED ASC");
			} else {
				cursor = ContactsActivity.this.getContentResolver().query(
						ContactsContract.Contacts.CONTENT_URI, null, null, null,
						ContactsContract.Contacts.DISPLAY_NAME
								+ " COLLATE LOCALIZED ASC");
			}

			if (cursor != null) {

				// Checking isCancelled lets cancel(true) from finish() stop the scan between rows.
				while (cursor.moveToNext() && isCancelled() == false) {

					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					String contactName = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					long longContactId = cursor.getLong(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));

					// Contacts whose HAS_PHONE_NUMBER is 0 are skipped without a phone query.
					int hasPhoneNumber = Integer.parseInt(cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

					Cursor pCur = null;
					if (hasPhoneNumber > 0) {
						pCur = ContactsActivity.this
								.getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { contactId },
										null);

						if (pCur != null) {
							// One entry is published per phone number, so a contact with two
							// numbers appears twice, each with its own 128x128 photo load.
							while (pCur.moveToNext() && isCancelled() == false) {

								String phoneNumber = pCur
										.getString(pCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								if (phoneNumber == null || phoneNumber.length() == 0)
									continue;

								ContactEntry contact = new ContactEntry(phoneNumber,
										contactName);
								Bitmap photo = BmsUtils.loadContactPhoto(
										ContactsActivity.this.getContentResolver(),
										longContactId, 128, 128);
								if (photo != null) {
									contact.photo = photo;
								}
								publishProgress(contact);
								ContactsActivity.this.loadedCount++;

								// After 20 entries since the last reset, loading pauses. The empty
								// loop below holds the background thread until ScrollListener sets
								// loadAllowed again or the task is cancelled.
								if (ContactsActivity.this.loadedCount >= 20) {
									ContactsActivity.this.loadAllowed = false;
								}

								// wait for load more
								while (ContactsActivity.this.loadAllowed == false
										&& isCancelled() == false) {
								}
							}

							pCur.close();
						}
					}
				}

				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(ContactEntry... contacts) {
			// Runs on the UI thread and is the only place contacts changes after creation. Each
			// publishProgress call passes exactly one entry.
			ContactEntry contact = contacts[0];
			if (contact.name.length() == 0 && contact.number.length() == 0) {
				// clear contacts
				ContactsActivity.this.contacts.clear();
				ContactsActivity.this.adapter.notifyDataSetChanged();
			} else {
				ContactsActivity.this.contacts.add(contact);
				ContactsActivity.this.adapter.notifyDataSetChanged();
			}

			super.onProgressUpdate(contacts);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Not called when the task was cancelled, so LoadDoneRunnable runs only after a scan
			// completes.
			ContactsActivity.this.runOnUiThread(new LoadDoneRunnable(ContactsActivity.this));

			super.onPostExecute(result);
		}

	}

	/**
	 * selected holds each row's check state, so it survives when list rows are recycled.
	 */
	public class ContactEntry {

		public String name;

		public String number;

		public Bitmap photo;

		public boolean selected;

		public ContactEntry(String number, String name) {
			this.number = number;
			this.name = name;
			this.selected = false;
		}
	}

	public class ContactAdapter extends ArrayAdapter<ContactEntry> {

		public ContactAdapter(Context context, int textViewResourceId,
				ArrayList<ContactEntry> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one and fills it from contacts at the same
			// position, so every field is set again on each call.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(LayoutIds.row_main_bms_check_box, parent, false);
			}
			ContactEntry contact = contacts.get(position);
			if (contact != null) {
				TextView title = (TextView) v
						.findViewById(IdRes3.tv_row_main_bms_title);
				TextView content = (TextView) v
						.findViewById(IdRes3.tv_row_main_bms_content);
				ImageView icon = (ImageView) v
						.findViewById(IdRes3.iv_row_main_bms_icon);
				CheckBox cb = (CheckBox) v
						.findViewById(IdRes3.cb_row_main_bms_check_box);
				// In mode 4 rows are for a single pick, so the checkbox is hidden.
				if (mode == 4) {
					cb.setVisibility(View.GONE);
				}
				// The checkbox cannot be focused or clicked, so taps reach the list item and its
				// state comes only from contact.selected.
				cb.setFocusable(false);
				cb.setClickable(false);
				cb.setFocusableInTouchMode(false);
				cb.setChecked(contact.selected);

				Bitmap photo = contact.photo;
				if (photo != null) {
					icon.setImageBitmap(photo);
				} else {
					Drawable defaultIcon = ContactsActivity.this.getApplicationContext()
							.getResources().getDrawable(DrawableIds.person1);
					Drawable iconDraw = null;
					// Rows without a photo cycle through seven placeholder icons by position; row
					// 9 gives 9 % 7 = 2, which is person3. Positions are never negative, so the
					// default branch is only a fallback.
					switch (position % 7) {
					case 0:
						iconDraw = ContactsActivity.this.getApplicationContext()
								.getResources().getDrawable(DrawableIds.person1);
						break;
					case 1:
						iconDraw = ContactsActivity.this.getApplicationContext()
								.getResources().getDrawable(DrawableIds.person2);
						break;
					case 2:
						iconDraw = ContactsActivity.this.getApplicationContext()
								.getResources().getDrawable(DrawableIds.person3);
						break;
					case 3:
						iconDraw = ContactsActivity.this.getApplicationContext()
								.getResources().getDrawable(DrawableIds.person4);
						break;
					case 4:
						iconDraw = ContactsActivity.this.getApplicationContext()
								.getResources().getDrawable(DrawableIds.person5);
						break;
					case 5:
						iconDraw = ContactsActivity.this.getApplicationContext()
								.getResources().getDrawable(DrawableIds.person6);
						break;
					case 6:
						iconDraw = ContactsActivity.this.getApplicationContext()
								.getResources().getDrawable(DrawableIds.person7);
						break;

					default:
						iconDraw = defaultIcon;
						break;
					}

					icon.setImageDrawable(iconDraw);
				}
				if (title != null) {
					// A contact with an empty name shows its number as the title.
					if (contact.name != null && contact.name.length() > 0) {
						title.setText(contact.name);
					} else {
						title.setText(contact.number);
					}
				}
				if (content != null) {
					content.setText(contact.number);
				}
			}
			return v;
		}

	}

	public EditText searchInput;

	public ListView listView;

	public ContactAdapter adapter;

	public ArrayList<ContactEntry> contacts;

	public LoadContactsTask loadTask = null;

	public volatile int loadedCount = 0;

	public volatile boolean loadAllowed = false;

	public Button addButton;

	public int mode;

	/**
	 * Returns a single contact under the same extra keys used for multiple picks, but as plain
	 * strings. A bad index is swallowed, and empty strings are still returned with RESULT_OK.
	 */
	public final void returnContactAt(int pos) {
		String strNumber = "";
		String strName = "";
		try {
			strNumber = this.contacts.get(pos).number;
			strName = this.contacts.get(pos).name;
		} catch (Exception e) {
		}
		Intent intent = new Intent();
		intent.putExtra("contact_add_phone_number", strNumber);
		intent.putExtra("contact_add_phone_name", strName);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	/**
	 * Builds parallel number and name lists from checked entries, with numbers passed through
	 * stripPhoneFormatting. Entries whose stripped number is empty are skipped in both lists, so
	 * the two lists stay aligned index by index.
	 */
	public final void returnSelectedContacts() {
		ArrayList<String> selectedNumbers = new ArrayList<String>();
		ArrayList<String> selectedNames = new ArrayList<String>();
		try {
			for (ContactEntry contact : contacts) {
				if (contact.selected) {
					String phone = BmsUtils.stripPhoneFormatting(contact.number);
					if (phone.length() > 0) {
						selectedNumbers.add(phone);
						selectedNames.add(contact.name);
					}
				}
			}
		} catch (Exception e) {
		}
		Intent intent = new Intent();
		intent.putExtra("contact_add_phone_number", selectedNumbers);
		intent.putExtra("contact_add_phone_name", selectedNames);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	/**
	 * Toggles a row unless its number conflicts with the list chosen by mode: the whitelist for
	 * mode 1, the blacklist for mode 2, and no check for other modes. A database connection is
	 * opened and closed on every tap. On a conflict the box is forced unchecked, a dialog explains
	 * why, and selected is left unchanged. Any exception ends the call quietly.
	 */
	public final void toggleItemCheck(View v, int pos) {
		try {
			ContactEntry contact = contacts.get(pos);

			CheckBox cb = (CheckBox) v
					.findViewById(IdRes3.cb_row_main_bms_check_box);
			boolean isConflicted = false;
			DatabaseAdapter adapter = new DatabaseAdapter(getApplicationContext());
			adapter.openDatabase();

			if (mode == 1) {
				isConflicted = adapter.checkInWhitelist(contact.number);
			} else if (mode == 2) {
				isConflicted = adapter.checkInBlacklist(contact.number, 1);
			}
			adapter.close();
			if (!isConflicted) {
				if (contact.selected) {
					contact.selected = false;
					cb.setChecked(false);
				} else {
					contact.selected = true;
					cb.setChecked(true);
				}

				// Recounts the whole list on each tap. With three checked rows the add button
				// reads "Add (3)", and it is disabled when the count is zero.
				int selectedNumber = 0;
				for (int i = 0; i < contacts.size(); i++) {
					if (contacts.get(i).selected == true)
						selectedNumber++;
				}
				if (selectedNumber > 0) {
					addButton.setEnabled(true);
					addButton.setText(getResources().getString(ErrorStringIds.add) + " ("
							+ selectedNumber + ")");
				} else {
					addButton.setEnabled(false);
					addButton
							.setText(getResources().getString(ErrorStringIds.add));
				}
			} else {
				cb.setChecked(false);
				String info = "";
				if (mode == 1) {
					info = contact.number + " - "
							+ getString(ErrorStringIds.conflictWhiteList);
				} else if (mode == 2) {
					info = contact.number + " - "
							+ getString(ErrorStringIds.conflictBlackList);
				}
				ConfirmDialog cd = new ConfirmDialog(this, info);
				cd.show();
			}

		} catch (Exception ex) {
			return;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Cancelling the loader is what releases a background thread that is waiting for more
		// scrolling.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		BmsUtils.hideKeyboard(ContactsActivity.this.getApplicationContext(),
				ContactsActivity.this.searchInput);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppPreferences.getInstance(this);

		// Defaults to mode 1, the whitelist check, when the caller passes no extra.
		mode = getIntent().getIntExtra("contacts_add", 1);
		setContentView(LayoutIds.activity_contacts_list);
		ImageButton back_controler = (ImageButton) findViewById(IdRes3.ib_banner_bms_back_back);
		back_controler.setOnClickListener(new BackClickListener(this));

		searchInput = (EditText) findViewById(IdRes3.et_banner_bms_back_search);
		// In mode 4 the button bar stays hidden and addButton is not assigned.
		if (mode != 4) {
			LinearLayout controlLayout = (LinearLayout) findViewById(IdRes3.ll_layout_restore_delete_cancel);
			controlLayout.setVisibility(View.VISIBLE);
			Button deleteButton = (Button) findViewById(IdRes3.b_layout_restore_delete_cancel_delete);
			// The bar's delete button is hidden and its restore button is relabelled and used as
			// the add button.
			deleteButton.setVisibility(View.GONE);
			addButton = (Button) findViewById(IdRes3.b_layout_restore_delete_cancel_restore);
			addButton.setText(getString(ErrorStringIds.add));
			addButton.setOnClickListener(new AddClickListener(this));

			Button cancelButton = (Button) findViewById(IdRes3.b_layout_restore_delete_cancel_cancel);
			cancelButton.setOnClickListener(new CancelClickListener(this));
		}

		// The same list object is shared by the adapter and the loader's UI-thread callbacks, so
		// it is never replaced, only cleared and appended.
		contacts = new ArrayList<ContactEntry>();
		adapter = new ContactAdapter(this, LayoutIds.row_main_bms_check_box, contacts);
		listView = (ListView) findViewById(IdRes3.lv_activity_contacts_list_content);
		TextView emptyView = (TextView) findViewById(IdRes3.tv_activity_contacts_list_empty);
		listView.setEmptyView(emptyView);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ScrollListener());
		listView.setOnItemClickListener(new ItemClickListener(this));

		// add text change handling event for search

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		loadTask = new LoadContactsTask();
		// Loading starts at once using whatever text is in the search field, which is normally
		// empty, so all contacts are loaded.
		loadTask.execute(null, null, null);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// No keys are handled here; every key keeps the default Activity behaviour.
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
