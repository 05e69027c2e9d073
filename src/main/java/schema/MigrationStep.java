package schema;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Step n migrates schema version n+1 to n+2; each step creates the tables the newer schema has.
 */
public final class MigrationStep extends Migration {
    public final int step;

    public MigrationStep(int step) {
        super(step + 1, step + 2);
        this.step = step;
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        OpenHelperCallback.createTables(db);
    }
}
