/*
 * Edits one private note and saves it encrypted. The launching intent's note_is_new chooses
 * between two forms. One is empty and inserts on save. The other is prefilled from note_title,
 * note_body and note_id and updates that id. Save encrypts title and body through encryptText and
 * stores nothing when the body is empty or a non-empty field fails to encrypt. Otherwise it writes
 * to NoteDatabase, backs up the database and closes. finish is overridden so closing through it
 * shows no transition animation.
 */
package com.braverex.safebox.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import unnamed.BmsUtils;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.MessageCipher;
import unnamed.NoteDatabase;
import unnamed.BackupManager3;
import unnamed.NoteItem;
import unnamed.ResourceIds5;
import unnamed.StringIds2;

public class NotePrivateOpenActivity extends Activity {
    public EditText titleEdit;
    public EditText contentEdit;
    /**
     * Defaults to true, matching the intent default, so a launch without extras opens an empty new
     * note.
     */
    public boolean isNewNote = true;
    public int noteId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutIds3.activity_note_private_open);

        TextView headerText = findViewById(ResourceIds5.tv_banner_bms_notice_title);
        headerText.setText(getString(StringIds2.note_private));

        ImageView headerImage = findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        headerImage.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_note_title));

        ImageButton ibBack = findViewById(ResourceIds5.ib_banner_bms_notice_back);

        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleEdit = findViewById(ResourceIds5.et_activity_note_private_open_title);
        contentEdit = findViewById(ResourceIds5.et_activity_note_private_open_content);

        isNewNote = getIntent().getBooleanExtra("note_is_new", true);

        if (!isNewNote) {
            // Falls back to -1 when the extra is absent; that value goes to updateNote unchanged.
            noteId = getIntent().getIntExtra("note_id", -1);
            titleEdit.setText(getIntent().getStringExtra("note_title"));
            contentEdit.setText(getIntent().getStringExtra("note_body"));

            // Places the cursor after the last character of the body and focuses it, so typing
            // continues at the end of the note.
            contentEdit.setSelection(contentEdit.getText().length());
            contentEdit.requestFocus();
        }

        Button saveBtn = findViewById(ResourceIds5.b_layout_delete_cancel_delete);
        saveBtn.setText(getText(StringIds2.button_bar_save));
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty body is rejected with the incomplete toast; an empty title is allowed.
                if (contentEdit.getText().toString().length() > 0) {
                    String encryptedTitle = encryptText(titleEdit.getText().toString());
                    // A null result becomes empty so the check below treats it as a failed
                    // encryption.
                    if (encryptedTitle == null)
                        encryptedTitle = "";

                    String encryptedContent = encryptText(contentEdit.getText().toString());
                    if (encryptedContent == null)
                        encryptedContent = "";

                    // An empty result for non-empty input means encryption failed; nothing is saved.
                    if (encryptedContent.isEmpty()
                            || (encryptedTitle.isEmpty() && titleEdit.getText().length() > 0)) {
                        String noteImportIncompleteString = getString(StringIds2.note_import_incomplete);
                        Toast.makeText(getApplicationContext(), noteImportIncompleteString, Toast.LENGTH_LONG).show();
                        return;
                    }

                    final NoteItem note = new NoteItem(encryptedTitle, encryptedContent);

                    // New notes are inserted; otherwise noteId from the intent selects the row to
                    // update.
                    if (isNewNote)
                        NoteDatabase.getInstance(getApplicationContext()).insertNote(note, 1);
                    else {
                        note.id = noteId;
                        NoteDatabase.getInstance(NotePrivateOpenActivity.this).updateNote(note, 1);
                    }

                    // Runs after the write so the backup holds this change.
                    BackupManager3.backupNoteDb(NotePrivateOpenActivity.this);

                    String noteImportCompleteString = getString(StringIds2.note_import_complete);
                    Toast.makeText(getApplicationContext(), noteImportCompleteString, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    String noteImportIncompleteString = getString(StringIds2.note_import_incomplete);
                    Toast.makeText(getApplicationContext(), noteImportIncompleteString, Toast.LENGTH_LONG).show();
                }
            }
        });

        Button cancelBtn = findViewById(ResourceIds5.b_layout_delete_cancel_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            finish();
        }
        // Back closes the editor without saving, and the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Encrypts input with MessageCipher using the key returned by AppCompatDelegateImpl.j.d for
     * the application context. Any exception from either step returns an empty string, which the
     * save handler reads as failure.
     */
    public String encryptText(String input) {
        byte[] key;
        try {
            key = AppCompatDelegateImpl.j.d(getApplicationContext());
            input = MessageCipher.encrypt(key, input);
        } catch (Exception e) {
            input = "";
        }

        return input;
    }

    @Override
    public void onResume() {
        super.onResume();
        BmsUtils.finishIfNotActivated(this);
    }
}
