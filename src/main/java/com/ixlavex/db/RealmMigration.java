package com.ixlavex.db;

/**
 * Schema migration handed to the Realm configuration (schema version 3).
 */
public class RealmMigration implements io.realm.RealmMigration {
}
