// Stand-in for io.realm.internal.RealmObjectProxy, the interface of Realm's generated proxy
// classes (Realm's native library does not run on a JVM; see README). The in-memory store
// makes no proxies, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
