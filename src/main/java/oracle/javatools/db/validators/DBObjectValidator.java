package oracle.javatools.db.validators;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 * Validates objects of one type and decides what their changes and deletions mean for the
 * objects that depend on them.
 * <p>
 * <b>Validation.</b> A subclass checks properties in public methods marked with
 * {@link PropertyValidator}, taking either the original and updated object or a
 * {@link ValidationContext}, and throwing a {@link ValidationException} for a fault.
 * {@link #validate(ValidationContext)} runs, for a new object, every such method, and for an
 * updated object those whose properties (or the properties they depend on, see
 * {@link PropertyDependency}) changed; a context can also name the properties to check. A method
 * runs only at the {@link ValidationLevel} it is declared for (or a higher one). A changed
 * property that no method checks and that is not listed by
 * {@link #listAlwaysValidProperties()} is passed to {@link #validateMissingPath}. The name is
 * always checked: it must be given (unless {@link #canHaveEmptyName()}), the provider must accept
 * it, and no other object of its namespace may have it (see {@link #validateNameInUse(DBObject,
 * NamespaceType)}). Unless a context names the properties to check, the objects the object owns
 * that no validator method validated are then validated with the validators registered for their
 * types. All faults found are thrown together, chained with {@link DBException#append}.
 * <p>
 * <b>Cascades.</b> {@link #cascadeDelete(DBObject, DBObject)} removes from a dependent object
 * the references to a deleted object (and to the objects it owned), and
 * {@link #cascadeUpdate(Difference, DBObject)} carries the changes of the
 * {@link #getCascadeProperties() cascade properties} of a changed object into a dependent; by
 * default a rename (or a move to another schema) updates the name based IDs by which the
 * dependent refers to the renamed object.
 *
 * @param <T> the type of the validated objects
 */
public class DBObjectValidator<T extends DBObject>
{
  /**
   * Marks a public method that validates properties. The method takes the original and the
   * updated object (the original is null for a new object), or a {@link ValidationContext}.
   */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface PropertyValidator
  {
    /**
     * @return the properties the method validates, each a name or a path; with
     *         {@link #path()} the steps of a single path
     */
    String[] value();

    /**
     * @return the level of validation at which the method runs
     */
    ValidationLevel level() default ValidationLevel.BASIC;

    /**
     * @return true if the values are the steps of one property path, e.g.
     *         {"SQLQuery", "queryString"} for SQLQuery/queryString
     */
    boolean path() default false;
  }

  /**
   * Marks a validator method that also runs when any of the given properties changes.
   */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface PropertyDependency
  {
    /**
     * @return the names or paths of the properties the validated properties depend on
     */
    String[] value();
  }

  /**
   * The scope in which the names of a type of object must be unique.
   */
  public enum NamespaceType
  {
    /** Names need not be unique. */
    NONE,
    /** Unique among the objects of all types sharing the schema namespace of the schema. */
    SCHEMA,
    /** Unique among the objects of the same type (in the schema, for schema objects). */
    TYPE,
    /** Unique among the objects of the same type owned by the same parent. */
    TYPE_PARENT
  }

  /** A validator method and what it validates. */
  private static final class Entry
  {
    final Method method;

    final String[] paths;

    final String[] dependencies;

    final ValidationLevel level;

    final boolean takesContext;

    Entry(Method method, String[] paths, String[] dependencies, ValidationLevel level)
    {
      this.method = method;
      this.paths = paths;
      this.dependencies = dependencies;
      this.level = level;
      // Validator methods take one parameter (the context) or two (original and updated object);
      // getEntries keeps no others.
      this.takesContext = method.getParameterCount() == 1;
    }
  }

  /**
   * Entries per validator class, built once by reflection; two threads may build the same list at
   * once, and both get the same content.
   */
  private static final Map<Class<?>, List<Entry>> s_entries = new ConcurrentHashMap<Class<?>, List<Entry>>();

  private final DBObjectProvider m_provider;

  /** The context of the validation running, for the owned objects it validates. */
  private ValidationContext<T> m_context;

  /** The objects validated so far in the validation running on this thread. */
  private static final ThreadLocal<Map<DBObject, Boolean>> s_validated = new ThreadLocal<Map<DBObject, Boolean>>();

  /**
   * @param provider the provider the validated objects belong to
   */
  public DBObjectValidator(DBObjectProvider provider)
  {
    m_provider = provider;
  }

  /**
   * @return the provider the validated objects belong to
   */
  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * @return the logger of this validator
   */
  protected Logger getLogger()
  {
    return DBLog.getLogger(this);
  }

  /**
   * Logs an exception that does not stop the validation.
   */
  protected void logException(DBException e, Level level)
  {
    getLogger().log(level, e.getMessage(), e);
  }

  /**
   * @return the scope in which names of the validated type must be unique; none by default
   */
  public NamespaceType getNamespaceType()
  {
    return NamespaceType.NONE;
  }

  /**
   * @return true if the validated objects may have no name
   */
  protected boolean canHaveEmptyName()
  {
    return false;
  }

  /**
   * @return true if new objects of the validated type get a default name
   */
  public boolean initializeWithDefaultName()
  {
    return true;
  }

  /**
   * Lists the properties that need no check: their changes are never passed to
   * {@link #validateMissingPath}. Subclasses add to the returned collection.
   *
   * @return a new, changeable collection of property names or paths
   */
  protected Collection<String> listAlwaysValidProperties()
  {
    Collection<String> props = new HashSet<String>();
    // Comment changes need no check by default.
    props.add("Comment");
    return props;
  }

  /**
   * Lists the properties whose changes {@link #cascadeUpdate} carries into dependent objects.
   * Subclasses add to the returned set.
   *
   * @return a new, changeable set: "name" and "schema" by default
   */
  public Set<String> getCascadeProperties()
  {
    Set<String> props = new HashSet<String>();
    props.add("name");
    props.add("schema");
    return props;
  }

  // ---------------------------------------------------------------- validation

  /**
   * Validates the updated object of a context (see the class comment).
   *
   * @param ctx the context
   * @throws ValidationException the faults found
   */
  @SuppressWarnings("unchecked")
  public void validate(ValidationContext<T> ctx) throws ValidationException
  {
    T orig = ctx.getOriginalObject();
    T upd = ctx.getUpdatedObject();
    // Without an updated object there is nothing to validate.
    if (upd == null)
    {
      return;
    }
    // The context is saved and restored, so a nested validate on this validator leaves the outer
    // call's context in place.
    ValidationContext<T> saved = m_context;
    m_context = ctx;
    Map<DBObject, Boolean> validated = s_validated.get();
    // Only the outermost validate on a thread creates the map; nested calls for owned objects
    // share it.
    boolean first = validated == null;
    if (first)
    {
      s_validated.set(validated = new IdentityHashMap<DBObject, Boolean>());
    }
    // The object is marked before its methods run; owned objects that a method validates are
    // marked by their own validate call, so the owned object pass below skips them.
    validated.put(upd, Boolean.TRUE);
    try
    {
      ValidationLevel level = ctx.getLevel();
      String[] props = ctx.getProperties();
      // Only a new object with no properties named runs every method; otherwise the changed paths
      // decide.
      boolean all = props == null && orig == null;
      // Named properties count as changed; a new object has no changed paths; an update compares
      // the two objects.
      Collection<String> changed = props != null ? Arrays.asList(props)
          : (orig == null ? new ArrayList<String>() : getChangedPaths(orig, upd));
      ValidationException faults = null;
      // A change to the name or schema, or to a path under either, rechecks the name and its
      // uniqueness.
      if (all || isRelated(changed, "name") || isRelated(changed, "schema"))
      {
        try
        {
          validateName(orig, upd);
        }
        catch (ValidationCancelledException e)
        {
          // Cancellation ends validation at once; every other fault is gathered and thrown at the
          // end.
          throw e;
        }
        catch (ValidationException e)
        {
          faults = (ValidationException) DBException.append(faults, e);
        }
      }
      Set<String> covered = new HashSet<String>();
      // name counts as checked, so its change never reaches validateMissingPath.
      covered.add("name");
      for (Entry e : getEntries(getClass()))
      {
        boolean run = all;
        for (String p : changed)
        {
          for (String k : e.paths)
          {
            // Related either way: a changed path under a method's property, or a method's path
            // under a changed one, runs the method and marks the changed path checked.
            if (related(p, k))
            {
              covered.add(p);
              run = true;
            }
          }
          for (String k : e.dependencies)
          {
            // A dependency makes the method run but does not mark the changed path as checked.
            run |= related(p, k);
          }
        }
        // The context's level must include the level the method is declared for.
        if (run && level.includes(e.level))
        {
          try
          {
            invoke(e, ctx);
          }
          catch (ValidationCancelledException ex)
          {
            throw ex;
          }
          catch (ValidationException ex)
          {
            faults = (ValidationException) DBException.append(faults, ex);
          }
        }
      }
      // When every method ran there are no changed paths left to report.
      if (!all)
      {
        Collection<String> always = listAlwaysValidProperties();
        for (String p : changed)
        {
          if (!covered.contains(p) && !isAlwaysValid(p, always))
          {
            try
            {
              validateMissingPath(orig, upd, p);
            }
            catch (ValidationCancelledException ex)
            {
              throw ex;
            }
            catch (ValidationException ex)
            {
              faults = (ValidationException) DBException.append(faults, ex);
            }
          }
        }
      }
      // Owned objects are validated only when no properties are named and the provider can give
      // per type validators; types without one are left out here rather than failing.
      if (props == null && m_provider instanceof AbstractDBObjectProvider)
      {
        // the owned objects no validator method validated are validated with their own validators
        List<DBObject> owned = new ArrayList<DBObject>();
        for (DBObject o : upd.getOwnedObjects())
        {
          if (!validated.containsKey(o)
              && ((AbstractDBObjectProvider) m_provider).getValidatorForType(o.getType()) != null)
          {
            owned.add(o);
          }
        }
        try
        {
          validateOwnedObjects(level, owned.toArray(new DBObject[owned.size()]));
        }
        catch (ValidationCancelledException ex)
        {
          throw ex;
        }
        catch (ValidationException ex)
        {
          faults = (ValidationException) DBException.append(faults, ex);
        }
      }
      // All faults come out as one chained exception.
      if (faults != null)
      {
        throw faults;
      }
    }
    finally
    {
      m_context = saved;
      if (first)
      {
        // Only the call that created the map removes it, so each outer validation on a thread
        // starts empty.
        s_validated.remove();
      }
    }
  }

  /**
   * Called for a changed property that no validator method checks and that is not always valid.
   * By default such a change is accepted and logged.
   *
   * @param original the original object
   * @param updated the updated object
   * @param path the path of the changed property
   * @throws ValidationException if the change is not valid
   */
  protected void validateMissingPath(T original, T updated, String path) throws ValidationException
  {
    getLogger().fine("No validator for property " + path + " of " + updated.getType());
  }

  /**
   * Checks that a property that had a value in the original object still has one.
   *
   * @param original the original object, may be null
   * @param updated the updated object
   * @param property the property name
   * @throws ValidationException if the value was removed
   */
  protected void validateNonNullableProperty(T original, T updated, String property) throws ValidationException
  {
    // Only removing a set value is refused; setting it for the first time, or on a new object,
    // passes.
    if (original != null && original.getProperty(property) != null && updated.getProperty(property) == null)
    {
      throw new ValidationException(updated, property,
          "The " + property + " of " + updated.getName() + " cannot be removed once it is set");
    }
  }

  /**
   * Validates owned objects with the validators of their types, against their originals (found
   * from their temporary IDs or by ID in the original object of the running validation).
   *
   * @param level the level of validation
   * @param objects the owned objects; null entries are skipped
   * @throws MissingValidatorException if the provider has no validator for an object's type
   * @throws ValidationException the faults found
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  protected void validateOwnedObjects(ValidationLevel level, DBObject[] objects) throws ValidationException
  {
    if (objects == null)
    {
      return;
    }
    ValidationException faults = null;
    for (DBObject obj : objects)
    {
      if (obj == null)
      {
        continue;
      }
      DBObject orig = findOriginal(obj);
      try
      {
        if (m_provider instanceof AbstractDBObjectProvider)
        {
          DBObjectValidator v = ((AbstractDBObjectProvider) m_provider).getValidatorForType(obj.getType());
          if (v == null)
          {
            // A type with no validator stops the validation at once instead of being gathered.
            throw new MissingValidatorException(obj);
          }
          // Each owned object gets a new context at the same level; it shares this thread's map of
          // validated objects.
          v.validate(new ValidationContext(orig, obj, level));
        }
        else
        {
          // Other providers validate the object themselves.
          m_provider.validateObject(orig, obj);
        }
      }
      catch (MissingValidatorException | ValidationCancelledException e)
      {
        throw e;
      }
      catch (ValidationException e)
      {
        faults = (ValidationException) DBException.append(faults, e);
      }
    }
    if (faults != null)
    {
      throw faults;
    }
  }

  private DBObject findOriginal(DBObject obj)
  {
    // A temporary ID leads to the original first; otherwise a non-temporary ID is looked up among
    // the objects owned by the running validation's original.
    DBObject orig = TemporaryObjectID.findOriginalObject(obj);
    if (orig == null && m_context != null && m_context.getOriginalObject() != null && obj.getID() != null
        && !(obj.getID() instanceof TemporaryObjectID))
    {
      orig = m_context.getOriginalObject().findOwnedObject(obj.getID());
    }
    return orig;
  }

  /**
   * Checks the name of the updated object (see the class comment).
   */
  private void validateName(T original, T updated) throws ValidationException
  {
    validateName(updated);
    validateNameInUse(updated);
  }

  /**
   * Checks an object's name: it must be given (unless {@link #canHaveEmptyName()}), and the
   * provider must accept it.
   *
   * @param obj the object
   * @throws InvalidNameException if the name is missing or not valid
   */
  protected void validateName(T obj) throws InvalidNameException
  {
    String name = obj.getName();
    // An empty name ends the check: it is refused, or allowed without asking the provider.
    if (!ModelUtil.hasLength(name))
    {
      if (!canHaveEmptyName())
      {
        throw new InvalidNameException(obj, APIBundle.get("INVALID_IDENTIFIER_NO_NAME"));
      }
      return;
    }
    if (m_provider != null)
    {
      m_provider.validateName(obj.getType(), name);
    }
  }

  /**
   * Checks that no other object in the validator's namespace ({@link #getNamespaceType()}) has
   * the object's name.
   *
   * @param obj the object
   * @throws NameInUseException if the name is in use
   */
  protected void validateNameInUse(T obj) throws NameInUseException
  {
    validateNameInUse(obj, getNamespaceType());
  }

  /**
   * Checks that no other object in the given namespace has the object's name: for the
   * {@link NamespaceType#TYPE_PARENT} and {@link NamespaceType#TYPE} namespaces, no other object
   * of the same type owned by the object's parent; for a schema object without a parent, no other
   * object of the provider in its schema of its type ({@link NamespaceType#TYPE}) or of a type
   * sharing the schema namespace ({@link NamespaceType#SCHEMA}). A new object's namesake of its
   * own type is left to the provider, which refuses it or replaces it.
   *
   * @param obj the object
   * @param namespace the namespace the name must be unique in
   * @throws NameInUseException if the name is in use
   */
  protected void validateNameInUse(T obj, NamespaceType namespace) throws NameInUseException
  {
    String name = obj.getName();
    DBObject parent = obj.getParent();
    // With a parent, TYPE behaves like TYPE_PARENT: only owned objects of the same type are
    // compared, by identity and exact name.
    if (ModelUtil.hasLength(name) && parent != null &&
        (namespace == NamespaceType.TYPE_PARENT || namespace == NamespaceType.TYPE))
    {
      for (DBObject sibling : parent.getOwnedObjects(obj.getType()))
      {
        if (sibling != obj && name.equals(sibling.getName()))
        {
          throw new NameInUseException(obj, APIBundle.format("DBOV_INVALID_NAME", name,
              "Another " + obj.getType() + " of " + parent.getName() + " has the same name."));
        }
      }
    }
    else if (ModelUtil.hasLength(name) && obj instanceof SchemaObject && m_provider != null &&
             (namespace == NamespaceType.SCHEMA || namespace == NamespaceType.TYPE))
    {
      // The original of the running validation, which may still hold the name of the object being
      // changed.
      DBObject orig = (m_context == null) ? null : m_context.getOriginalObject();
      // TYPE looks only at the object's own type; SCHEMA looks at every type sharing the schema
      // namespace.
      Collection<String> types = (namespace == NamespaceType.TYPE) ? Collections.singleton(obj.getType())
          : m_provider.getDescriptor().listSchemaNamespaceTypes(m_provider);
      for (String type : types)
      {
        SystemObject found = null;
        try
        {
          // For a new object its own type is not looked up; that namesake is left to the provider.
          if (orig != null || !type.equals(obj.getType()))
          {
            found = m_provider.getObject(type, ((SchemaObject) obj).getSchema(), name);
          }
        }
        catch (DBException e)
        {
          // A failed lookup is logged and taken as no namesake.
          logException(e, Level.FINE);
        }
        // The found object is a namesake only if it is neither the object, its original, nor an
        // object with the same ID.
        if (found != null && found != obj && found != orig &&
            (obj.getID() == null || !obj.getID().equals(found.getID())))
        {
          throw new NameInUseException(obj, found);
        }
      }
    }
  }

  private void invoke(Entry e, ValidationContext<T> ctx) throws ValidationException
  {
    try
    {
      if (e.takesContext)
      {
        e.method.invoke(this, ctx);
      }
      else
      {
        // Two parameter methods get the original (null for a new object) and the updated object.
        e.method.invoke(this, ctx.getOriginalObject(), ctx.getUpdatedObject());
      }
    }
    catch (InvocationTargetException ex)
    {
      // The method's own exception is passed on as is; a checked exception of another class
      // becomes a ValidationException with its message.
      Throwable cause = ex.getCause();
      if (cause instanceof ValidationException)
      {
        throw (ValidationException) cause;
      }
      if (cause instanceof RuntimeException)
      {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error)
      {
        throw (Error) cause;
      }
      throw new ValidationException(ctx.getUpdatedObject(), String.valueOf(cause.getMessage()));
    }
    catch (IllegalAccessException ex)
    {
      throw new IllegalStateException("Cannot call validator " + e.method, ex);
    }
  }

  /** The validator methods of a validator class, by method name. */
  private static List<Entry> getEntries(Class<?> cls)
  {
    List<Entry> entries = s_entries.get(cls);
    if (entries == null)
    {
      entries = new ArrayList<Entry>();
      // getMethods gives public methods only, inherited ones included, so a non-public method
      // never runs.
      for (Method m : cls.getMethods())
      {
        PropertyValidator pv = findAnnotation(m, PropertyValidator.class);
        // Annotated methods with no parameter or more than two are ignored.
        if (pv == null || m.getParameterCount() < 1 || m.getParameterCount() > 2)
        {
          continue;
        }
        // With path set, the values are joined into one path; otherwise each value is a separate
        // property.
        String[] paths = pv.path() ? new String[] { Property.createPath(pv.value()) } : pv.value();
        PropertyDependency dep = findAnnotation(m, PropertyDependency.class);
        entries.add(new Entry(m, paths, dep == null ? new String[0] : dep.value(), pv.level()));
      }
      // Sorted by name because getMethods has no set order, so methods run in the same order every
      // time.
      entries.sort(Comparator.comparing((Entry e) -> e.method.getName()));
      s_entries.put(cls, entries);
    }
    return entries;
  }

  /** The annotation of a method, or of the method it overrides. */
  private static <A extends java.lang.annotation.Annotation> A findAnnotation(Method m, Class<A> type)
  {
    A a = m.getAnnotation(type);
    // Superclass declarations are searched so that an override without the annotation still
    // counts; interfaces are not searched.
    for (Class<?> c = m.getDeclaringClass().getSuperclass(); a == null && c != null; c = c.getSuperclass())
    {
      try
      {
        a = c.getDeclaredMethod(m.getName(), m.getParameterTypes()).getAnnotation(type);
      }
      catch (NoSuchMethodException e)
      {
        // not declared in this class
      }
    }
    return a;
  }

  /**
   * The paths of the properties that differ between the objects: extra properties by their
   * names, owned objects held alone and maps down to their changed properties and keys, arrays
   * as a whole.
   */
  private Collection<String> getChangedPaths(T orig, T upd)
  {
    DiffEngine engine = m_provider == null ? null : m_provider.getDiffEngine();
    if (engine == null)
    {
      engine = GenericDiffEngine.getDiffEngine(true);
    }
    Difference diff = engine.difference(orig, upd);
    Set<String> paths = new LinkedHashSet<String>();
    // Paths start at the children of the top difference, not at the object itself.
    for (Difference child : diff.getChildren())
    {
      collectPaths(child, paths);
    }
    return paths;
  }

  private static void collectPaths(Difference d, Set<String> paths)
  {
    if (d.isSame())
    {
      return;
    }
    Object o = d.getOriginalObject();
    Object u = d.getUpdatedObject();
    boolean array = o instanceof Object[] || u instanceof Object[] || o instanceof Collection
        || u instanceof Collection;
    // A leaf, a node with no children, or an array or collection is reported whole; a changed
    // array of owned objects gives one path, not one per element.
    if (d.isLeaf() || d.getChildren().isEmpty() || array)
    {
      paths.add(d.getPropertyPath());
      return;
    }
    for (Difference c : d.getChildren())
    {
      collectPaths(c, paths);
    }
  }

  private static boolean isRelated(Collection<String> paths, String key)
  {
    for (String p : paths)
    {
      if (related(p, key))
      {
        return true;
      }
    }
    return false;
  }

  /** True if one path is the other or leads into it. */
  private static boolean related(String a, String b)
  {
    // A path and a path that leads into it through the separator are related; Col and Column are
    // not.
    return a.equals(b) || a.startsWith(b + Property.SEPARATOR) || b.startsWith(a + Property.SEPARATOR);
  }

  private static boolean isAlwaysValid(String path, Collection<String> always)
  {
    for (String a : always)
    {
      // One way only: a path under an always valid property is valid, while a parent of one is
      // not.
      if (path.equals(a) || path.startsWith(a + Property.SEPARATOR))
      {
        return true;
      }
    }
    return false;
  }

  // ---------------------------------------------------------------- cascades

  /**
   * Works out what the deletion of an object means for a dependent object, changing the
   * dependent as needed: each reference in the dependent (or an object it owns) to the deleted
   * object or an object it owned is removed with {@link #removeReference}.
   *
   * @param deleted the deleted object
   * @param dependent the object that refers to it (a copy that may be changed)
   * @return DELETE if the dependent must be deleted too, UPDATE if it was changed, else NONE
   * @throws DBException if the references cannot be worked out
   */
  public CascadeAction cascadeDelete(DBObject deleted, T dependent) throws DBException
  {
    Set<DBObjectID> ids = new LinkedHashSet<DBObjectID>();
    // The deleted object's ID and those of all objects it owns; identity tracking ends the walk at
    // an object reached twice.
    collectIDs(deleted, ids, new IdentityHashMap<DBObject, Boolean>());
    CascadeAction rval = CascadeAction.NONE;
    // Every object in the dependent's tree is checked against every collected ID.
    for (DBObject obj : listTree(dependent))
    {
      for (DBObjectID id : ids)
      {
        rval = stronger(rval, cascadeDelete(id, obj, dependent));
        if (rval == CascadeAction.DELETE)
        {
          // DELETE ends the work at once: the dependent goes, so its other references are left
          // unchanged.
          return rval;
        }
      }
    }
    return rval;
  }

  /**
   * Removes the references one object holds to the given ID, with {@link #removeReference}.
   *
   * @param id the ID of the deleted object
   * @param source the object holding references (the dependent or an object it owns)
   * @param dependent the dependent object
   * @return the strongest action of the removals
   * @throws DBException if a reference cannot be removed
   */
  protected CascadeAction cascadeDelete(DBObjectID id, DBObject source, T dependent) throws DBException
  {
    CascadeAction rval = CascadeAction.NONE;
    for (PropertyInfo info : listReferenceProperties(source))
    {
      // The value is read again for each property, after any earlier removal.
      if (refersTo(readProperty(source, info), id))
      {
        rval = stronger(rval, removeReference(id, source, info));
        if (rval == CascadeAction.DELETE)
        {
          break;
        }
      }
    }
    return rval;
  }

  /**
   * Removes a reference to a deleted object: from an array of IDs the ID is taken out; an owned
   * object that refers to the deleted object through a single ID is taken out of its parent; a
   * top level object that does so must be deleted itself.
   *
   * @param id the ID of the deleted object
   * @param source the object holding the reference
   * @param property the property holding it
   * @return UPDATE or DELETE
   * @throws DBException if the reference cannot be removed
   */
  protected CascadeAction removeReference(DBObjectID id, DBObject source, PropertyInfo property)
      throws DBException
  {
    Object value = readProperty(source, property);
    if (value instanceof DBObjectID[])
    {
      List<DBObjectID> kept = new ArrayList<DBObjectID>();
      for (DBObjectID v : (DBObjectID[]) value)
      {
        if (!sameID(v, id))
        {
          kept.add(v);
        }
      }
      // The new array keeps the old array's component type, so a typed subclass array still fits
      // the property.
      DBObjectID[] arr = (DBObjectID[]) java.lang.reflect.Array.newInstance(value.getClass().getComponentType(),
          kept.size());
      writeProperty(source, property, kept.toArray(arr));
      return CascadeAction.UPDATE;
    }
    DBObject parent = source.getParent();
    if (parent == null)
    {
      // A top level object holding a single reference cannot drop it, so it must be deleted
      // itself.
      return CascadeAction.DELETE;
    }
    // An owned object holding a single reference is taken out of its parent, and the dependent
    // counts as updated.
    removeChild(parent, source);
    return CascadeAction.UPDATE;
  }

  /** Takes an owned object out of the property of its parent that holds it. */
  private void removeChild(DBObject parent, DBObject child)
  {
    for (PropertyInfo info : PropertyHelper.getPropertyInfos(parent.getClass(), null, (String) null).values())
    {
      // Only stored child properties of the bean are searched here; extra properties are searched
      // after.
      if (!info.isChild() || info.isTransient() || info.isExtra())
      {
        continue;
      }
      Object value = readProperty(parent, info);
      // Compared by identity; only the first property holding the child is changed, and a child
      // found nowhere leaves the parent as it was.
      if (value == child)
      {
        writeProperty(parent, info, null);
        return;
      }
      if (value instanceof DBObject[] && Arrays.asList((DBObject[]) value).contains(child))
      {
        List<DBObject> kept = new ArrayList<DBObject>(Arrays.asList((DBObject[]) value));
        // removeIf by identity removes only that exact object.
        kept.removeIf(o -> o == child);
        DBObject[] arr = (DBObject[]) java.lang.reflect.Array.newInstance(value.getClass().getComponentType(),
            kept.size());
        writeProperty(parent, info, kept.toArray(arr));
        return;
      }
    }
    // The properties are copied first, because setProperty changes the map being iterated.
    for (Map.Entry<String, Object> ent : new HashMap<String, Object>(parent.getProperties()).entrySet())
    {
      if (ent.getValue() == child)
      {
        parent.setProperty(ent.getKey(), null);
        return;
      }
    }
  }

  /**
   * Carries the changes of a changed object into a dependent object: every changed property in
   * the difference whose name is a {@link #getCascadeProperties() cascade property} is passed to
   * {@link #cascadePropertyChange}.
   *
   * @param diff the difference of the changed object
   * @param dependent the object depending on it (a copy that may be changed)
   * @return the strongest action of the property changes
   * @throws DBException if a change cannot be carried
   */
  public CascadeAction cascadeUpdate(Difference diff, T dependent) throws DBException
  {
    // No difference means nothing to cascade.
    if (diff == null || diff.isSame())
    {
      return CascadeAction.NONE;
    }
    return cascadeDifference(diff, dependent, getCascadeProperties());
  }

  private CascadeAction cascadeDifference(Difference diff, T dependent, Set<String> props) throws DBException
  {
    CascadeAction rval = CascadeAction.NONE;
    boolean isObject = diff.getOriginalObject() instanceof DBObject && diff.getUpdatedObject() instanceof DBObject;
    List<Difference> children = new ArrayList<Difference>();
    for (Difference c : diff.getChildren())
    {
      // Extra properties are flattened into their children, so an extra property named in the
      // cascade set is seen like a bean property.
      if (Property.EXTRA_PROPERTIES.equals(c.getPropertyName()) && !c.isLeaf())
      {
        children.addAll(c.getChildren());
      }
      else
      {
        children.add(c);
      }
    }
    for (Difference c : children)
    {
      if (c.isSame())
      {
        continue;
      }
      // A property change cascades only when both sides are objects; the recursion below reaches
      // owned objects with their own differences.
      if (isObject && props.contains(c.getPropertyName()))
      {
        rval = stronger(rval, cascadePropertyChange(diff, c.getPropertyName(), c.getOriginalObject(),
                                                    c.getUpdatedObject(), dependent));
      }
      rval = stronger(rval, cascadeDifference(c, dependent, props));
    }
    return rval;
  }

  /**
   * Carries the change of one property of a changed object into a dependent object. By default a
   * new name (or schema) of the changed object is written into the name based IDs by which the
   * dependent and the objects it owns refer to it.
   *
   * @param diff the difference of the changed object
   * @param propname the changed property
   * @param oldval its original value
   * @param newval its updated value
   * @param updated the dependent object (a copy that may be changed)
   * @return UPDATE if the dependent was changed, else NONE
   * @throws DBException if the change cannot be carried
   */
  protected CascadeAction cascadePropertyChange(Difference diff, String propname, Object oldval, Object newval,
                                                T updated) throws DBException
  {
    // By default only name and schema changes carry over, and only for a changed object.
    if (!("name".equals(propname) || "schema".equals(propname)) || !(diff.getOriginalObject() instanceof DBObject))
    {
      return CascadeAction.NONE;
    }
    // The ID is taken from the original object, the one the dependent's references were made for.
    DBObjectID changedID = ((DBObject) diff.getOriginalObject()).getID();
    if (changedID == null)
    {
      return CascadeAction.NONE;
    }
    CascadeAction rval = CascadeAction.NONE;
    // a reference to an object of the dependent itself that still has its old ID (the renamed
    // object's own parts, in a copy that kept its IDs) stays, so that it finds the object until
    // the provider gives it a new ID and renews such references
    Set<DBObjectID> ownIDs = new HashSet<DBObjectID>();
    collectIDs(updated, ownIDs, new IdentityHashMap<DBObject, Boolean>());
    for (DBObject obj : listTree(updated))
    {
      Map<DBObjectID, DBObjectID> replacements = new HashMap<DBObjectID, DBObjectID>();
      for (DBObjectID ref : obj.getReferenceIDs())
      {
        DBObjectID renamed = ownIDs.contains(ref) ? null : renameID(ref, changedID, propname, newval);
        if (renamed != null)
        {
          replacements.put(ref, renamed);
        }
      }
      // UPDATE only when the object reports that its references changed.
      if (!replacements.isEmpty() && obj.replaceReferenceIDs(replacements))
      {
        rval = CascadeAction.UPDATE;
      }
    }
    return rval;
  }

  /**
   * @return a copy of the ID with the new name or schema written into the step that identifies
   *         the changed object, or null if the ID does not lead to it by name
   */
  private static DBObjectID renameID(DBObjectID ref, DBObjectID changedID, String propname, Object newval)
  {
    if (!(ref instanceof BaseObjectID))
    {
      return null;
    }
    // The new name goes into the result of copyTo, not into the held ID; replaceReferenceIDs then
    // puts it in place.
    BaseObjectID copy = (BaseObjectID) ref.copyTo(null);
    // Walks from the ID up through its parent steps: for a column ID under a renamed table, the
    // table step gets the new name and the copy identifies the column under it.
    for (DBObjectID step = copy; step instanceof BaseObjectID; step = step.getParent())
    {
      if (sameID(step, changedID))
      {
        BaseObjectID b = (BaseObjectID) step;
        if ("name".equals(propname))
        {
          b.setName((String) newval);
        }
        else
        {
          // A Schema gives its name, any other value its text, and null clears the schema name.
          b.setSchemaName(newval instanceof Schema ? ((Schema) newval).getName()
                                                   : newval == null ? null : newval.toString());
        }
        return copy;
      }
    }
    // No step matched, so the reference is left alone.
    return null;
  }

  // ---------------------------------------------------------------- helpers

  /** The object and every object it owns, at any depth. */
  private static List<DBObject> listTree(DBObject root)
  {
    List<DBObject> list = new ArrayList<DBObject>();
    addTree(root, list, new IdentityHashMap<DBObject, Boolean>());
    return list;
  }

  private static void addTree(DBObject obj, List<DBObject> list, Map<DBObject, Boolean> seen)
  {
    // An object already seen by identity is skipped, so a loop of owned objects ends.
    if (obj == null || seen.put(obj, Boolean.TRUE) != null)
    {
      return;
    }
    list.add(obj);
    for (DBObject o : obj.getOwnedObjects())
    {
      addTree(o, list, seen);
    }
  }

  private static void collectIDs(DBObject obj, Set<DBObjectID> ids, Map<DBObject, Boolean> seen)
  {
    if (obj == null || seen.put(obj, Boolean.TRUE) != null)
    {
      return;
    }
    // An object without an ID adds nothing, but the objects it owns are still visited.
    if (obj.getID() != null)
    {
      ids.add(obj.getID());
    }
    for (DBObject o : obj.getOwnedObjects())
    {
      collectIDs(o, ids, seen);
    }
  }

  /** The properties of the object that hold IDs: bean, registered and unregistered extra ones. */
  private List<PropertyInfo> listReferenceProperties(DBObject obj)
  {
    List<PropertyInfo> infos = new ArrayList<PropertyInfo>();
    Set<String> names = new HashSet<String>();
    for (PropertyInfo info : PropertyHelper.getPropertyInfos(obj.getClass(), null, (String) null).values())
    {
      // Only references that can be both read and written can be removed.
      if (info.isReference() && info.isReadable() && info.isWritable() && !info.isGetTransient())
      {
        infos.add(info);
        names.add(info.getPropertyName());
      }
    }
    for (Map.Entry<String, Object> ent : obj.getProperties().entrySet())
    {
      Object v = ent.getValue();
      // Extra properties holding IDs that are not bean properties are added only when a property
      // info is found for their path.
      if (!names.contains(ent.getKey()) && (v instanceof DBObjectID || v instanceof DBObjectID[]))
      {
        PropertyInfo info = PropertyHelper.findPropertyInfo(obj.getClass(),
            Property.createPath(Property.EXTRA_PROPERTIES, ent.getKey()), m_provider);
        if (info != null)
        {
          infos.add(info);
        }
      }
    }
    return infos;
  }

  private static Object readProperty(DBObject obj, PropertyInfo info)
  {
    // Extra properties are read by name from the property map, others through the bean accessor.
    return info.isExtra() ? obj.getProperty(info.getPropertyName()) : info.getPropertyValue(obj);
  }

  private static void writeProperty(DBObject obj, PropertyInfo info, Object value)
  {
    if (info.isExtra())
    {
      obj.setProperty(info.getPropertyName(), value);
    }
    else
    {
      info.setPropertyValue(obj, value);
    }
  }

  private static boolean refersTo(Object value, DBObjectID id)
  {
    if (value instanceof DBObjectID)
    {
      return sameID((DBObjectID) value, id);
    }
    if (value instanceof DBObjectID[])
    {
      for (DBObjectID v : (DBObjectID[]) value)
      {
        if (sameID(v, id))
        {
          return true;
        }
      }
    }
    return false;
  }

  /** True if the IDs identify the same object; a temporary ID leads back to its original's ID. */
  static boolean sameID(DBObjectID a, DBObjectID b)
  {
    if (a == null || b == null)
    {
      // A missing ID never matches, not even another missing one.
      return false;
    }
    if (a.equals(b))
    {
      return true;
    }
    // A temporary ID stands for its original, so two temporary IDs of one original match too; with
    // no original found they do not match.
    DBObjectID ao = a instanceof TemporaryObjectID ? TemporaryObjectID.findOriginalID((TemporaryObjectID) a) : a;
    DBObjectID bo = b instanceof TemporaryObjectID ? TemporaryObjectID.findOriginalID((TemporaryObjectID) b) : b;
    return ao != null && ao.equals(bo);
  }

  private static CascadeAction stronger(CascadeAction a, CascadeAction b)
  {
    if (b == null)
    {
      return a;
    }
    // The constant declared later in CascadeAction wins; a null action is ignored and a tie keeps
    // the first.
    return b.compareTo(a) > 0 ? b : a;
  }
}
