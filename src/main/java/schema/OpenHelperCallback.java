/*
 * Builds and checks the Room schema by hand. createTables runs the four CREATE TABLE IF NOT EXISTS
 * statements, and both first-time creation and every MigrationStep call it. dropAllTables drops
 * the tables listed in TABLES. onValidateSchema accepts the database once each name in TABLES is
 * found in sqlite_master. Creation reads CREATE_TABLES, while dropping and validation read TABLES,
 * so the two arrays must name the same tables.
 */
package schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Creates, drops and checks the four tables of BestIPTvDb (schema version 6).
 */
public final class OpenHelperCallback extends RoomOpenHelper.Delegate {
    /**
     * Handed to the delegate as the schema version; MigrationStep n moves n+1 to n+2, so step 4
     * moves version 5 to this 6.
     */
    public static final int VERSION = 6;

    static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `movies` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `poster` TEXT, `payload` TEXT, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `shows` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `positionMs` INTEGER NOT NULL, `season` INTEGER, `episode` INTEGER, `payload` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `tvChannelsFavourites` (`channelId` INTEGER NOT NULL, PRIMARY KEY(`channelId`))",
            "CREATE TABLE IF NOT EXISTS `tv_channels_cache` (`id` INTEGER NOT NULL, `orderNumber` INTEGER NOT NULL, `number` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `logo` TEXT, `age` TEXT, `adult` INTEGER NOT NULL, `url` TEXT, `genresJson` TEXT, `archiveMinTimeshift` INTEGER, `archiveMaxTimeshift` INTEGER, `archiveUrl` TEXT, `favorite` INTEGER NOT NULL, `cachedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
    };

    private static final String[] TABLES = {"movies", "shows", "tvChannelsFavourites", "tv_channels_cache"};

    private final RoomDatabase database;

    public OpenHelperCallback(RoomDatabase database) {
        super(VERSION);
        this.database = database;
    }

    /** Creates any of the tables that is missing. */
    public static void createTables(SupportSQLiteDatabase db) {
        // Each statement skips a table that already exists, so running this over a partly built
        // database adds only the missing tables and keeps the rows of the others.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        for (String table : TABLES) {
            // Only the table's name is looked up here; its columns are not compared with
            // CREATE_TABLES.
            android.database.Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new Object[]{table});
            try {
                // No row means the table is absent; the first absent one ends the check, e.g.
                // "table shows missing".
                if (!cursor.moveToFirst()) {
                    return new RoomOpenHelper.ValidationResult(false, "table " + table + " missing");
                }
            } finally {
                // Closing in finally also releases the cursor when the early return above is
                // taken.
                cursor.close();
            }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
