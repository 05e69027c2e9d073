/*
 * Abstract Room database that declares the three DAOs the app uses and exposes five numbered
 * migration steps, 0 through 4, as shared constants. A concrete subclass supplies the DAO
 * instances.
 */
package com.ixvoro.iptv.framework.data.db;

import androidx.room.RoomDatabase;

import channels.ChannelsCacheDao;

import dao.FavouritesDao;
import dao.MoviesDao;

import schema.MigrationStep;

public abstract class BestIPTvDb extends RoomDatabase {
    /**
     * Each step is built only from its index; what it changes is defined inside MigrationStep.
     */
    public static final MigrationStep migrationStep0 = new MigrationStep(0);
    public static final MigrationStep migrationStep1 = new MigrationStep(1);
    public static final MigrationStep migrationStep2 = new MigrationStep(2);
    public static final MigrationStep migrationStep3 = new MigrationStep(3);
    public static final MigrationStep migrationStep4 = new MigrationStep(4);

    public abstract FavouritesDao getFavouritesDao();

    public abstract MoviesDao getMoviesDao();

    public abstract ChannelsCacheDao getChannelsCacheDao();
}
