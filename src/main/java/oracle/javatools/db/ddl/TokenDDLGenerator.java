package oracle.javatools.db.ddl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.Nullable.NullBehaviour;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.property.PropertyAction;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.property.PropertyManager;
import oracle.javatools.util.ModelUtil;

/**
 * Generates DDL from templates ("syntax"), each kept under a key.
 * <p>
 * A key <code>TYPE.ACTION[.path].STATEMENT</code> holds the template of one statement of kind
 * STATEMENT (see {@link #getDDLType}) for an object of type TYPE (e.g. TABLE):
 * <ul>
 * <li>CREATE and DROP: the statement that creates or drops the object; with a path, one
 * statement for each element of the object's array at that path (e.g. each constraint).</li>
 * <li>ALTER: when the object is altered; with a path, when the property at that path (from the
 * object, e.g. "columns/name") or one under it has changed. ALTER templates of the same kind
 * and text give one statement at an object, however many of their paths have changed.</li>
 * <li>ADD and REMOVE (with the path of an array of owned objects, e.g. "columns"): for each
 * element added to or removed from the array when the object is altered.</li>
 * </ul>
 * A template runs at the object, or at the element of the innermost array of its path. Other
 * keys hold templates that are only included. An expansion that gives no text gives no
 * statement.
 * <p>
 * Template syntax: text is copied, and tags say what to put in:
 * <ul>
 * <li><code>${ref}</code>: the value of ref. A ref is the name of a registered
 * {@link TokenGenerator}, whose text is written, or else a property path from the object at hand
 * (an ID on the way leads to the object it identifies). Values are written as: an ID as the
 * external name of its object, an enum constant as its name with spaces for underscores, an
 * array or collection as its elements separated by ", ", a named database object as its external
 * name, anything else as its string form.</li>
 * <li><code>${?ref}...${/}</code>: the enclosed part when ref's value is true (not null, FALSE,
 * or an empty string, array or collection); <code>${?ref=A|B}</code> when its value (an enum
 * constant's name, an ID's object's name, else the string form) is A or B;
 * <code>${?!...}</code> turns the test round.</li>
 * <li><code>${*ref|sep}...${/}</code>: the enclosed part for each element of ref's value (an
 * array or a collection, IDs taken as their objects; another value once; null never), at that
 * element; the non-empty parts are separated by sep (optional).</li>
 * <li><code>${&gt;KEY}</code>: the template under KEY, at the same object;
 * <code>${?&gt;KEY}...${/}</code> (or <code>${?!&gt;KEY}</code>): the enclosed part when that
 * template gives some text (or none), e.g. to write a clause's keyword and brackets only around
 * parameters that are set.</li>
 * <li><code>${;}</code>: ends one statement and starts another of the same kind, e.g. for a
 * statement made for each element of a loop.</li>
 * <li>A ref starting with <code>^</code> is taken from the original object when altering; one
 * starting with <code>../</code> from the object of the loop around (e.g. a table's name in a loop
 * over its indexes). One starting with <code>'</code> is written with its quotes doubled, as in a
 * quoted SQL literal (e.g. <code>'${'Comment}'</code>).</li>
 * </ul>
 * The tokens <code>externalName</code> (the object's name as in SQL),
 * <code>qualifiedName</code> (the same, after its schema name where the options ask for it or the
 * schema is not the default one) and <code>replace</code> (true when the options ask for CREATE OR
 * REPLACE) are built in.
 *
 * @param <T> the kind of the statements
 */
public abstract class TokenDDLGenerator<T extends DDLType<T>> extends DDLGenerator
{
  /** What the ${;} tag writes: the end of one statement and the start of another. */
  private static final String STATEMENT_BREAK = "\u0000";

  /** The actions of statement keys. */
  private static final List<String> ACTIONS = Arrays.asList("CREATE", "DROP", "ALTER", "ADD", "REMOVE");

  /** Every template, by key. */
  private final Map<String, String> m_syntax = new TreeMap<String, String>();

  /** Token generators by token name. */
  private final Map<String, TokenGenerator> m_tokens = new HashMap<String, TokenGenerator>();

  /** DROP statements registered in code, by object type; they replace those of the syntax. */
  private final Map<String, List<Statement<T>>> m_registeredDrops = new HashMap<String, List<Statement<T>>>();

  /** The arrays whose elements are created as objects of their own: type, then path, then element type. */
  private final Map<String, Map<String, String>> m_topLevelChildren = new HashMap<String, Map<String, String>>();

  /** Parsed templates by key, made when first used. */
  private final Map<String, List<Node>> m_parsed = new HashMap<String, List<Node>>();

  /** The statements by "TYPE.ACTION", made when first used. */
  private Map<String, List<Statement<T>>> m_statements;

  /**
   * @param databaseClass the Database class the DDL is for
   * @param provider the provider whose objects the DDL is for, may be null
   */
  protected TokenDDLGenerator(Class<? extends Database> databaseClass, DBObjectProvider provider)
  {
    super(databaseClass, provider);
    m_tokens.put(ExternalNameToken.TOKEN, new ExternalNameToken());
    m_tokens.put(QualifiedNameToken.TOKEN, new QualifiedNameToken());
    m_tokens.put(ReplaceToken.TOKEN, new ReplaceToken());
  }

  /**
   * Gives the statement kind a statement key names.
   * @param statementType the last part of a statement key, e.g. "TABLE"
   * @return the kind
   */
  protected abstract T getDDLType(String statementType);

  // ------------------------------------------------------------------ registering syntax

  /**
   * Adds a template, replacing any under the same key.
   * @param key the key
   * @param template the template
   */
  synchronized void addSyntax(String key, String template)
  {
    m_syntax.put(key, template);
    syntaxChanged();
  }

  /**
   * Registers the generator of a token, replacing any for the same name.
   * @param token the token name as used in the templates
   * @param generator the generator
   */
  public synchronized void registerTokenGenerator(String token, TokenGenerator generator)
  {
    m_tokens.put(token, generator);
  }

  /**
   * Registers the template that drops objects of a type, in place of the DROP templates of the
   * syntax for that type.
   * @param type the object type, e.g. "FUNCTION"
   * @param template the template
   * @param ddlType the kind of the statement
   * @throws IllegalArgumentException if the template is null
   */
  protected synchronized void registerDropDDL(String type, String template, T ddlType)
  {
    if (template == null)
    {
      throw new IllegalArgumentException("No DROP template for " + type);
    }
    List<Statement<T>> drops = new ArrayList<Statement<T>>();
    drops.add(new Statement<T>(type + ".DROP", null, ddlType, parse(type + ".DROP", template)));
    m_registeredDrops.put(type, drops);
    syntaxChanged();
  }

