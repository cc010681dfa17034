/*
 * Source-only annotation that may only be placed on other annotation types, carrying a list of
 * long values and an enabled flag.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface SourceHint {

    long[] values() default {};
    boolean enabled() default false;

}
