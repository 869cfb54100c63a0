package unnamed;

import android.text.Html;
import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the SMS spam section: closes it.
 */
public class SpamUpClickListener implements View.OnClickListener {

    public final BMSActivity activity;

    public SpamUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.spamOpenLayout.setVisibility(View.GONE);
        this.activity.spamLabel.setVisibility(View.VISIBLE);
        this.activity.spamTitle.setText(Html.fromHtml(this.activity.getString(R.string.spam_title)));
    }
}