  /**
   * Makes the elements of an array of an object type be created as objects of their own, after
   * the object, with the CREATE templates of another type; when the object is altered, added
   * elements are created, removed ones dropped and changed ones altered as objects of that type.
   * @param type the object type, e.g. "TABLE"
   * @param property the property path of the array, e.g. "indexes"
   * @param childType the type whose templates the elements use, e.g. "INDEX"
   */
  protected synchronized void registerTopLevelChild(String type, String property, String childType)
  {
    Map<String, String> children = m_topLevelChildren.get(type);
    if (children == null)
    {
      children = new LinkedHashMap<String, String>();
      m_topLevelChildren.put(type, children);
    }
    children.put(property, childType);
  }

  /**
   * Copies templates from the generator of another database: those whose key is the given root
   * or starts with it followed by a dot, replacing templates under the same keys.
   * @param descriptor the descriptor of the other database
   * @param syntaxRoot the root of the keys, e.g. "TABLE" or "TABLE.CREATE"
   * @param isRequired true if the other database must have such templates
   * @throws IllegalStateException if templates are required and the other database has none
   */
  public void includeSyntax(DatabaseDescriptor descriptor, String syntaxRoot, boolean isRequired)
  {
    Map<String, String> found = new TreeMap<String, String>();
    DDLGenerator other = (descriptor == null) ? null : descriptor.getDDLGenerator(getProvider());
    if (other instanceof TokenDDLGenerator)
    {
      TokenDDLGenerator<?> gen = (TokenDDLGenerator<?>) other;
      synchronized (gen)
      {
        for (Map.Entry<String, String> e : gen.m_syntax.entrySet())
        {
          if (e.getKey().equals(syntaxRoot) || e.getKey().startsWith(syntaxRoot + "."))
          {
            found.put(e.getKey(), e.getValue());
          }
        }
      }
    }
    if (found.isEmpty() && isRequired)
    {
      throw new IllegalStateException("No DDL syntax " + syntaxRoot + " for " +
                                      ((descriptor == null) ? null : descriptor.getDatabaseType()));
    }
    synchronized (this)
    {
      m_syntax.putAll(found);
      syntaxChanged();
    }
  }

  private void syntaxChanged()
  {
    m_statements = null;
    m_parsed.clear();
  }

  // ------------------------------------------------------------------ generating

  @Override
  public DDL<T> getCreateDDL(DDLOptions options, DBObject... objects)
  {
    Run run = new Run(options, null);
    for (DBObject obj : objects)
    {
      create(run, obj, obj.getType(), null, run.m_ddl);
    }
    return finish(run.m_options, run.m_ddl);
  }

  @Override
  public DDL<T> getDropDDL(DDLOptions options, DBObject... objects)
  {
    Run run = new Run(options, null);
    for (DBObject obj : objects)
    {
      drop(run, obj, obj.getType(), null, run.m_ddl);
    }
    return finish(run.m_options, run.m_ddl);
  }

  @Override
  public DDL<T> getAlterDDL(DDLOptions options, Difference difference)
  {
    Run run = new Run(options, difference);
    if (isArrayValue(difference.getOriginalObject()) || isArrayValue(difference.getUpdatedObject()))
    {
      for (Difference child : difference.getChildren())
      {
        alterTop(run, child);
      }
    }
    else
    {
      alterTop(run, difference);
    }
    return finish(run.m_options, run.m_ddl);
  }

  /**
   * Finishes the DDL once all its statements are made: puts them in the order of their kinds.
   * @param options the options
   * @param ddl the DDL
   * @return the finished DDL
   */
  protected DDL<T> finish(DDLOptions options, DDL<T> ddl)
  {
    if (ddl != null)
    {
      ddl.sort();
    }
    return ddl;
  }

  /** One generation: its options, the difference it works from and the DDL it makes. */
  private final class Run
  {
    private final DDLOptions m_options;
    private final Difference m_root;
    private final DDL<T> m_ddl = new DDL<T>();
    /** The objects created so far, so that none is created twice. */
    private final Map<DBObject, Boolean> m_created = new IdentityHashMap<DBObject, Boolean>();

    Run(DDLOptions options, Difference root)
    {
      m_options = (options == null) ? new DDLOptions(false, false) : options;
      m_root = root;
    }

    TokenContext context(Object object, Difference difference)
    {
      return new TokenContext(getProvider(), m_options, object, difference, m_root);
    }
  }

  private void create(Run run, DBObject obj, String type, Difference dif, DDL<T> out)
  {
    if (run.m_created.put(obj, Boolean.TRUE) != null)
    {
      return;
    }
    List<Statement<T>> statements = getStatements(type, "CREATE");
    if (statements.isEmpty())
    {
      throw new IllegalArgumentException("No DDL syntax to create " + type + " " + obj.getName());
    }
    expandAll(run, statements, obj, dif, out);
    Map<String, String> children = getTopLevelChildren(type);
    for (Map.Entry<String, String> child : children.entrySet())
    {
      for (Object element : elements(getValue(obj, child.getKey())))
      {
        if (element instanceof DBObject)
        {
          create(run, (DBObject) element, child.getValue(), null, out);
        }
      }
    }
  }

  private void drop(Run run, DBObject obj, String type, Difference dif, DDL<T> out)
  {
    List<Statement<T>> statements = getStatements(type, "DROP");
    if (statements.isEmpty())
    {
      throw new IllegalArgumentException("No DDL syntax to drop " + type + " " + obj.getName());
    }
    expandAll(run, statements, obj, dif, out);
  }

  /**
   * Expands statements at an object: those without a path once, the others for each element of
   * the array at their path.
   */
  private void expandAll(Run run, List<Statement<T>> statements, DBObject obj, Difference dif, DDL<T> out)
  {
    for (Statement<T> s : statements)
    {
      if (s.m_path == null)
      {
        expand(s, run.context(obj, dif), out);
      }
      else
      {
        for (Object element : elements(getValue(obj, s.m_path)))
        {
          expand(s, run.context(obj, dif).createElement(element, elementDifference(dif, s.m_path, element)), out);
        }
      }
    }
  }

  private void expand(Statement<T> statement, TokenContext ctx, DDL<T> out)
  {
    StringBuilder sb = new StringBuilder();
    render(statement.m_nodes, ctx, sb);
    for (String part : sb.toString().split(STATEMENT_BREAK))
    {
      String text = part.strip();
      if (!text.isEmpty())
      {
        out.append(statement.m_ddlType, text);
      }
    }
  }

