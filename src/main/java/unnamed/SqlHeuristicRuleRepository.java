package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqlHeuristicRuleRepository implements HeuristicRuleRepository {
    public final HeuristicDbHelper helper;
    public final HeuristicRuleMapper mapper;
    public SQLiteDatabase database;

    public SqlHeuristicRuleRepository(HeuristicDbHelper helper, HeuristicRuleMapper mapper) {
        this.helper = helper;
        this.mapper = mapper;
    }

    @Override
    public boolean open() {
        try {
            database = helper.getReadableDatabase();
            return true;
        } catch (RuntimeException e) {
            database = null;
            return false;
        }
    }

    @Override
    public List<HeuristicRule> getRules() {
        List<HeuristicRule> rules = new ArrayList<HeuristicRule>();
        Cursor cursor = database.query(HeuristicDbHelper.TABLE, HeuristicDbHelper.COLUMNS, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                rules.add(mapper.map(cursor));
            }
        } finally {
            cursor.close();
        }
        return rules;
    }

    @Override
    public void close() {
        helper.close();
        database = null;
    }
}
