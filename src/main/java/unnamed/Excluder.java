package unnamed;

/**
 * Both checks return true to exclude; fields arrive wrapped in FieldInfo.
 */
public interface Excluder {
    /**
     * Returns true if this field should be excluded; otherwise false
     */
    boolean excludeField(FieldInfo field);
    /**
     * Returns true if the class should be excluded; otherwise false
     */
    boolean excludeClass(Class<?> clazz);
}