  /**
   * Turns one object's difference into DDL: creates an added object, drops a removed one, alters
   * a changed one, or when it cannot be altered drops and creates it again.
   */
  private void alterTop(Run run, Difference dif)
  {
    Object orig = dif.getOriginalObject();
    Object upd = dif.getUpdatedObject();
    if (orig == null && upd instanceof DBObject)
    {
      create(run, (DBObject) upd, ((DBObject) upd).getType(), dif, run.m_ddl);
    }
    else if (upd == null && orig instanceof DBObject)
    {
      drop(run, (DBObject) orig, ((DBObject) orig).getType(), dif, run.m_ddl);
    }
    else if (orig instanceof DBObject && upd instanceof DBObject && !dif.isSame())
    {
      alterOrReplace(run, dif, ((DBObject) upd).getType(), run.m_ddl);
    }
  }

  private void alterOrReplace(Run run, Difference dif, String type, DDL<T> out)
  {
    DDL<T> altered = new DDL<T>();
    Map<DBObject, Boolean> created = new IdentityHashMap<DBObject, Boolean>(run.m_created);
    if (alter(run, dif, type, altered))
    {
      out.append(altered);
    }
    else
    {
      // what the attempt created is created again with the object
      run.m_created.clear();
      run.m_created.putAll(created);
      drop(run, (DBObject) dif.getOriginalObject(), type, dif, out);
      create(run, (DBObject) dif.getUpdatedObject(), type, dif, out);
    }
  }

  /**
   * Makes the statements that alter an object.
   * @return false if some change cannot be made by altering the object
   */
  private boolean alter(Run run, Difference dif, String type, DDL<T> out)
  {
    DBObject orig = (DBObject) dif.getOriginalObject();
    DBObject upd = (DBObject) dif.getUpdatedObject();
    if (orig.getClass() != upd.getClass() || !(orig instanceof SystemObject))
    {
      return false;
    }
    Alteration alt = new Alteration(run, type, (SystemObject) orig, (SystemObject) upd, out);
    TokenContext top = run.context(upd, dif);
    if (!alt.collect(dif, "", top))
    {
      return false;
    }
    for (Map.Entry<Statement<T>, List<TokenContext>> e : alt.m_scheduled.entrySet())
    {
      for (TokenContext ctx : e.getValue())
      {
        expand(e.getKey(), ctx, out);
      }
    }
    for (Statement<T> s : getStatements(type, "ALTER"))
    {
      if (s.m_path == null)
      {
        expand(s, top, out);
      }
    }
    return true;
  }

  /** The changes of one object being altered, worked out from its difference. */
  private final class Alteration
  {
    private final Run m_run;
    private final String m_type;
    private final SystemObject m_orig;
    private final SystemObject m_upd;
    /** Where the statements of added, removed and replaced elements go. */
    private DDL<T> m_out;
    /** ALTER statements with a path to expand, with the contexts to expand them at. */
    private final Map<Statement<T>, List<TokenContext>> m_scheduled = new LinkedHashMap<Statement<T>, List<TokenContext>>();
    /** The context of the object or element whose array of elements is being gone through. */
    private TokenContext m_owner;

    Alteration(Run run, String type, SystemObject orig, SystemObject upd, DDL<T> out)
    {
      m_run = run;
      m_type = type;
      m_orig = orig;
      m_upd = upd;
      m_out = out;
    }

    /**
     * Goes through the changed properties under a difference.
     * @param dif the difference
     * @param path its path from the altered object, without element names
     * @param ctx the context of the innermost element (or the object) the difference is in
     * @return false if a change cannot be made by altering
     */
    boolean collect(Difference dif, String path, TokenContext ctx)
    {
      for (Difference child : dif.getChildren())
      {
        if (child.isSame())
        {
          continue;
        }
        String childPath = (Property.EXTRA_PROPERTIES.equals(child.getPropertyName()) && !child.isLeaf())
                           ? path : Property.createPath(path, child.getPropertyName());
        boolean ok;
        if (isElementArray(child) && findAlterStatement(childPath) == null)
        {
          TokenContext owner = m_owner;
          m_owner = ctx;
          ok = collectElements(child, childPath);
          m_owner = owner;
        }
        else if (child.isLeaf() || child.getChildren().isEmpty() || isArrayValue(child.getOriginalObject()) ||
                 isArrayValue(child.getUpdatedObject()) || findAlterStatement(childPath) != null)
        {
          ok = change(child, childPath, ctx);
        }
        else
        {
          ok = collect(child, childPath, ctx);
        }
        if (!ok)
        {
          return false;
        }
      }
      return true;
    }

    /** A changed property: scheduled for the ALTER statement of its path, or left to the tokens. */
    private boolean change(Difference dif, String path, TokenContext ctx)
    {
      if (isIgnoredChange(dif, path))
      {
        return true;
      }
      if (!(m_type.equals(m_upd.getType()) ? canChangeWithAlter(m_orig, m_upd, path) : canAlter(m_type, path)))
      {
        return false;
      }
      Statement<T> s = findAlterStatement(path);
      if (s != null)
      {
        for (Statement<T> same : getStatements(m_type, "ALTER"))
        {
          if (s.m_path.equals(same.m_path))
          {
            schedule(same, ctx);
          }
        }
      }
      return true;
    }

    private void schedule(Statement<T> s, TokenContext ctx)
    {
      // statements of the same kind and template are made once at an object
      for (Map.Entry<Statement<T>, List<TokenContext>> e : m_scheduled.entrySet())
      {
        if (e.getKey() != s && isSameTemplate(e.getKey(), s))
        {
          for (TokenContext c : e.getValue())
          {
            if (c.getObject() == ctx.getObject())
            {
              return;
            }
          }
        }
      }
      List<TokenContext> contexts = m_scheduled.get(s);
      if (contexts == null)
      {
        contexts = new ArrayList<TokenContext>();
        m_scheduled.put(s, contexts);
      }
      for (TokenContext c : contexts)
      {
        if (c.getObject() == ctx.getObject())
        {
          return;
        }
      }
      contexts.add(ctx);
    }

