/*
 * Read-only wrapper around a reflected Field, exposing its name, types, annotations and modifiers,
 * plus package-level access to its value and synthetic flag. The field is checked for null once in
 * the constructor, and every method then delegates to it.
 */
package unnamed;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;

/**
 * wrap of a reflected field
 */
public final class FieldInfo {
    private final Field field;

    public FieldInfo(Field field) {
        $Gson$Preconditions.checkNotNull(field);
        this.field = field;
    }

    public Class<?> getDeclaringClass() {
        return this.field.getDeclaringClass();
    }

    public String getName() {
        return this.field.getName();
    }

    public Type getGenericType() {
        return this.field.getGenericType();
    }

    public Class<?> getType() {
        return this.field.getType();
    }

    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        return this.field.getAnnotation(annotationClass);
    }

    public Collection<Annotation> getAnnotations() {
        // The annotation array is wrapped in a fixed-size list, so adding or removing entries
        // throws.
        return Arrays.asList(this.field.getAnnotations());
    }

    /**
     * True if any bit of the mask is set: passing Modifier.STATIC | Modifier.TRANSIENT returns
     * true for a field that is only transient.
     */
    public boolean hasModifier(int modifier) {
        return (this.field.getModifiers() & modifier) != 0;
    }

    /**
     * Throws IllegalAccessException when the field is not accessible; an instance field also needs
     * a non-null instance of the declaring class.
     */
    Object getValue(Object instance) throws IllegalAccessException {
        return this.field.get(instance);
    }

    boolean isSynthetic() {
        return this.field.isSynthetic();
    }
}
