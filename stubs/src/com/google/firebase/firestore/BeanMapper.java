// Stand-in for firebase-firestore (not served): turns app objects into document values and documents into app
// objects (toObject). A bean property is a public getter/setter pair or a public field; its name is the Kotlin /
// Java property name as written (getSource() of "var Source" gives "Source"), or the @PropertyName value.
// @Exclude leaves a property out. Whole numbers are Long and others Double, as Firestore gives them.
package com.google.firebase.firestore;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converts app values into maps, lists, Strings, Booleans, Longs and Doubles for the backend, and
 * back again, by reflection, caching each class's properties; it accepts several inputs that
 * Firestore's own mapper rejects.
 */
final class BeanMapper {
    private BeanMapper() {}

    // ------------------------------------------------------------------ app value -> document value

    static Object serialize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) {
            return v;
        }
        // Short, Byte and other Number types such as BigDecimal or BigInteger are turned into Long
        // or Double here (BigInteger 7 gives 7L, BigDecimal 2.5 gives 2.5); the library's mapper
        // accepts only Integer, Long, Float and Double and throws for the rest.
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Number) {
            Number n = (Number) v;
            return n.doubleValue() == Math.rint(n.doubleValue()) && !(v instanceof java.math.BigDecimal)
                    ? (Object) n.longValue() : (Object) n.doubleValue();
        }
        // A Character becomes a one-letter String here, where the library's mapper throws and asks
        // for a String.
        if (v instanceof Character) return v.toString();
        if (v instanceof FieldValue) return ((FieldValue) v).encode();
        // A DocumentReference is stored as its path String, so it reads back as a String, not as
        // the reference the library would give.
        if (v instanceof DocumentReference) return ((DocumentReference) v).getPath();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        // A Date is stored as epoch milliseconds, so it reads back as a Long, not as a timestamp
        // as in the library.
        if (v instanceof java.util.Date) return ((java.util.Date) v).getTime();
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                out.put((String) e.getKey(), serialize(e.getValue()));
            }
            return out;
        }
        // Any Collection, a Set included, is written as a list here; the library's mapper takes
        // only Lists and throws for other collections.
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) out.add(serialize(o));
            return out;
        }
        // Arrays are written as lists here; the library's mapper throws for arrays, as it does
        // when reading into one.
        if (v.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) out.add(serialize(Array.get(v, i)));
            return out;
        }
        return serializeBean(v);
    }

    /** A document: a Map with String keys, or a bean. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> serializeDocument(Object data) {
        if (data == null) throw new IllegalArgumentException("Provided data must not be null.");
        Object s = serialize(data);
        if (!(s instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO "
                    + "object, but it was of type: " + data.getClass().getName());
        }
        return (Map<String, Object>) s;
    }

    private static Map<String, Object> serializeBean(Object bean) {
        Map<String, Prop> props = properties(bean.getClass());
        if (props.isEmpty()) {
            throw new IllegalArgumentException("No properties to serialize found on class " + bean.getClass().getName());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Prop p : props.values()) {
            try {
                Object value;
                if (p.getter != null) value = p.getter.invoke(bean);
                else if (p.field != null && Modifier.isPublic(p.field.getModifiers())) value = p.field.get(bean);
                else continue;
                out.put(p.name, serialize(value));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize property " + p.name + " of " + bean.getClass().getName(), e);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ document value -> app value

    @SuppressWarnings("unchecked")
    static <T> T toObject(Map<String, Object> data, Class<T> cls) {
        return (T) convert(data, cls, "");
    }

    private static Object convert(Object v, Type type, String where) {
        Class<?> c = raw(type);
        if (v == null) {
            if (c.isPrimitive()) throw new RuntimeException("Can't deserialize null to a primitive at " + where);
            return null;
        }
        if (c == Object.class) return copy(v);
        if (c == String.class) {
            if (v instanceof String) return v;
            throw fail(v, c, where);
        }
        if (c == boolean.class || c == Boolean.class) {
            if (v instanceof Boolean) return v;
            throw fail(v, c, where);
        }
        if (isNumberType(c)) {
            if (!(v instanceof Number)) throw fail(v, c, where);
            Number n = (Number) v;
            if (c == long.class || c == Long.class) return n.longValue();
            // intValue wraps out-of-range numbers without error, so a stored 3000000000 becomes
            // -1294967296; the library's mapper throws when a value does not fit an int.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if (c == short.class || c == Short.class) return n.shortValue();
            if (c == byte.class || c == Byte.class) return n.byteValue();
            return n;
        }
        if (c.isEnum()) {
            if (!(v instanceof String)) throw fail(v, c, where);
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(v)) return constant;
            }
            throw new RuntimeException("Could not find enum value of " + c.getName() + " for value \"" + v + "\"");
        }
        if (Collection.class.isAssignableFrom(c) || c == Iterable.class) {
            if (!(v instanceof List)) throw fail(v, c, where);
            Type elem = typeArg(type, 0);
            Collection<Object> out = Set.class.isAssignableFrom(c) ? new LinkedHashSet<>() : new ArrayList<>();
            int i = 0;
            for (Object o : (List<?>) v) out.add(convert(o, elem, where + "[" + (i++) + "]"));
            return out;
        }
        if (Map.class.isAssignableFrom(c)) {
            if (!(v instanceof Map)) throw fail(v, c, where);
            Type val = typeArg(type, 1);
            Map<String, Object> out = c == HashMap.class ? new HashMap<>() : new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.put(String.valueOf(e.getKey()), convert(e.getValue(), val, where + "." + e.getKey()));
            }
            return out;
        }
        if (c.isArray()) {
            if (!(v instanceof List)) throw fail(v, c, where);
            List<?> l = (List<?>) v;
            Type elem = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType()
                    : c.getComponentType();
            Object arr = Array.newInstance(c.getComponentType(), l.size());
            for (int i = 0; i < l.size(); i++) Array.set(arr, i, convert(l.get(i), elem, where + "[" + i + "]"));
            return arr;
        }
        if (c.isInstance(v)) return v;
        if (v instanceof Map) return toBean((Map<?, ?>) v, c, where);
        throw fail(v, c, where);
    }

    private static Object toBean(Map<?, ?> data, Class<?> c, String where) {
        Object bean;
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            bean = ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create an instance of " + c.getName(), e);
        }
        Map<String, Prop> props = properties(c);
        for (Map.Entry<?, ?> e : data.entrySet()) {
            Prop p = props.get(String.valueOf(e.getKey()));
            if (p == null) continue;   // no such property: the field is ignored
            String at = where.isEmpty() ? p.name : where + "." + p.name;
            try {
                if (p.setter != null) {
                    Object value = convert(e.getValue(), p.setter.getGenericParameterTypes()[0], at);
                    if (value != null || !p.setter.getParameterTypes()[0].isPrimitive()) p.setter.invoke(bean, value);
                } else if (p.field != null) {
                    Object value = convert(e.getValue(), p.field.getGenericType(), at);
                    if (value != null || !p.field.getType().isPrimitive()) p.field.set(bean, value);
                }
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not set property " + at + " of " + c.getName(), ex);
            }
        }
        return bean;
    }

    private static RuntimeException fail(Object v, Class<?> c, String where) {
        return new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + v.getClass().getName() + " to " + c.getSimpleName() + (where.isEmpty() ? "" : " (found in field '" + where + "')"));
    }

    private static boolean isNumberType(Class<?> c) {
        return Number.class.isAssignableFrom(c) || c == int.class || c == long.class || c == double.class
                || c == float.class || c == short.class || c == byte.class;
    }

    /** A deep copy of a document value (maps and lists copied). */
    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(copy(o));
            return out;
        }
        return v;
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return raw(((ParameterizedType) t).getRawType());
        if (t instanceof WildcardType) return raw(((WildcardType) t).getUpperBounds()[0]);
        if (t instanceof GenericArrayType) return Array.newInstance(raw(((GenericArrayType) t).getGenericComponentType()), 0).getClass();
        if (t instanceof TypeVariable) {
            Type[] b = ((TypeVariable<?>) t).getBounds();
            return b.length > 0 ? raw(b[0]) : Object.class;
        }
        return Object.class;
    }

    private static Type typeArg(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] a = ((ParameterizedType) t).getActualTypeArguments();
            if (i < a.length) {
                Type x = a[i];
                if (x instanceof WildcardType) x = ((WildcardType) x).getUpperBounds()[0];
                return x;
            }
        }
        return Object.class;
    }

    // ------------------------------------------------------------------ bean properties

    private static final class Prop {
        String name;
        Method getter;
        Method setter;
        Field field;
        boolean excluded;
    }

    private static final Map<Class<?>, Map<String, Prop>> CACHE = new ConcurrentHashMap<>();

    private static Map<String, Prop> properties(Class<?> c) {
        Map<String, Prop> cached = CACHE.get(c);
        if (cached != null) return cached;
        Map<String, Field> fieldsByName = new HashMap<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                if (!fieldsByName.containsKey(f.getName())) fieldsByName.put(f.getName(), f);
            }
        }
        Map<String, Prop> byKey = new LinkedHashMap<>();
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic()
                    || m.getDeclaringClass() == Object.class) continue;
            String n = m.getName();
            String base = null;
            boolean getter = false;
            if (m.getParameterTypes().length == 0 && m.getReturnType() != void.class) {
                if (n.startsWith("get") && n.length() > 3) base = n.substring(3);
                else if (n.startsWith("is") && n.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) base = n.substring(2);
                getter = base != null;
            } else if (m.getParameterTypes().length == 1 && n.startsWith("set") && n.length() > 3) {
                base = n.substring(3);
            }
            if (base == null) continue;
            Field f = fieldFor(base, n, fieldsByName);
            // A getter getURL() gives the key URL here, since decapitalize leaves two leading
            // capitals, and getSource() with a field Source gives Source; the library's mapper
            // lowercases the leading capitals, giving url and source.
            String key = f != null ? f.getName() : decapitalize(base);
            Prop p = byKey.get(key);
            if (p == null) {
                p = new Prop();
                p.name = key;
                p.field = f;
                byKey.put(key, p);
            }
            if (getter && p.getter == null) p.getter = m;
            if (!getter && p.setter == null) p.setter = m;
        }
        for (Field f : fieldsByName.values()) {
            if (byKey.containsKey(f.getName())) continue;
            if (!Modifier.isPublic(f.getModifiers())) continue;
            Prop p = new Prop();
            p.name = f.getName();
            p.field = f;
            byKey.put(f.getName(), p);
        }
        Map<String, Prop> result = new LinkedHashMap<>();
        for (Prop p : byKey.values()) {
            String renamed = null;
            for (java.lang.reflect.AccessibleObject a : new java.lang.reflect.AccessibleObject[]{p.field, p.getter, p.setter}) {
                if (a == null) continue;
                if (a.isAnnotationPresent(Exclude.class)) p.excluded = true;
                PropertyName pn = a.getAnnotation(PropertyName.class);
                if (pn != null && renamed == null) renamed = pn.value();
            }
            if (p.excluded) continue;
            if (p.field != null && p.setter == null) {
                try {
                    p.field.setAccessible(true);
                } catch (RuntimeException ignored) {
                    p.field = Modifier.isPublic(p.field.getModifiers()) ? p.field : null;
                }
            }
            if (p.getter == null && p.setter == null && p.field == null) continue;
            if (renamed != null) p.name = renamed;
            result.put(p.name, p);
        }
        CACHE.put(c, result);
        return result;
    }

    /** The field behind a getter/setter: "Source", "source", or "isNew" for isNew()/setNew(). */
    private static Field fieldFor(String base, String methodName, Map<String, Field> fields) {
        String[] names = {base, decapitalize(base), "is" + base};
        for (String n : names) {
            Field f = fields.get(n);
            if (f != null) return f;
        }
        return null;
    }

    private static String decapitalize(String s) {
        if (s.isEmpty()) return s;
        if (s.length() > 1 && Character.isUpperCase(s.charAt(0)) && Character.isUpperCase(s.charAt(1))) return s;
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
