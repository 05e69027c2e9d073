/*
 * Concrete Room database that creates each DAO lazily, exactly once, using double-checked locking,
 * and tells Room which four tables to watch for changes. It builds the SQLite open helper from
 * Room's configuration, with a callback and two schema hash strings that Room compares against the
 * stored schema. clearAllTables wipes every table in one transaction and then compacts the file.
 * No auto-migrations are declared, and four classes are registered with empty converter lists.
 */
package com.ixvoro.iptv.framework.data.db;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import channels.ChannelsCacheDao;

import dao.Converters;
import dao.FavouritesDao;
import dao.FavouritesDaoImpl;
import dao.MoviesDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import schema.OpenHelperCallback;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BestIPTvDb_Impl extends BestIPTvDb {
    // Volatile so that the unlocked first read in each getter sees a fully constructed instance
    // published by another thread.
    public volatile ChannelsCacheDao channelsCacheDao;

    public volatile FavouritesDaoImpl favouritesDao;

    public volatile MoviesDao moviesDao;

    @Override
    public FavouritesDao getFavouritesDao() {
        // Fast path without the lock. The second null check inside synchronized stops two threads
        // from each creating a DAO, and the local variable returns the instance seen under the
        // lock.
        if (this.favouritesDao != null) return this.favouritesDao;
        FavouritesDaoImpl dao;
        synchronized (this) {
            if (this.favouritesDao == null) {
                this.favouritesDao = new FavouritesDaoImpl(this);
            }
            dao = this.favouritesDao;
        }
        return dao;
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, because a full wipe plus VACUUM can block for a long time.
        assertNotMainThread();

        SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();

        try {
            // The four deletes commit together or not at all.
            super.beginTransaction();

            _db.execSQL("DELETE FROM `movies`");
            _db.execSQL("DELETE FROM `shows`");
            _db.execSQL("DELETE FROM `tvChannelsFavourites`");
            _db.execSQL("DELETE FROM `tv_channels_cache`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();

            // Runs in finally, so it happens even if a delete fails. The checkpoint flushes the
            // write-ahead log into the main file, and VACUUM runs only outside a transaction
            // because SQLite rejects it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();

            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps stay empty. The table list must name every
        // table the DAOs query, or observers are not notified when that table changes.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);

        return new InvalidationTracker(this, shadowTablesMap,
                viewTables, "movies", "shows", "tvChannelsFavourites",
                "tv_channels_cache");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {

        RoomOpenHelper delegate = new RoomOpenHelper(
                config,
                new OpenHelperCallback(this),
                "e85a58c226419de5e6f87471277a1d72",
                "e186afd4d289917a46950e71cc1ca5e3");

        Context applicationContext = config.context;

        Intrinsics.checkNotNullParameter(applicationContext, "context");

        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(applicationContext)
                .name(config.name)
                .callback(delegate)
                .build();

        // The real SQLite helper comes from the factory in Room's configuration and wraps the
        // delegate, so Room's callback handles creation, upgrades and schema checks.
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // An empty list means no automatic migrations, so schema changes rely on the manual
        // migration steps.
        return Arrays.asList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // An empty list for a class means it needs no type converter supplied when the database is
        // built.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();

        map.put(Converters.class, Collections.emptyList());
        map.put(MoviesDao.class, Collections.emptyList());
        map.put(FavouritesDao.class, Collections.emptyList());
        map.put(ChannelsCacheDao.class, Collections.emptyList());

        return map;
    }

    @Override
    public MoviesDao getMoviesDao() {
        // Same double-checked lazy creation as getFavouritesDao, sharing the same lock.
        if (this.moviesDao != null) return this.moviesDao;
        MoviesDao dao;
        synchronized (this) {
            if (this.moviesDao == null) {
                this.moviesDao = new MoviesDao(this);
            }
            dao = this.moviesDao;
        }
        return dao;
    }

    @Override
    public ChannelsCacheDao getChannelsCacheDao() {
        if (this.channelsCacheDao != null) return this.channelsCacheDao;
        ChannelsCacheDao dao;
        synchronized (this) {
            if (this.channelsCacheDao == null) {
                this.channelsCacheDao = new ChannelsCacheDao(this);
            }
            dao = this.channelsCacheDao;
        }
        return dao;
    }
}
