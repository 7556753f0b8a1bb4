package com.tornerel.ads.mediation.gromore_fetcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReflectUtil {
    /**
     * The first field of the class, or else of its superclasses, whose type has the given name;
     * null when there is none.
     */
    public static Field getField(String className, String fieldTypeName) throws ClassNotFoundException {
        for (Field field : getField(className)) {
            if (field.getType().getName().equals(fieldTypeName)) {
                return field;
            }
        }
        return null;
    }

    /**
     * All fields declared by the class and its superclasses, the class's own first.
     */
    public static List<Field> getField(String className) throws ClassNotFoundException {
        List<Field> fields = new ArrayList<>();
        for (Class<?> clazz = Class.forName(className); clazz != null; clazz = clazz.getSuperclass()) {
            Collections.addAll(fields, clazz.getDeclaredFields());
        }
        return fields;
    }
}
