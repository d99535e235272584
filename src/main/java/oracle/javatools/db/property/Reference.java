package oracle.javatools.db.property;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import oracle.javatools.db.DBObject;

/**
 * Marks the getter of a bean property that holds IDs of other objects with the class of the
 * objects it refers to (see {@link PropertyInfo#getReferencedClass()}).
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Reference
{
  /**
   * @return the class of the objects referred to
   */
  Class<? extends DBObject> value();

  /**
   * @return true if the objects referred to are within the same top-level object as the object
   *   holding the property, such as the columns of a table's constraint
   */
  boolean internal() default false;
}
