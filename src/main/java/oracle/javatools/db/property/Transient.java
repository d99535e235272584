package oracle.javatools.db.property;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean getter or setter whose property is not part of an object's stored state: it is
 * not copied, compared, marshalled or listed as a stored property.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Transient
{
  /**
   * False on an override whose property is stored although a method it overrides is marked.
   */
  boolean value() default true;
}
