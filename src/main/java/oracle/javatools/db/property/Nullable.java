package oracle.javatools.db.property;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Says on a bean getter what an unset (null) value of the property means.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Nullable
{
  /**
   * What null means for the property.
   */
  NullBehaviour value();

  /**
   * The meanings an unset (null) property value can have.
   */
  enum NullBehaviour
  {
    /** Null reads as Boolean.FALSE. */
    NULL_MEANS_FALSE(Boolean.FALSE),
    /** Null reads as Boolean.TRUE. */
    NULL_MEANS_TRUE(Boolean.TRUE),
    /** Null means the value is not specified and the database default applies. */
    NULL_MEANS_NOT_SPECIFIED(null),
    /** Null means the value is not specified, and a change to null is ignored. */
    NULL_MEANS_NOT_SPECIFIED_AND_IGNORE(null);

    /**
     * Null for both NOT_SPECIFIED constants, so this value cannot tell them apart. Compare the
     * constants themselves to see whether a change to null is ignored.
     */
    private final Object m_implicitValue;

    NullBehaviour(Object implicitValue)
    {
      m_implicitValue = implicitValue;
    }

    /**
     * Returns the value null stands for, or null when it stands for no value.
     */
    public Object getImplicitValue()
    {
      return m_implicitValue;
    }
  }
}
