package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The network monitor list: a group per app (icon, name, traffic and a box that selects it for
 * uninstalling) with the addresses it connected to as children.
 */
public class AppListAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final ArrayList<AppItem> groups;

    public AppListAdapter(Context context, ArrayList<AppItem> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<IpItem> children = groups.get(groupPosition).children;
        return children == null ? 0 : children.size();
    }

    @Override
    public AppItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public IpItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        final AppItem item = getGroup(groupPosition);
        int pad = dp(8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Leaves room on the left for the group indicator.
        row.setPadding(dp(36), pad, pad, pad);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.icon);
        row.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView title = new TextView(context);
        title.setText(item.title);
        title.setTextSize(16);
        TextView subtitle = new TextView(context);
        subtitle.setText(item.subtitle);
        texts.addView(title);
        texts.addView(subtitle);
        row.addView(texts, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        CheckBox select = new CheckBox(context);
        // A box inside a group row would take its clicks; it must not take the focus.
        select.setFocusable(false);
        select.setChecked(item.selected);
        select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                item.selected = isChecked;
            }
        });
        row.addView(select);
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView
                : new TextView(context);
        text.setPadding(dp(84), dp(6), dp(8), dp(6));
        text.setText(getChild(groupPosition, childPosition).ip);
        return text;
    }

    public final int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
