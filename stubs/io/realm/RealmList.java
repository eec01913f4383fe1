// Stand-in for io.realm.RealmList (Realm's native library does not run on a JVM; see README).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
