package oracle.javatools.db.ddl;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeSet;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.property.PropertyAction;

/**
 * Works out a token of the DDL templates in code rather than from a property path. A generator
 * is registered under the token's name (see {@link TokenDDLGenerator#registerTokenGenerator}),
 * and a template then uses that name where it would use a property path:
 * <ul>
 * <li>written out, <code>${name}</code>, the generator's {@link #generateToken} appends the text;</li>
 * <li>in a condition, <code>${?name}</code>, or a loop, <code>${*name}</code>, its
 * {@link #evaluateToken} gives the value tested or looped over.</li>
 * </ul>
 */
public abstract class TokenGenerator
{
  /**
   * Appends the token's text for the context's object to the context.
   * @param context the context
   */
  public abstract void generateToken(TokenContext context);

  /**
   * Gives the token's value for the context's object, as a condition or a loop uses it: null,
   * FALSE, an empty string, array or collection count as false; an array or a collection is
   * looped over element by element, another value once.
   * @param context the context
   * @return the value
   */
  public abstract Object evaluateToken(TokenContext context);

  /**
   * Tells which properties of the context object the token takes care of when the object is
   * created, so that the generator counts them as supported.
   * @param objectType the type of the object whose templates use the token
   * @param provider the provider, may be null
   * @return property paths relative to the context object; none by default
   */
  public Collection<String> getPropertiesProcessed(String objectType, DBObjectProvider provider)
  {
    // The shared empty set; a token that processes no properties on creation need not override
    // this.
    return Collections.emptySet();
  }

  /**
   * Tells which changes to the context object the token takes care of when the object is
   * altered: property paths whose values it updates, and child properties whose elements it
   * adds or removes.
   * @param objectType the type of the object whose templates use the token
   * @param provider the provider, may be null
   * @return the property paths by action; none by default (a token that writes a property's
   *   value, such as a name, does not change it)
   */
  public Map<PropertyAction.ChildAction, Collection<String>> getAlterPropertiesProcessed(String objectType,
                                                                                       DBObjectProvider provider)
  {
    // The default answers every action with an empty set rather than leaving actions out.
    return createPropertyMap(null, null, null);
  }

  /**
   * Builds the answer of {@link #getAlterPropertiesProcessed}.
   * @param updated the property paths whose changes are taken care of, may be null
   * @param added the child properties whose added elements are taken care of, may be null
   * @param removed the child properties whose removed elements are taken care of, may be null
   * @return the paths by action, an empty collection for a null argument
   */
  protected static Map<PropertyAction.ChildAction, Collection<String>> createPropertyMap(Collection<String> updated,
                                                                                       Collection<String> added,
                                                                                       Collection<String> removed)
  {
    // An EnumMap keeps its keys in the order the ChildAction constants are declared, whatever
    // order they are put in.
    Map<PropertyAction.ChildAction, Collection<String>> map =
      new EnumMap<PropertyAction.ChildAction, Collection<String>>(PropertyAction.ChildAction.class);
    // A null argument still gets an entry, so the map always has exactly these three keys.
    map.put(PropertyAction.ChildAction.UPDATE, toSet(updated));
    map.put(PropertyAction.ChildAction.ADD, toSet(added));
    map.put(PropertyAction.ChildAction.REMOVE, toSet(removed));
    return map;
  }

  private static Collection<String> toSet(Collection<String> paths)
  {
    // Copying into a TreeSet sorts the paths and drops duplicates, e.g. [b, a, b] becomes [a, b];
    // the unmodifiable view stops callers changing the answer, and later changes to the argument
    // do not show in it.
    return (paths == null) ? Collections.<String>emptySet()
                           : Collections.unmodifiableSet(new TreeSet<String>(paths));
  }
}
