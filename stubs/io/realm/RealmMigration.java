// Stand-in for io.realm.RealmMigration (Realm's native library does not run on a JVM; see
// README). The in-memory store keeps no schema on disk, so there is nothing to migrate.
package io.realm;

public interface RealmMigration {
}
