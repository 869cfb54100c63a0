package unnamed;

import android.text.Html;
import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

public class SpamTitleClickListener2 implements View.OnClickListener {

    public final BMSActivity activity;

    public SpamTitleClickListener2(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.spamOpenLayout.setVisibility(View.GONE);
        this.activity.spamLabel.setVisibility(View.VISIBLE);
        this.activity.spamTitle.setText(Html.fromHtml(this.activity.getString(R.string.spam_title)));
    }
}
