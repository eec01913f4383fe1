// Stand-in for io.realm.RealmObject (Realm's native library does not run on a JVM; see README).
package io.realm;

public abstract class RealmObject {
}
