package unnamed;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * a naming policy which will translate field name by customized policy
 */
public interface FieldNamingTranslator extends FieldNamingStrategy {
    /**
     * Receives the raw Field and returns the name to use for it.
     */
    String translateName(Field field);
}
