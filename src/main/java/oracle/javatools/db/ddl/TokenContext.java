package oracle.javatools.db.ddl;

import java.util.logging.Level;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.diff.Difference;

/**
 * What a {@link TokenGenerator} works on while a template is expanded: the object the template
 * is at (a loop moves it to each element), the options, and when altering the difference of that
 * object. The token's text is appended to the context.
 */
public class TokenContext
{
  private final DBObjectProvider m_provider;
  private final DDLOptions m_options;
  private final Object m_object;
  private final Difference m_difference;
  private final Difference m_rootDifference;
  /** The context of the object a loop went through the elements of, for an element; else null. */
  private final TokenContext m_outer;
  /**
   * Each context has its own text. Children and elements start empty, so a token's output holds
   * only what it appended.
   */
  private final StringBuilder m_text = new StringBuilder();

  /**
   * @param provider the provider of the generator, may be null
   * @param options the options
   * @param object the object
   * @param difference the difference of the object when altering, else null
   * @param rootDifference the whole difference being turned into DDL when altering, else null
   */
  TokenContext(DBObjectProvider provider, DDLOptions options, Object object, Difference difference,
               Difference rootDifference)
  {
    this(provider, options, object, difference, rootDifference, null);
  }

  private TokenContext(DBObjectProvider provider, DDLOptions options, Object object, Difference difference,
                       Difference rootDifference, TokenContext outer)
  {
    m_provider = provider;
    m_options = options;
    m_object = object;
    m_difference = difference;
    m_rootDifference = rootDifference;
    m_outer = outer;
  }

  /**
   * Makes the context of another object of the same expansion, with empty text.
   * @param object the object
   * @param difference its difference, or null
   * @return the context
   */
  TokenContext createChild(Object object, Difference difference)
  {
    // The child keeps this context's outer context rather than this one. It sits at the same loop
    // depth, so a "../" ref from it reaches the same object as from here.
    return new TokenContext(m_provider, m_options, object, difference, m_rootDifference, m_outer);
  }

  /**
   * Makes the context of an element a loop goes through, whose outer context is this one.
   * @param element the element
   * @param difference its difference, or null
   * @return the context
   */
  TokenContext createElement(Object element, Difference difference)
  {
    // The element's outer context is this one, one level deeper. Each "../" in a ref steps back
    // out by one.
    return new TokenContext(m_provider, m_options, element, difference, m_rootDifference, this);
  }

  /**
   * @return the context the loop whose element this context is at was expanded in, or null
   */
  TokenContext getOuter()
  {
    return m_outer;
  }

  /**
   * Returns the object the template is at: usually a database object, though a loop over a
   * token's values can move the context to values of other classes.
   * @return the object
   */
  @SuppressWarnings("unchecked")
  public <O> O getObject()
  {
    // The cast is unchecked. A wrong O shows up as a ClassCastException where the caller uses the
    // result, not here.
    return (O) m_object;
  }

  /**
   * @return the difference of the object when altering, null when creating or dropping
   */
  public Difference getDifference()
  {
    return m_difference;
  }

  /**
   * Finds, in the whole difference being turned into DDL, the difference that updates an
   * object: one whose updated object is that object and that has an original that differs.
   * @param object the updated object, may be null
   * @return the difference, or null if the object is not being updated
   */
  public Difference findUpdateDifference(DBObject object)
  {
    // When creating or dropping there is no root difference, so this gives null without searching.
    return (object == null || m_rootDifference == null) ? null : findUpdate(m_rootDifference, object);
  }

  private static Difference findUpdate(Difference dif, DBObject object)
  {
    // Objects are matched by identity, so an equal but separate copy of the object is not found.
    if (dif.getUpdatedObject() == object)
    {
      // An added object (no original) or an unchanged one gives null here, and this difference's
      // children are not searched. The caller then goes on with the next sibling.
      return (dif.getOriginalObject() != null && !dif.isSame()) ? dif : null;
    }
    for (Difference child : dif.getChildren())
    {
      // Leaves hold property values rather than objects, so they are skipped. The search is
      // depth-first and the first match in child order wins.
      if (!child.isLeaf())
      {
        Difference found = findUpdate(child, object);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @return the options
   */
  public DDLOptions getOptions()
  {
    return m_options;
  }

  /**
   * @return the provider of the generator, may be null
   */
  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * @return the provider's default schema, or null if there is no provider or it has none
   */
  public Schema getDefaultSchema()
  {
    if (m_provider == null)
    {
      return null;
    }
    try
    {
      return m_provider.getDefaultSchema();
    }
    catch (DBException e)
    {
      // A failure counts as having no default schema. qualifiedName then prefixes a schema name
      // only when the options ask for it.
      DBLog.getLogger(TokenContext.class).log(Level.FINE, "No default schema: " + e.getMessage());
      return null;
    }
  }

  /**
   * @param name a name as stored
   * @return the name as written in SQL by the provider's rules (quoted where needed); the name
   *   itself when there is no provider
   */
  public String getExternalName(String name)
  {
    // A null name stays null even when there is a provider.
    return (m_provider == null || name == null) ? name : m_provider.getExternalName(name);
  }

  /**
   * @param name a name as stored
   * @param type the type of the object named, e.g. DATABASE LINK, whose names may follow rules of their own
   * @return the name as written in SQL by the provider's rules for the type; the name itself when
   *   there is no provider
   */
  public String getExternalName(String name, String type)
  {
    return (m_provider == null || name == null) ? name : m_provider.getExternalName(name, type);
  }

  /**
   * Appends text to the token's output.
   * @param text the text, e.g. a String or a StringBuffer
   */
  public void append(CharSequence text)
  {
    m_text.append(text);
  }

  /**
   * @return the text appended so far
   */
  String getText()
  {
    return m_text.toString();
  }
}
