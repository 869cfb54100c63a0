/*
 * Collects a four-digit PIN through four masked fields fed by an on-screen number pad, in create
 * or confirm mode chosen by the start intent's action. In create mode, a complete entry starts a
 * second instance of this activity in confirm mode, carrying the typed PIN. That instance compares
 * the re-entry and returns it, and the creating instance stores it through
 * AntiTheftPreferencesManager in onActivityResult. Pad presses become KeyEvents dispatched to the
 * current field. onKey then records the digit in characters, shows "*" and advances index, the
 * position shared by all entry methods.
 */
package com.braverex.mobile.bms.batman.ui;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.braverex.mobile.bms.batman.R;
import com.braverex.mobile.bms.batman.common.AntiTheftPreferencesManager;
import com.braverex.util.view.NumpadView;

import unnamed.BmsUtils;

/**
 * The type Numpad activity.
 */
public class NumpadActivity extends AppCompatActivity implements View.OnKeyListener {
    /**
     * The constant ACTION_CONFIRM_PIN.
     */
    public static final String ACTION_CONFIRM_PIN = "com.braverex.mobile.bms.batman.action.CONFIRM_PIN";
    /**
     * The constant ACTION_CREATE_PIN.
     */
    public static final String ACTION_CREATE_PIN = "com.braverex.mobile.bms.batman.action.CREATE_PIN";

    /**
     * The constant REQUEST_CODE_CONFIRM_PIN.
     */
    public static final int REQUEST_CODE_CONFIRM_PIN = 2903;
    /**
     * The constant REQUEST_CODE_CREATE_PIN.
     */
    public static final int REQUEST_CODE_CREATE_PIN = 3003;

    /**
     * The constant PIN_LEN.
     */
    public static final int PIN_LEN = 4;

    /**
     * The constant EXTRA_PARAM_PIN.
     */
    public static final String EXTRA_PARAM_PIN = "com.braverex.mobile.bms.batman.extra.param.PIN";

    /**
     * Starts as the activity but is replaced by the application context in onCreate. It is used
     * for toasts, preferences, the keyboard layout and the vibrator.
     */
    public Context context = this;
    public EditText[] pinEdits = new EditText[PIN_LEN];
    /**
     * Holds the real digits while the fields show only "*". index is the next slot to fill, from 0
     * to PIN_LEN, and equals PIN_LEN once all four are entered.
     */
    public Character[] characters = new Character[PIN_LEN];
    public int index = 0;

    /**
     * Builds the PIN only from slots whose field still shows "*". Stored digits whose field was
     * cleared, for example by onResume, are skipped. With 1, 2 and 3 entered and the fourth slot
     * empty, the result is "123", which onClickCreatePin rejects as too short.
     */
    private String getInputPin() {
        StringBuilder stringBuilder1 = new StringBuilder();
        for (int i = 0; i < PIN_LEN; i++) {
            if (characters[i] == null || !pinEdits[i].getText().toString().equals("*")) {
                continue;
            }
            stringBuilder1.append(characters[i]);
        }
        return stringBuilder1.toString();
    }

    private void initNumpad() {
        Keyboard keyboard1 = new Keyboard(context, R.xml.keyboard);
        // Lookup the keyboardView
        NumpadView keyboardView1 = findViewById(R.id.numpad_view);
        // Preview is off, so pressed digits never pop up on screen, and the listener turns presses
        // into key events for the fields.
        keyboardView1.setKeyboard(keyboard1);
        keyboardView1.setPreviewEnabled(false);
        keyboardView1.setOnKeyboardActionListener(new KeypadListener());
    }

