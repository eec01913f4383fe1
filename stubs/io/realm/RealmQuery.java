// Stand-in for io.realm.RealmQuery (see Realm.java): filters a snapshot of the stored objects by
// their public fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        List<E> kept = new ArrayList<>();
        for (E object : objects) {
            if (Objects.equals(value(object, fieldName), value)) kept.add(object);
        }
        objects = kept;
        return this;
    }

    public RealmQuery<E> sort(final String fieldName, Sort sortOrder) {
        Comparator<E> byField = (a, b) -> compare(value(a, fieldName), value(b, fieldName));
        Collections.sort(objects, sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return this;
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return ((Comparable) a).compareTo(b);
    }

    private static Object value(Object object, String fieldName) {
        try {
            // Only public fields are found here, so a private field gives
            // IllegalArgumentException, while the real Realm queries the fields of the model's
            // schema, private ones included.
            Field field = object.getClass().getField(fieldName);
            return field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "'", e);
        }
    }
}
