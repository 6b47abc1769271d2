package com.google.gson.c;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type together with its raw class, captured either from the type
 * argument of an anonymous subclass or from a given runtime type.
 *
 * @param <T> the represented type
 */
public class a<T> {
    final Class<? super T> a;
    final Type b_3;
    final int c;

    /**
     * Captures the type argument of the subclass; the constructor is protected so that
     * it is only reached through a subclass that supplies that argument.
     */
    protected a() {
        // A raw subclass carries no type argument, so there is nothing to capture and construction
        // fails at once instead of holding an unusable type.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Only the first type argument of the direct superclass is taken.
        this.b_3 = $Gson$Types.canonicalize(((ParameterizedType) superclass)
                .getActualTypeArguments()[0]);
        this.a = (Class<? super T>) $Gson$Types.getRawType(b_3);
        // The type never changes after construction, so its hash is computed once and returned by
        // hashCode.
        this.c = b_3.hashCode();
    }

    private a(Type type) {
        this.b_3 = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_3);
        this.c = this.b_3.hashCode();
    }

    public final Class<? super T> a() {
        return a;
    }

    public final Type b() {
        return b_3;
    }

    @Override
    public final int hashCode()  {
        return c;
    }

    @Override public final boolean equals(Object o) {
        return o instanceof a<?> && $Gson$Types.equals(b_3, ((a<?>) o).b_3);
    }

    @Override public final String toString() {
        return $Gson$Types.typeToString(b_3);
    }

    /** Gets the type holder for the given runtime type. */
    public static a<?> a(Type type) {
        return new a<Object>(type);
    }

    /** Gets the type holder for the given {@code type}. */
    public static <T> a<T> a(Class<T> type) {
        return new a<T>(type);
    }
}