    private void initViews() {
        final Button button = findViewById(R.id.button);
        final TextView textHint = findViewById(R.id.text_hint);
        pinEdits[0] = findViewById(R.id.edit_pin_1);
        pinEdits[1] = findViewById(R.id.edit_pin_2);
        pinEdits[2] = findViewById(R.id.edit_pin_3);
        pinEdits[3] = findViewById(R.id.edit_pin_4);

        // TYPE_NULL marks the fields as having no text input type, so digits reach them only as
        // key events handled by onKey.
        for (EditText editText : pinEdits) {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setText("");
            editText.setOnKeyListener(this);
        }

        // Entry always restarts at the first slot.
        index = 0;
        pinEdits[index].requestFocus();

        final String action = getIntent().getAction();
        // With no action, the hint and button keep their layout defaults and the button gets no
        // click listener.
        if (action == null) {
            return;
        }

        if (action.equals(ACTION_CONFIRM_PIN)) {
            textHint.setText(R.string.hint_re_enter_pin);
            button.setText(R.string.btn_confirm_pin);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickConfirmPin(v);
                }
            });
        }

        // Only the two known actions wire the button. Any other action leaves it inert.
        if (action.equals(ACTION_CREATE_PIN)) {
            textHint.setText(R.string.hint_enter_pin);
            button.setText(R.string.btn_create_pin);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCreatePin(v);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the confirm request saves a PIN. A mismatch in the confirm
        // screen comes back as cancelled, and this screen stays open for another try.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == REQUEST_CODE_CONFIRM_PIN) {
            final String pin = data.getStringExtra(EXTRA_PARAM_PIN);
            final AntiTheftPreferencesManager instance = AntiTheftPreferencesManager.getInstance(context);
            final String savedPin = instance.getPinCode();
            // A missing or wrong-length saved PIN counts as first creation; otherwise the message
            // says the PIN was changed. Either way the new PIN is saved and RESULT_OK returned.
            if (savedPin == null || savedPin.length() != PIN_LEN) {
                BmsUtils.showToast(context, getString(R.string.msg_pin_created), Toast.LENGTH_LONG);
                setResult(RESULT_OK);
            } else {
                BmsUtils.showToast(context, getString(R.string.msg_pin_changed), Toast.LENGTH_LONG);
            }

            instance.setPinCode(pin);
            setResult(RESULT_OK);
            finish();
        } else {
            // Any other OK result marks this screen cancelled but does not finish it.
            setResult(RESULT_CANCELED);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On click confirm pin.
     *
     * @param view the view
     */
    public void onClickConfirmPin(final View view) {
        // Compares the re-entry with the PIN passed by the creating screen. On a mismatch no
        // result is set, so the caller receives the default RESULT_CANCELED.
        Intent startIntent = getIntent();
        String pin = startIntent.getStringExtra(EXTRA_PARAM_PIN);
        final String inputPin = getInputPin();
        if (!pin.equals(inputPin)) {
            BmsUtils.showToast(context, getString(R.string.msg_pin_doesnt_match), Toast.LENGTH_LONG);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_PARAM_PIN, inputPin);
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    /**
     * On click create pin.
     *
     * @param view the view
     */
    public void onClickCreatePin(final View view) {
        String inputPin = getInputPin();
        // Anything other than exactly PIN_LEN digits is rejected with a toast and nothing is
        // launched.
        if (inputPin.length() != PIN_LEN) {
            BmsUtils.showToast(context, getString(R.string.msg_pin_length), Toast.LENGTH_LONG);
            return;
        }
        // Resets the position so entry restarts at the first slot when this screen is shown again.
        // The visible fields are cleared in onResume.
        index = 0;
        Intent intent = new Intent(NumpadActivity.this, NumpadActivity.class);
        intent.setAction(ACTION_CONFIRM_PIN);
        intent.putExtra(EXTRA_PARAM_PIN, inputPin);
        startActivityForResult(intent, REQUEST_CODE_CONFIRM_PIN);
        // Disables the transition animation, so the confirm screen replaces this one without
        // visible motion.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numpad);

        context = getApplicationContext();

        initViews();
        initNumpad();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events count, so each press is handled once, not again on release.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Delete clears the last filled slot. With index 4 (full) it clamps to 3; with index 2 it
        // steps to 1; with index 0 it steps to -1, is clamped back to 0, and clears the first
        // slot.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (index > PIN_LEN - 1) {
                index = PIN_LEN - 1;
            } else index--;
            if (index < 0) {
                index = 0;
            }

            characters[index] = null;
            pinEdits[index].setText("");
            pinEdits[index].requestFocus();

            return true;
        }

        // Non-digit keys are not consumed and fall through to default handling.
        if (!Character.isDigit((char) event.getUnicodeChar())) {
            return false;
        }

        // Extra digits after the fourth are swallowed.
        if (index > PIN_LEN - 1) {
            return true;
        }

        characters[index] = (char) event.getUnicodeChar();
        pinEdits[index++].setText("*");

        // On the fourth digit the device vibrates for 200 ms and the PIN is submitted without a
        // button press. Any action other than create is treated as confirm.
        if (index >= PIN_LEN) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            Button button = findViewById(R.id.button);
            String action = getIntent().getAction();
            if (action.equals(ACTION_CREATE_PIN)) {
                onClickCreatePin(button);
            } else {
                onClickConfirmPin(button);
            }
        }

        // Moves focus to the next empty slot while one remains.
        if (index < PIN_LEN) {
            pinEdits[index].requestFocus();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the visible fields whenever the screen returns, for example after a failed confirm.
     * The stored characters remain but are ignored by getInputPin because their fields no longer
     * show "*".
     */
    @Override
    public void onResume() {
        super.onResume();
        for (EditText editText : pinEdits) {
            editText.setText("");
        }
    }

    /**
     * Forwards pad presses to the PIN fields. onPress is the only callback that does anything.
     */
    public class KeypadListener implements NumpadView.NumpadKeyListener {

        /**
         * Instantiates a new Keypad listener.
         */
        KeypadListener() {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Do nothing
        }

        @Override
        public void onText(CharSequence text) {
            // Do nothing
        }

        @Override
        public void swipeLeft() {
            // Do nothing
        }

        @Override
        public void swipeRight() {
            // Do nothing
        }

        @Override
        public void swipeDown() {
            // Do nothing
        }

        @Override
        public void swipeUp() {
            // Do nothing
        }

        @Override
        public void onPress(final int primaryCode) {
            // The pad's enter key cancels the whole screen instead of submitting.
            if (primaryCode == KeyEvent.KEYCODE_ENTER) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // The pressed code is used as a key code and sent to the field at index, clamped to
            // 0..PIN_LEN-1. When index is 4, delete still reaches the last field and so onKey.
            final KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode);
            if (index < 0) {
                pinEdits[0].dispatchKeyEvent(event);
            } else if (index > PIN_LEN - 1) {
                pinEdits[PIN_LEN - 1].dispatchKeyEvent(event);
            } else if (index >= 0 && index <= PIN_LEN - 1) {
                pinEdits[index].dispatchKeyEvent(event);
            }
        }

        @Override
        public void onRelease(final int primaryCode) {
            // Do nothing
        }
    }
}