    /** The elements added to, removed from or changed in an array of owned objects. */
    private boolean collectElements(Difference array, String path)
    {
      String childType = getTopLevelChildren(m_type).get(path);
      for (Difference element : array.getChildren())
      {
        if (element.isSame())
        {
          continue;
        }
        Object orig = element.getOriginalObject();
        Object upd = element.getUpdatedObject();
        if (childType != null)
        {
          if (orig == null)
          {
            create(m_run, (DBObject) upd, childType, element, m_out);
          }
          else if (upd == null)
          {
            drop(m_run, (DBObject) orig, childType, element, m_out);
          }
          else
          {
            alterOrReplace(m_run, element, childType, m_out);
          }
        }
        else if (orig == null)
        {
          if (!addOrRemove(upd, element, path, "ADD"))
          {
            return false;
          }
        }
        else if (upd == null)
        {
          if (!addOrRemove(orig, element, path, "REMOVE"))
          {
            return false;
          }
        }
        else
        {
          Map<Statement<T>, List<TokenContext>> before = copyScheduled();
          Map<DBObject, Boolean> created = new IdentityHashMap<DBObject, Boolean>(m_run.m_created);
          DDL<T> out = m_out;
          m_out = new DDL<T>();
          boolean altered = orig.getClass() == upd.getClass() && collect(element, path, m_owner.createElement(upd, element));
          DDL<T> made = m_out;
          m_out = out;
          if (altered)
          {
            m_out.append(made);
          }
          else
          {
            // the element cannot be altered: it is removed and added again
            m_scheduled.clear();
            m_scheduled.putAll(before);
            m_run.m_created.clear();
            m_run.m_created.putAll(created);
            if (!addOrRemove(orig, element, path, "REMOVE") || !addOrRemove(upd, element, path, "ADD"))
            {
              return false;
            }
          }
        }
      }
      return true;
    }

    private Map<Statement<T>, List<TokenContext>> copyScheduled()
    {
      Map<Statement<T>, List<TokenContext>> copy = new LinkedHashMap<Statement<T>, List<TokenContext>>();
      for (Map.Entry<Statement<T>, List<TokenContext>> e : m_scheduled.entrySet())
      {
        copy.put(e.getKey(), new ArrayList<TokenContext>(e.getValue()));
      }
      return copy;
    }

    /**
     * Expands the ADD or REMOVE statements of an array for one element.
     * @return false if there are none and no token takes care of the change either
     */
    private boolean addOrRemove(Object element, Difference dif, String path, String action)
    {
      boolean found = false;
      for (Statement<T> s : getStatements(m_type, action))
      {
        if (path.equals(s.m_path))
        {
          expand(s, m_owner.createElement(element, dif), m_out);
          found = true;
        }
      }
      if (!found)
      {
        PropertyAction.ChildAction childAction =
          "ADD".equals(action) ? PropertyAction.ChildAction.ADD : PropertyAction.ChildAction.REMOVE;
        found = isAlterProcessed(m_type, path, childAction);
      }
      return found;
    }

    /** The ALTER statement whose path is the longest one the given path starts with, or null. */
    private Statement<T> findAlterStatement(String path)
    {
      Statement<T> best = null;
      for (Statement<T> s : getStatements(m_type, "ALTER"))
      {
        if (s.m_path != null && isSameOrUnder(path, s.m_path) &&
            (best == null || s.m_path.length() > best.m_path.length()))
        {
          best = s;
        }
      }
      return best;
    }

    /**
     * True if a change is no change for the database: a change to null of a property whose null
     * means nothing is specified and is ignored, or a change between null and the value null
     * stands for.
     */
    private boolean isIgnoredChange(Difference dif, String path)
    {
      PropertyInfo info = PropertyHelper.findPropertyInfo(m_upd.getClass(), path, getProvider());
      NullBehaviour behaviour = (info == null) ? null : getNullBehaviour(info, true);
      Object orig = dif.getOriginalObject();
      Object upd = dif.getUpdatedObject();
      if (upd == null && behaviour == NullBehaviour.NULL_MEANS_NOT_SPECIFIED_AND_IGNORE)
      {
        return true;
      }
      Object implicit = (behaviour == null) ? getImplicitDefaultValue(m_upd, path) : behaviour.getImplicitValue();
      return implicit != null && ModelUtil.areEqual((orig == null) ? implicit : orig, (upd == null) ? implicit : upd);
    }
  }

  // ------------------------------------------------------------------ what the syntax supports

  /**
   * Tells whether the templates that create objects of a class set a property.
   * @param objectClass the class
   * @param property the property path
   * @return true if they do
   */
  protected boolean canCreate(Class<? extends SystemObject> objectClass, String property)
  {
    return isProcessed(objectClass, property, true);
  }

  @Override
  public boolean canCreateProperty(SystemObject object, String property)
  {
    return canCreate(object.getClass(), property);
  }

  @Override
  public boolean supportsProperty(Class<? extends DBObject> objectClass, String property)
  {
    return isProcessed(objectClass, property, false);
  }

  /**
   * Tells whether a change to a property of an object can be made by altering it: an ALTER
   * template has the property's path or one above it, or a token in the ALTER templates without
   * a path takes care of it.
   * @param original the object before the change
   * @param updated the object after the change
   * @param property the property path from the object, without element names (e.g.
   *   "columns/name")
   * @return true if the object can be altered for the change
   */
  protected boolean canChangeWithAlter(SystemObject original, SystemObject updated, String property)
  {
    return canAlter(updated.getType(), property);
  }

  /** Tells whether a change to a property of an object of a type can be made by altering it. */
  private boolean canAlter(String type, String property)
  {
    String path = Property.stripProperties(property);
    for (Statement<T> s : getStatements(type, "ALTER"))
    {
      if (s.m_path != null && isSameOrUnder(path, s.m_path))
      {
        return true;
      }
    }
    return isAlterProcessed(type, path, PropertyAction.ChildAction.UPDATE);
  }

  /**
   * Returns the values a property may take: every constant of an enum-valued property, TRUE and
   * FALSE for a boolean one.
   * @param source the object before the change, null for a new object
   * @param propertyOwner the object whose property it is
   * @param property the property path
   * @return the values, in a list that may be changed; null when they are not a known list
   */
  public Collection getAllowedPropertyValues(DBObject source, DBObject propertyOwner, String property)
  {
    Collection<?> values = new PropertyManager(getProvider()).getAllowedPropertyValuesOfClass(source, propertyOwner, property);
    return (values == null) ? null : new ArrayList<Object>(values);
  }

  /**
   * Returns the value a property of an object has in the database when the DDL does not set it.
   * @param owner the object
   * @param property the property path
   * @return the value, or null if there is none
   */
  public Object getImplicitDefaultValue(DBObject owner, String property)
  {
    return new PropertyManager(getProvider()).getImplicitDefaultValueOfClass(owner, property);
  }

