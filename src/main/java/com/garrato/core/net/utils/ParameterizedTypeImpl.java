/*
 * Builds a generic type such as List<Foo> at runtime for Gson, e.g. new
 * ParameterizedTypeImpl(List.class, new Type[]{Foo.class}).
 */
package com.garrato.core.net.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型 raw<args...>，供Gson解析使用
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns the stored array itself, so changing it changes this type.
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // null marks a top-level type that has no enclosing class.
        return null;
    }
}
