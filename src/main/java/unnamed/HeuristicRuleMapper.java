package unnamed;

import android.database.Cursor;

/**
 * Turns a row of HeuristicDbHelper.TABLE, read with HeuristicDbHelper.COLUMNS, into a rule.
 */
public class HeuristicRuleMapper {
    public HeuristicRule map(Cursor cursor) {
        String permissions = cursor.getString(2);
        String[] list = permissions == null || permissions.length() == 0 ? new String[0] : permissions.split(";");
        return new HeuristicRule(cursor.getInt(0), cursor.getString(1), list);
    }
}
