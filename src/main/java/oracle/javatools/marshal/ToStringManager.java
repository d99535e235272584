package oracle.javatools.marshal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Converts values of simple classes to strings and back: the primitives and their wrappers,
 * String, BigDecimal, BigInteger, enums, Class and URL. A value converted to a string and back
 * gives an equal value.
 */
public final class ToStringManager
{
  /**
   * Primitives map to their wrappers, so each parser is registered once, under the wrapper.
   */
  private static final Map<Class<?>, Class<?>> s_wrappers = new HashMap<Class<?>, Class<?>>();
  /**
   * Looked up by exact class, so a subclass of a registered class finds no parser.
   */
  private static final Map<Class<?>, Function<String, Object>> s_parsers =
    new HashMap<Class<?>, Function<String, Object>>();

  static
  {
    s_wrappers.put(boolean.class, Boolean.class);
    s_wrappers.put(byte.class, Byte.class);
    s_wrappers.put(short.class, Short.class);
    s_wrappers.put(char.class, Character.class);
    s_wrappers.put(int.class, Integer.class);
    s_wrappers.put(long.class, Long.class);
    s_wrappers.put(float.class, Float.class);
    s_wrappers.put(double.class, Double.class);
    // Void has no parser, so void.class has no converter.
    s_wrappers.put(void.class, Void.class);

    s_parsers.put(String.class, s -> s);
    // Never fails: any string other than "true", in any case, gives false, so "yes" parses to
    // false.
    s_parsers.put(Boolean.class, Boolean::valueOf);
    // The number parsers throw NumberFormatException, a subclass of IllegalArgumentException, so
    // every parse failure reaches callers as that type.
    s_parsers.put(Byte.class, Byte::valueOf);
    s_parsers.put(Short.class, Short::valueOf);
    s_parsers.put(Character.class, s -> {
      // Exactly one UTF-16 unit; an empty string fails here, as does a longer one.
      if (s.length() != 1)
      {
        throw new IllegalArgumentException("Not a single character: " + s);
      }
      return s.charAt(0);
    });
    s_parsers.put(Integer.class, Integer::valueOf);
    s_parsers.put(Long.class, Long::valueOf);
    s_parsers.put(Float.class, Float::valueOf);
    s_parsers.put(Double.class, Double::valueOf);
    s_parsers.put(BigDecimal.class, BigDecimal::new);
    s_parsers.put(BigInteger.class, BigInteger::new);
    s_parsers.put(Class.class, s -> {
      try
      {
        // Resolves through this class's own loader and initializes the class it finds.
        return Class.forName(s);
      }
      catch (ClassNotFoundException e)
      {
        // Wrapped so the lambda fits Function and the failure matches the documented exception.
        throw new IllegalArgumentException(e);
      }
    });
    s_parsers.put(URL.class, s -> {
      try
      {
        return new URL(s);
      }
      catch (MalformedURLException e)
      {
        throw new IllegalArgumentException(e);
      }
    });
  }

  private ToStringManager()
  {
  }

  /**
   * Returns the wrapper class of a primitive class, or the class itself for any other class.
   */
  public static Class<?> wrapPrimitive(Class<?> cls)
  {
    Class<?> w = s_wrappers.get(cls);
    return (w == null) ? cls : w;
  }

  /**
   * True if values of the class can be converted to a string and back.
   */
  public static boolean converterAvailable(Class<?> cls)
  {
    if (cls == null)
    {
      return false;
    }
    Class<?> c = wrapPrimitive(cls);
    // The superclass test covers enum constants with bodies: their class is an anonymous subclass
    // of the enum, for which isEnum() is false.
    return s_parsers.containsKey(c) || c.isEnum() || (c.getSuperclass() != null && c.getSuperclass().isEnum());
  }

  /**
   * True if the value can be converted to a string and back; false for null.
   */
  public static boolean converterAvailable(Object value)
  {
    return value != null && converterAvailable(value.getClass());
  }

  /**
   * Converts a value to its string form: an enum constant's name, a class's name, otherwise
   * toString.
   * @return the string, or null for null
   * @throws IllegalArgumentException if no converter is available for the value's class
   */
  public static String toString(Object value)
  {
    if (value == null)
    {
      return null;
    }
    if (!converterAvailable(value))
    {
      throw new IllegalArgumentException("No string converter for " + value.getClass().getName());
    }
    if (value instanceof Enum)
    {
      // name() and not toString(), because an enum may override toString while Enum.valueOf
      // matches only the name.
      return ((Enum<?>) value).name();
    }
    if (value instanceof Class)
    {
      // The binary name, e.g. "java.util.Map$Entry", is the form Class.forName accepts.
      return ((Class<?>) value).getName();
    }
    if (value instanceof BigDecimal)
    {
      // Never uses exponent notation: 1E-7 is written "0.0000001", which parses back to the same
      // unscaled value and scale.
      return ((BigDecimal) value).toPlainString();
    }
    return value.toString();
  }

  /**
   * Converts a string to a value of the given class.
   * @return the value, or null for a null string
   * @throws IllegalArgumentException if the string is not a valid value or no converter is
   *   available for the class
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static <T> T fromString(String s, Class<T> cls)
  {
    // Null passes through in both directions, so null round trips.
    if (s == null)
    {
      return null;
    }
    Class<?> c = wrapPrimitive(cls);
    Function<String, Object> parser = s_parsers.get(c);
    if (parser != null)
    {
      // Registered parsers are tried before the enum cases.
      return (T) parser.apply(s);
    }
    if (c.isEnum())
    {
      // Raw types because the enum type is not known statically; an unknown name throws
      // IllegalArgumentException.
      return (T) Enum.valueOf((Class) c, s);
    }
    if (c.getSuperclass() != null && c.getSuperclass().isEnum())
    {
      // For a constant with a body, the constant is looked up in the enum that declares it.
      return (T) Enum.valueOf((Class) c.getSuperclass(), s);
    }
    throw new IllegalArgumentException("No string converter for " + cls.getName());
  }
}