  /**
   * Tells what an unset value of a property means.
   * @param info the property
   * @param checkDDLType true to answer, for a property that declares nothing, from its value
   *   type: a Boolean the DDL leaves unset is false
   * @return the behaviour, or null if nothing is known
   */
  protected NullBehaviour getNullBehaviour(PropertyInfo info, boolean checkDDLType)
  {
    NullBehaviour behaviour = info.getNullBehaviour();
    if (behaviour == null && checkDDLType && info.getPropertyClass() == Boolean.class)
    {
      behaviour = NullBehaviour.NULL_MEANS_FALSE;
    }
    return behaviour;
  }

  /**
   * True if the templates of some object type process the property of objects of the class:
   * from that type's objects, or from the elements or values of a class the given one extends
   * at some step of a processed path.
   */
  private boolean isProcessed(Class<?> objectClass, String property, boolean createOnly)
  {
    String path = Property.stripProperties(property);
    String first = Property.getFirstProperty(path);
    if (first == null || PropertyHelper.findPropertyInfo(objectClass, first, getProvider()) == null)
    {
      return false;
    }
    for (String type : getTemplateTypes())
    {
      Class<?> typeClass = Metadata.getInstance().getObjectClass(type);
      boolean sameType = type.equals(Metadata.getType(objectClass));
      for (String processed : getProcessedPaths(type, createOnly))
      {
        if ((sameType || (typeClass != null && typeClass.isAssignableFrom(objectClass))) && pathsMeet(processed, path))
        {
          return true;
        }
        String[] steps = Property.getProperties(processed);
        for (int i = 1; typeClass != null && i < steps.length; i++)
        {
          PropertyInfo info = PropertyHelper.findPropertyInfo(typeClass,
                                Property.createPath(Arrays.copyOfRange(steps, 0, i)), getProvider());
          if (info != null && info.getElementClass().isAssignableFrom(objectClass) &&
              pathsMeet(Property.createPath(Arrays.copyOfRange(steps, i, steps.length)), path))
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  /** True if one path is the other or lies under it. */
  private static boolean pathsMeet(String a, String b)
  {
    return isSameOrUnder(a, b) || isSameOrUnder(b, a);
  }

  private static boolean isSameOrUnder(String path, String root)
  {
    return path.equals(root) || path.startsWith(root + Property.SEPARATOR);
  }

  /**
   * The property paths the templates of a type process: those their tags refer to, those their
   * tokens take care of and the arrays of top-level children; unless only creation counts, also
   * those of the ADD templates and those ALTER templates and tokens take care of.
   */
  private synchronized Set<String> getProcessedPaths(String type, boolean createOnly)
  {
    Set<String> paths = new LinkedHashSet<String>();
    List<String> actions = createOnly ? Arrays.asList("CREATE") : Arrays.asList("CREATE", "ADD", "ALTER");
    for (String action : actions)
    {
      for (Statement<T> s : getStatements(type, action))
      {
        String prefix = "";
        if (s.m_path != null)
        {
          paths.add(s.m_path);
          if (!"ALTER".equals(action))
          {
            prefix = s.m_path + Property.SEPARATOR;
          }
        }
        if (!"ALTER".equals(action))
        {
          analyse(s.m_nodes, prefix, type, paths, new HashSet<String>());
        }
      }
    }
    paths.addAll(getTopLevelChildren(type).keySet());
    if (!createOnly)
    {
      for (TokenGenerator gen : getAlterTokens(type))
      {
        for (Collection<String> c : gen.getAlterPropertiesProcessed(type, getProvider()).values())
        {
          paths.addAll(c);
        }
      }
    }
    return paths;
  }

  private void analyse(List<Node> nodes, String prefix, String type, Set<String> paths, Set<String> includes)
  {
    for (Node node : nodes)
    {
      if (node instanceof Include)
      {
        String key = ((Include) node).m_key;
        if (includes.add(key))
        {
          analyse(getTemplate(key), prefix, type, paths, includes);
        }
        continue;
      }
      Ref ref = node.getRef();
      if (ref != null && ref.m_include)
      {
        if (includes.add(ref.m_name))
        {
          analyse(getTemplate(ref.m_name), prefix, type, paths, includes);
        }
        analyse(((Block) node).m_body, prefix, type, paths, includes);
        continue;
      }
      if (ref == null || ref.m_original || ref.m_up > 0)
      {
        continue;
      }
      TokenGenerator gen = m_tokens.get(ref.m_name);
      if (gen != null)
      {
        for (String p : gen.getPropertiesProcessed(type, getProvider()))
        {
          paths.add(prefix + Property.stripProperties(p));
        }
      }
      else
      {
        paths.add(prefix + Property.stripProperties(ref.m_name));
      }
      if (node instanceof Block)
      {
        String inner = (node instanceof Loop && gen == null) ? prefix + Property.stripProperties(ref.m_name) + Property.SEPARATOR
                                                            : prefix;
        analyse(((Block) node).m_body, inner, type, paths, includes);
      }
    }
  }

  /** True if a token of the type's ALTER templates takes care of the path for the action. */
  private boolean isAlterProcessed(String type, String path, PropertyAction.ChildAction action)
  {
    for (TokenGenerator gen : getAlterTokens(type))
    {
      Collection<String> paths = gen.getAlterPropertiesProcessed(type, getProvider()).get(action);
      if (paths != null)
      {
        for (String p : paths)
        {
          if (isSameOrUnder(path, Property.stripProperties(p)))
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * The token generators the ALTER templates of a type without a path use: those run at every
   * alteration, at the object; a template with a path runs only when that path changes.
   */
  private synchronized Collection<TokenGenerator> getAlterTokens(String type)
  {
    Set<String> names = new LinkedHashSet<String>();
    for (Statement<T> s : getStatements(type, "ALTER"))
    {
      if (s.m_path == null)
      {
        collectTokens(s.m_nodes, names, new HashSet<String>());
      }
    }
    List<TokenGenerator> gens = new ArrayList<TokenGenerator>();
    for (String name : names)
    {
      gens.add(m_tokens.get(name));
    }
    return gens;
  }

  private void collectTokens(List<Node> nodes, Set<String> names, Set<String> includes)
  {
    for (Node node : nodes)
    {
      if (node instanceof Include)
      {
        String key = ((Include) node).m_key;
        if (includes.add(key))
        {
          collectTokens(getTemplate(key), names, includes);
        }
        continue;
      }
      Ref ref = node.getRef();
      if (ref != null && ref.m_include && includes.add(ref.m_name))
      {
        collectTokens(getTemplate(ref.m_name), names, includes);
      }
      else if (ref != null && !ref.m_include && m_tokens.containsKey(ref.m_name))
      {
        names.add(ref.m_name);
      }
      if (node instanceof Block)
      {
        collectTokens(((Block) node).m_body, names, includes);
      }
    }
  }

  // ------------------------------------------------------------------ statements and templates

  private synchronized List<Statement<T>> getStatements(String type, String action)
  {
    if (m_statements == null)
    {
      Map<String, List<Statement<T>>> statements = new HashMap<String, List<Statement<T>>>();
      for (Map.Entry<String, String> e : m_syntax.entrySet())
      {
        String[] parts = e.getKey().split("\\.");
        if (parts.length < 3 || !ACTIONS.contains(parts[1]) ||
            ("DROP".equals(parts[1]) && m_registeredDrops.containsKey(parts[0])))
        {
          continue;
        }
        String path = (parts.length == 3) ? null : String.join(".", Arrays.copyOfRange(parts, 2, parts.length - 1));
        T ddlType = getDDLType(parts[parts.length - 1]);
        add(statements, parts[0] + "." + parts[1],
            new Statement<T>(e.getKey(), path, ddlType, getTemplate(e.getKey())));
      }
      for (Map.Entry<String, List<Statement<T>>> e : m_registeredDrops.entrySet())
      {
        for (Statement<T> s : e.getValue())
        {
          add(statements, e.getKey() + ".DROP", s);
        }
      }
      m_statements = statements;
    }
    List<Statement<T>> found = m_statements.get(type + "." + action);
    return (found == null) ? Collections.<Statement<T>>emptyList() : found;
  }

  private static <T> void add(Map<String, List<Statement<T>>> map, String key, Statement<T> s)
  {
    List<Statement<T>> list = map.get(key);
    if (list == null)
    {
      list = new ArrayList<Statement<T>>();
      map.put(key, list);
    }
    list.add(s);
  }

  private synchronized Set<String> getTemplateTypes()
  {
    Set<String> types = new LinkedHashSet<String>();
    for (String key : m_syntax.keySet())
    {
      String[] parts = key.split("\\.");
      if (parts.length >= 3 && ACTIONS.contains(parts[1]))
      {
        types.add(parts[0]);
      }
    }
    types.addAll(m_registeredDrops.keySet());
    return types;
  }

  private synchronized Map<String, String> getTopLevelChildren(String type)
  {
    Map<String, String> children = m_topLevelChildren.get(type);
    return (children == null) ? Collections.<String, String>emptyMap() : children;
  }

  private synchronized List<Node> getTemplate(String key)
  {
    List<Node> nodes = m_parsed.get(key);
    if (nodes == null)
    {
      String text = m_syntax.get(key);
      if (text == null)
      {
        throw new IllegalStateException("No DDL syntax " + key);
      }
      nodes = parse(key, text);
      m_parsed.put(key, nodes);
    }
    return nodes;
  }

  /** A statement template: its path (null for none), its kind and its parsed template. */
  private static final class Statement<T>
  {
    private final String m_key;
    private final String m_path;
    private final T m_ddlType;
    private final List<Node> m_nodes;

    Statement(String key, String path, T ddlType, List<Node> nodes)
    {
      m_key = key;
      m_path = path;
      m_ddlType = ddlType;
      m_nodes = nodes;
    }

    @Override
    public String toString()
    {
      return m_key;
    }
  }

  // ------------------------------------------------------------------ expanding templates

  private void render(List<Node> nodes, TokenContext ctx, StringBuilder out)
  {
    for (Node node : nodes)
    {
      if (node instanceof Text)
      {
        out.append(((Text) node).m_text);
      }
      else if (node instanceof Include)
      {
        render(getTemplate(((Include) node).m_key), ctx, out);
      }
      else if (node instanceof Output)
      {
        Ref ref = node.getRef();
        int start = out.length();
        TokenContext at = refContext(ctx, ref);
        if (at == null)
        {
          continue;
        }
        TokenGenerator gen = getToken(ref.m_name);
        if (gen != null)
        {
          TokenContext tc = at.createChild(at.getObject(), at.getDifference());
          gen.generateToken(tc);
          out.append(tc.getText());
        }
        else
        {
          out.append(format(at, getValue(at.getObject(), ref.m_name)));
        }
        if (ref.m_literal)
        {
          out.replace(start, out.length(), out.substring(start).replace("'", "''"));
        }
      }
      else if (node instanceof Condition)
      {
        Condition cond = (Condition) node;
        if (cond.test(evaluate(ctx, cond.m_ref)))
        {
          render(cond.m_body, ctx, out);
        }
      }
      else if (node instanceof Loop)
      {
        Loop loop = (Loop) node;
        TokenContext at = refContext(ctx, loop.m_ref);
        boolean first = true;
        for (Object element : elements(evaluate(ctx, loop.m_ref)))
        {
          Difference dif = (at == null) ? null : elementDifference(at.getDifference(), loop.m_ref.m_name, element);
          StringBuilder sb = new StringBuilder();
          render(loop.m_body, ctx.createElement(element, dif), sb);
          if (sb.length() > 0)
          {
            if (!first && loop.m_separator != null)
            {
              out.append(loop.m_separator);
            }
            out.append(sb);
            first = false;
          }
        }
      }
    }
  }

  /** True if two statements are of the same kind and have the same template. */
  private synchronized boolean isSameTemplate(Statement<T> a, Statement<T> b)
  {
    return a.m_ddlType.compareTo(b.m_ddlType) == 0 && ModelUtil.areEqual(m_syntax.get(a.m_key), m_syntax.get(b.m_key));
  }

  private synchronized TokenGenerator getToken(String name)
  {
    return m_tokens.get(name);
  }

  /** The context a ref is taken in: for the original object, its context; null if there is none. */
  private static TokenContext refContext(TokenContext ctx, Ref ref)
  {
    for (int i = 0; i < ref.m_up && ctx != null; i++)
    {
      ctx = ctx.getOuter();
    }
    if (ctx == null || !ref.m_original)
    {
      return ctx;
    }
    Difference dif = ctx.getDifference();
    Object orig = (dif == null) ? null : dif.getOriginalObject();
    return (orig == null) ? null : ctx.createChild(orig, dif);
  }

  private Object evaluate(TokenContext ctx, Ref ref)
  {
    if (ref.m_include)
    {
      StringBuilder sb = new StringBuilder();
      render(getTemplate(ref.m_name), ctx, sb);
      return sb.toString().replace(STATEMENT_BREAK, "").strip();
    }
    TokenContext at = refContext(ctx, ref);
    if (at == null)
    {
      return null;
    }
    TokenGenerator gen = getToken(ref.m_name);
    if (gen != null)
    {
      return gen.evaluateToken(at.createChild(at.getObject(), at.getDifference()));
    }
    return getValue(at.getObject(), ref.m_name);
  }

  /** The value at a path, going through IDs to the objects they identify. */
  private static Object getValue(Object obj, String path)
  {
    PropertyHelper helper = new PropertyHelper();
    Object current = obj;
    for (String step : Property.getProperties(path))
    {
      if (current instanceof DBObjectID)
      {
        current = resolve((DBObjectID) current);
      }
      if (current == null)
      {
        return null;
      }
      current = helper.getPropertyValue(current, step);
    }
    return current;
  }

  private static DBObject resolve(DBObjectID id)
  {
    try
    {
      return id.resolveID();
    }
    catch (DBException e)
    {
      DBLog.getLogger(TokenDDLGenerator.class).log(Level.FINE, "Cannot resolve " + id + ": " + e.getMessage());
      return null;
    }
  }

  /** The elements a loop goes through: an array's or a collection's, IDs as their objects. */
  private static List<Object> elements(Object value)
  {
    List<Object> list = new ArrayList<Object>();
    if (value instanceof Object[])
    {
      list.addAll(Arrays.asList((Object[]) value));
    }
    else if (value instanceof Collection)
    {
      list.addAll((Collection<?>) value);
    }
    else if (value != null)
    {
      list.add(value);
    }
    for (int i = 0; i < list.size(); i++)
    {
      if (list.get(i) instanceof DBObjectID)
      {
        DBObject obj = resolve((DBObjectID) list.get(i));
        if (obj != null)
        {
          list.set(i, obj);
        }
      }
    }
    list.removeAll(Collections.singleton(null));
    return list;
  }

  /** The difference of an element (or owned value) at a path under a difference, or null. */
  private static Difference elementDifference(Difference dif, String path, Object element)
  {
    Difference d = dif;
    for (String step : Property.getProperties(Property.stripProperties(path)))
    {
      if (d == null)
      {
        return null;
      }
      d = d.getChildDifference(step);
    }
    if (d == null)
    {
      return null;
    }
    if (d.getUpdatedObject() == element || d.getOriginalObject() == element)
    {
      return d;
    }
    for (Difference child : d.getChildren())
    {
      if (child.getUpdatedObject() == element || child.getOriginalObject() == element)
      {
        return child;
      }
    }
    return null;
  }

  private static boolean isArrayValue(Object value)
  {
    return value instanceof Object[] || value instanceof Collection;
  }

  /** True if a difference is of two arrays whose elements are owned objects, compared one by one. */
  private static boolean isElementArray(Difference dif)
  {
    if (dif.isLeaf() || !(isArrayValue(dif.getOriginalObject()) || isArrayValue(dif.getUpdatedObject())))
    {
      return false;
    }
    for (Difference element : dif.getChildren())
    {
      Object value = (element.getUpdatedObject() != null) ? element.getUpdatedObject() : element.getOriginalObject();
      if (value instanceof DBObject && !element.isLeaf())
      {
        return true;
      }
    }
    return false;
  }

  /** Writes a value into a template. */
  private static String format(TokenContext ctx, Object value)
  {
    if (value == null)
    {
      return "";
    }
    if (value instanceof Enum)
    {
      return ((Enum<?>) value).name().replace('_', ' ');
    }
    if (value instanceof DBObjectID)
    {
      return ctx.getExternalName(DBUtil.getDBObjectName((DBObjectID) value));
    }
    if (value instanceof DBObject && ((DBObject) value).getName() != null)
    {
      return ctx.getExternalName(((DBObject) value).getName());
    }
    if (isArrayValue(value))
    {
      StringBuilder sb = new StringBuilder();
      for (Object element : (value instanceof Object[]) ? Arrays.asList((Object[]) value) : (Collection<?>) value)
      {
        if (sb.length() > 0)
        {
          sb.append(", ");
        }
        sb.append(format(ctx, element));
      }
      return sb.toString();
    }
    return String.valueOf(value);
  }

  // ------------------------------------------------------------------ parsing templates

  private static List<Node> parse(String key, String text)
  {
    List<Node> root = new ArrayList<Node>();
    List<List<Node>> stack = new ArrayList<List<Node>>();
    List<Node> current = root;
    int i = 0;
    while (i < text.length())
    {
      int start = text.indexOf("${", i);
      if (start < 0)
      {
        current.add(new Text(text.substring(i)));
        break;
      }
      if (start > i)
      {
        current.add(new Text(text.substring(i, start)));
      }
      int end = text.indexOf('}', start + 2);
      if (end < 0)
      {
        throw new IllegalStateException("Unclosed tag in DDL syntax " + key + ": " + text.substring(start));
      }
      String tag = text.substring(start + 2, end);
      i = end + 1;
      if (tag.startsWith("?"))
      {
        Condition cond = new Condition(tag.substring(1));
        current.add(cond);
        stack.add(current);
        current = cond.m_body;
      }
      else if (tag.startsWith("*"))
      {
        Loop loop = new Loop(tag.substring(1));
        current.add(loop);
        stack.add(current);
        current = loop.m_body;
      }
      else if (tag.equals("/"))
      {
        if (stack.isEmpty())
        {
          throw new IllegalStateException("Unopened ${/} in DDL syntax " + key);
        }
        current = stack.remove(stack.size() - 1);
      }
      else if (tag.startsWith(">"))
      {
        current.add(new Include(tag.substring(1).trim()));
      }
      else if (tag.trim().equals(";"))
      {
        current.add(new Text(STATEMENT_BREAK));
      }
      else
      {
        current.add(new Output(new Ref(tag)));
      }
    }
    if (!stack.isEmpty())
    {
      throw new IllegalStateException("Unclosed ${?...} or ${*...} in DDL syntax " + key);
    }
    return root;
  }

  /** A part of a parsed template. */
  private abstract static class Node
  {
    Ref getRef()
    {
      return null;
    }
  }

  private static final class Text extends Node
  {
    private final String m_text;

    Text(String text)
    {
      m_text = text;
    }
  }

  private static final class Include extends Node
  {
    private final String m_key;

    Include(String key)
    {
      m_key = key;
    }
  }

  /**
   * A token name or property path, maybe taken from the original object; or, in a condition, the
   * key of a template whose text is tested.
   */
  private static final class Ref
  {
    private final boolean m_original;
    private final boolean m_include;
    /** True if the text written has its quotes doubled, as in a quoted SQL literal. */
    private final boolean m_literal;
    /** How many loops out the ref is taken. */
    private final int m_up;
    private final String m_name;

    Ref(String text)
    {
      String t = text.trim();
      m_literal = t.startsWith("'");
      t = m_literal ? t.substring(1).trim() : t;
      int up = 0;
      while (t.startsWith("../"))
      {
        t = t.substring(3);
        up++;
      }
      m_up = up;
      m_original = t.startsWith("^");
      m_include = t.startsWith(">");
      m_name = (m_original || m_include) ? t.substring(1).trim() : t;
    }
  }

  private static final class Output extends Node
  {
    private final Ref m_ref;

    Output(Ref ref)
    {
      m_ref = ref;
    }

    @Override
    Ref getRef()
    {
      return m_ref;
    }
  }

  private abstract static class Block extends Node
  {
    final List<Node> m_body = new ArrayList<Node>();
  }

  private static final class Condition extends Block
  {
    private final boolean m_negated;
    private final Ref m_ref;
    private final List<String> m_values;

    /** @param text "[!]ref[=value|value...]" */
    Condition(String text)
    {
      String t = text.trim();
      m_negated = t.startsWith("!");
      if (m_negated)
      {
        t = t.substring(1);
      }
      int eq = t.indexOf('=');
      m_ref = new Ref(eq < 0 ? t : t.substring(0, eq));
      m_values = (eq < 0) ? null : Arrays.asList(t.substring(eq + 1).trim().split("\\|"));
    }

    @Override
    Ref getRef()
    {
      return m_ref;
    }

    boolean test(Object value)
    {
      boolean result;
      if (m_values != null)
      {
        result = value != null && m_values.contains(valueName(value));
      }
      else if (value instanceof Boolean)
      {
        result = (Boolean) value;
      }
      else if (value instanceof String)
      {
        result = !((String) value).isEmpty();
      }
      else if (value instanceof Object[])
      {
        result = ((Object[]) value).length > 0;
      }
      else if (value instanceof Collection)
      {
        result = !((Collection<?>) value).isEmpty();
      }
      else
      {
        result = value != null;
      }
      return result != m_negated;
    }

    private static String valueName(Object value)
    {
      if (value instanceof Enum)
      {
        return ((Enum<?>) value).name();
      }
      if (value instanceof DBObjectID)
      {
        return DBUtil.getDBObjectName((DBObjectID) value);
      }
      return String.valueOf(value);
    }
  }

  private static final class Loop extends Block
  {
    private final Ref m_ref;
    private final String m_separator;

    /** @param text "ref[|separator]" */
    Loop(String text)
    {
      int bar = text.indexOf('|');
      m_ref = new Ref(bar < 0 ? text : text.substring(0, bar));
      m_separator = (bar < 0) ? null : text.substring(bar + 1);
    }

    @Override
    Ref getRef()
    {
      return m_ref;
    }
  }

  // ------------------------------------------------------------------ built-in tokens

  /** The object's name as written in SQL. */
  private static final class ExternalNameToken extends TokenGenerator
  {
    static final String TOKEN = "externalName";

    @Override
    public void generateToken(TokenContext context)
    {
      Object obj = context.getObject();
      if (obj instanceof DBObject && ((DBObject) obj).getName() != null)
      {
        context.append(context.getExternalName(((DBObject) obj).getName(), ((DBObject) obj).getType()));
      }
    }

    @Override
    public Object evaluateToken(TokenContext context)
    {
      Object obj = context.getObject();
      return (obj instanceof DBObject) ? ((DBObject) obj).getName() : null;
    }

    @Override
    public Collection<String> getPropertiesProcessed(String objectType, DBObjectProvider provider)
    {
      return Collections.singleton("name");
    }
  }

  /** True when the options ask for CREATE OR REPLACE; a condition, it writes nothing. */
  private static final class ReplaceToken extends TokenGenerator
  {
    static final String TOKEN = "replace";

    @Override
    public void generateToken(TokenContext context)
    {
    }

    @Override
    public Object evaluateToken(TokenContext context)
    {
      return context.getOptions().isReplace();
    }
  }

  /**
   * The object's name as written in SQL, after its schema's name and a dot when the options ask
   * for schema names or the schema is not the provider's default schema. A reference through a
   * database link, which does not resolve and so stays an ID in a loop, is written as its
   * schema's name and a dot (when it has one), its name, @ and the link's name.
   */
  private static final class QualifiedNameToken extends TokenGenerator
  {
    static final String TOKEN = "qualifiedName";

    @Override
    public void generateToken(TokenContext context)
    {
      Object obj = context.getObject();
      if (obj instanceof ReferenceID && ((ReferenceID) obj).getDatabaseName() != null)
      {
        ReferenceID ref = (ReferenceID) obj;
        context.append((ref.getSchemaName() == null) ? "" : context.getExternalName(ref.getSchemaName()) + ".");
        context.append(context.getExternalName(ref.getName()) + "@" + context.getExternalName(ref.getDatabaseName(), "DATABASE LINK"));
        return;
      }
      if (!(obj instanceof DBObject) || ((DBObject) obj).getName() == null)
      {
        return;
      }
      DBObject dbo = (DBObject) obj;
      if (dbo instanceof SchemaObject)
      {
        Schema schema = DBUtil.getSchema(dbo);
        if (schema != null && schema.getName() != null)
        {
          Schema defSchema = context.getDefaultSchema();
          if (context.getOptions().isPrefixSchemaName() ||
              (defSchema != null && !DBUtil.areNamesAndTypesEqual(defSchema, schema)))
          {
            context.append(context.getExternalName(schema.getName()));
            context.append(".");
          }
        }
      }
      context.append(context.getExternalName(dbo.getName(), dbo.getType()));
    }

    @Override
    public Object evaluateToken(TokenContext context)
    {
      Object obj = context.getObject();
      return (obj instanceof DBObject) ? DBUtil.getFullyQualifiedName((DBObject) obj) : null;
    }

    @Override
    public Collection<String> getPropertiesProcessed(String objectType, DBObjectProvider provider)
    {
      return Arrays.asList("name", "schema");
    }
  }
}
