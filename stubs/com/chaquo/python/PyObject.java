// Stand-in for Chaquopy's runtime class com.chaquo.python.PyObject: hands on to the machine's python3 (/usr/bin/python3).
package com.chaquo.python;

import java.lang.ref.Cleaner;
import java.lang.ref.Reference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// A Python object living in the python3 child, held by handle; str, bool, int and finite float values are kept here.
// As a Map its keys are attribute names: get(name) = getattr(obj, name), null when missing or None.
public class PyObject extends AbstractMap<String, PyObject> implements AutoCloseable {
    /**
     * Python objects here compare and hash by handle or by Java value, without calling Python,
     * unlike Chaquopy.
     */
    private static final Cleaner CLEANER = Cleaner.create();

    private final Object value;
    private final long handle;
    private final Cleaner.Cleanable cleanable;

    private PyObject(Object value, long handle) {
        this.value = value;
        this.handle = handle;
        Python py = Python.running;
        cleanable = handle == 0 ? null : CLEANER.register(this, () -> py.release(handle));
    }

    static PyObject of(Object ref) {
        if (ref == null) return null;
        if (ref instanceof Map<?, ?> m) return new PyObject(null, (Long) m.get("h"));
        return new PyObject(ref, 0);
    }

    public static PyObject fromJava(Object o) {
        return of(toRef(o));
    }

    private static Object toRef(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Long || o instanceof Double) return o;
        if (o instanceof Integer || o instanceof Short || o instanceof Byte) return ((Number) o).longValue();
        if (o instanceof Float f) return f.doubleValue();
        if (o instanceof PyObject p) return p.ref();
        // Any other Java type, arrays and lists included, is refused here, unlike Chaquopy, which
        // passes other Java objects into Python as proxies.
        throw new IllegalArgumentException("cannot pass " + o.getClass().getName() + " to Python");
    }

    private Object ref() {
        return handle == 0 ? value : Map.of("h", handle);
    }

    private Object request(String op, String name, List<Object> args, Object... keepAlive) {
        try {
            return Python.running.request(op, ref(), name, args);
        } finally {
            Reference.reachabilityFence(this);
            Reference.reachabilityFence(keepAlive);
        }
    }

    public PyObject callAttr(String key, Object... args) {
        List<Object> refs = new ArrayList<>();
        if (args != null) for (Object a : args) refs.add(toRef(a));
        return of(request("call", key, refs, args));
    }

    public int toInt() {
        if (value instanceof Long l && l == l.intValue()) return l.intValue();
        throw new ClassCastException("Cannot convert " + (value == null ? "object" : value) + " to int");
    }

    public List<PyObject> asList() {
        List<PyObject> list = new ArrayList<>();
        for (Object r : (List<?>) request("list", null, null)) list.add(of(r));
        return list;
    }

    public Map<PyObject, PyObject> asMap() {
        Map<PyObject, PyObject> map = new LinkedHashMap<>();
        for (Object kv : (List<?>) request("items", null, null)) map.put(of(((List<?>) kv).get(0)), of(((List<?>) kv).get(1)));
        return map;
    }

    @Override
    public PyObject get(Object key) {
        return key instanceof String name ? of(request("get", name, null)) : null;
    }

    @Override
    public Set<Entry<String, PyObject>> entrySet() {
        Set<Entry<String, PyObject>> entries = new LinkedHashSet<>();
        for (PyObject name : Python.getInstance().getModule("builtins").callAttr("dir", this).asList()) {
            entries.add(new SimpleImmutableEntry<>(name.toString(), get(name.toString())));
        }
        return entries;
    }

    @Override
    public String toString() {
        if (value instanceof String || value instanceof Long) return value.toString();
        if (value instanceof Boolean b) return b ? "True" : "False";
        return (String) request("str", null, null);
    }

    /**
     * Compares handles, or Java values kept here, and never calls Python's ==, unlike Chaquopy,
     * whose equals uses Python equality.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PyObject p && (handle == 0 ? p.handle == 0 && value.equals(p.value) : handle == p.handle);
    }

    /**
     * Hashes the handle or the Java value instead of calling Python's hash() as Chaquopy does.
     */
    @Override
    public int hashCode() {
        return handle == 0 ? value.hashCode() : Long.hashCode(handle);
    }

    @Override
    public void close() {
        if (cleanable != null) cleanable.clean();
    }
}
