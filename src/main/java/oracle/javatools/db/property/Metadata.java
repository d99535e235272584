package oracle.javatools.db.property;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.SchemaObject;

/**
 * The registry of the model: which object class each type name (such as "TABLE") stands for,
 * the extra properties registered for object classes, and the derived properties of each class.
 * <p>
 * The object classes of the model are registered on first use; other classes are added with
 * {@link #registerObjectClass(Class)}.
 */
public class Metadata
{
  /** The object classes of the model, registered on first use when they are present. */
  private static final String[] MODEL_CLASSES = {
    "oracle.javatools.db.Schema",
    "oracle.javatools.db.Table",
    "oracle.javatools.db.View",
    "oracle.javatools.db.Column",
    "oracle.javatools.db.ViewColumn",
    "oracle.javatools.db.Constraint",
    "oracle.javatools.db.PKConstraint",
    "oracle.javatools.db.UniqueConstraint",
    "oracle.javatools.db.FKConstraint",
    "oracle.javatools.db.CheckConstraint",
    "oracle.javatools.db.ColumnConstraint",
    "oracle.javatools.db.Index",
    "oracle.javatools.db.Sequence",
    "oracle.javatools.db.Synonym",
    "oracle.javatools.db.Tablespace",
    "oracle.javatools.db.FileSpecification",
    "oracle.javatools.db.AutoExtendProperties",
    "oracle.javatools.db.IdentityColumnProperties",
    "oracle.javatools.db.JavaSource",
    "oracle.javatools.db.BinaryObject",
    "oracle.javatools.db.datatypes.DataTypeUsage",
    "oracle.javatools.db.datatypes.PredefinedDataType",
    "oracle.javatools.db.plsql.Package",
    "oracle.javatools.db.plsql.PackageBody",
    "oracle.javatools.db.plsql.Procedure",
    "oracle.javatools.db.plsql.Function",
    "oracle.javatools.db.plsql.Trigger",
    "oracle.javatools.db.plsql.Type",
    "oracle.javatools.db.plsql.TypeBody",
    "oracle.javatools.db.plsql.PlSqlSourceObject",
    "oracle.javatools.db.plsql.PlSqlSchemaObject",
    "oracle.javatools.db.plsql.PlSqlSchemaObjectSpec",
    "oracle.javatools.db.plsql.PlSqlSchemaObjectBody",
    "oracle.javatools.db.plsql.PlSqlCodeFragment",
    "oracle.javatools.db.plsql.DBObjectPlSqlFragment",
    "oracle.javatools.db.plsql.PlSqlBlock",
    "oracle.javatools.db.plsql.PlSqlStatement",
    "oracle.javatools.db.plsql.PlSqlSubProgram",
    "oracle.javatools.db.plsql.PlSqlMethod",
    "oracle.javatools.db.plsql.PlSqlParameter",
    "oracle.javatools.db.plsql.PlSqlAttribute",
    "oracle.javatools.db.plsql.PlSqlVariable",
    "oracle.javatools.db.plsql.PlSqlDatum",
    "oracle.javatools.db.plsql.PlSqlDatatype",
    "oracle.javatools.db.plsql.PlSqlReference",
    "oracle.javatools.db.plsql.PlSqlComment",
    "oracle.javatools.db.sql.SQLQuery",
    "oracle.javatools.db.sql.SQLFragment",
    "oracle.javatools.db.sql.IndexObject",
    "oracle.javatools.db.sql.ColumnUsage",
    "oracle.javatools.db.sql.SynonymUsage",
    "oracle.javatools.db.sql.SelectObject",
    "oracle.javatools.db.sql.FromObject",
    "oracle.javatools.db.sql.WhereObject",
    "oracle.javatools.db.sql.OrderByObject",
    "oracle.javatools.db.ora.MaterializedView",
    "oracle.javatools.db.ora.MaterializedViewLog",
    "oracle.javatools.db.ora.DatabaseLink",
    "oracle.javatools.db.ora.Directory",
    "oracle.javatools.db.ora.Indextype",
    "oracle.javatools.db.ora.RecycledObject",
    "oracle.javatools.db.ora.XMLSchema",
    "oracle.javatools.db.ora.XMLSchemaElement",
    "oracle.javatools.db.ora.OracleTablePartitions",
    "oracle.javatools.db.ora.TablePartition",
    "oracle.javatools.db.ora.OracleIndexPartitions",
    "oracle.javatools.db.ora.IndexPartition",
    "oracle.javatools.db.ora.OracleTableProperties",
    "oracle.javatools.db.ora.OracleStorageProperties",
    "oracle.javatools.db.ora.OracleColumnProperties",
    "oracle.javatools.db.ora.LOBDescriptor",
    "oracle.javatools.db.ora.OracleNestedTableProperties",
    "oracle.javatools.db.ora.XMLTypeColumnProperties",
    "oracle.javatools.db.ora.OracleIndexOrganizedTableProperties",
    "oracle.javatools.db.ora.OracleExternalTableProperties",
    "oracle.javatools.db.ora.OracleInMemoryProperties",
    "oracle.javatools.db.ora.OracleInMemoryColumnProperties",
    "oracle.javatools.db.ora.OracleTablespaceProperties",
    "oracle.javatools.db.ora.OracleSchemaProperties",
  };

  /**
   * Provider class of the Oracle-only entries in MODEL_PROPERTIES.
   */
  private static final String ORACLE = "oracle.javatools.db.ora.OracleDatabase";

  /**
   * The extra properties of the model classes, registered on first use when the classes are
   * present: name, value class, provider class (null for every provider) and the object classes
   * that have the property.
   */
  private static final String[][] MODEL_PROPERTIES = {
    { "Comment", "java.lang.String", null, "oracle.javatools.db.DBObject" },
    { "TableType", "oracle.javatools.db.Table$TableType", ORACLE, "oracle.javatools.db.Table" },
    { "PARTITIONED TABLE", "java.lang.Boolean", ORACLE, "oracle.javatools.db.Table" },
    { "OracleStorageProperties", "oracle.javatools.db.ora.OracleStorageProperties", ORACLE,
      "oracle.javatools.db.Table", "oracle.javatools.db.Index", "oracle.javatools.db.ora.MaterializedViewLog",
      "oracle.javatools.db.ora.OracleTablespaceProperties" },
    { "OracleTableProperties", "oracle.javatools.db.ora.OracleTableProperties", ORACLE,
      "oracle.javatools.db.Table", "oracle.javatools.db.ora.TablePartition" },
    { "OracleTablePartitions", "oracle.javatools.db.ora.OracleTablePartitions", ORACLE, "oracle.javatools.db.Table" },
    { "OracleInMemoryProperties", "oracle.javatools.db.ora.OracleInMemoryProperties", ORACLE,
      "oracle.javatools.db.Table", "oracle.javatools.db.ora.TablePartition",
      "oracle.javatools.db.ora.OracleTablespaceProperties" },
    { "OracleInMemoryColumnProperties", "[Loracle.javatools.db.ora.OracleInMemoryColumnProperties;", ORACLE,
      "oracle.javatools.db.Table" },
    { "OracleIndexOrganizedTableProperties", "oracle.javatools.db.ora.OracleIndexOrganizedTableProperties", ORACLE,
      "oracle.javatools.db.Table" },
    { "OracleExternalTableProperties", "oracle.javatools.db.ora.OracleExternalTableProperties", ORACLE,
      "oracle.javatools.db.Table" },
    { "MatViewIndexStorageProperties", "oracle.javatools.db.ora.OracleStorageProperties", ORACLE,
      "oracle.javatools.db.ora.MaterializedView" },
    { "OracleColumnProperties", "oracle.javatools.db.ora.OracleColumnProperties", ORACLE, "oracle.javatools.db.Column" },
    { "OracleIndexPartitions", "oracle.javatools.db.ora.OracleIndexPartitions", ORACLE, "oracle.javatools.db.Index" },
    { "TablespaceType", "oracle.javatools.db.Tablespace$TablespaceType", ORACLE, "oracle.javatools.db.Tablespace" },
    { "OracleTablespaceProperties", "oracle.javatools.db.ora.OracleTablespaceProperties", ORACLE,
      "oracle.javatools.db.Tablespace" },
  };

  /**
   * Created when the class loads. The model itself loads on the first call that needs it.
   */
  private static final Metadata s_instance = new Metadata();

  /** Type name to object class, the most general class of the type. */
  private final Map<String, Class<? extends DBObject>> m_classes =
    new LinkedHashMap<String, Class<? extends DBObject>>();
  /** Every registered object class. */
  private final List<Class<? extends DBObject>> m_allClasses = new ArrayList<Class<? extends DBObject>>();
  private boolean m_modelLoaded;
  private final List<PropertyDefinition> m_definitions = new ArrayList<PropertyDefinition>();
  /** Derived property names per object class. */
  private final Map<Class<?>, Set<String>> m_derived = new HashMap<Class<?>, Set<String>>();

  /**
   * Protected so it can be subclassed, but getInstance always returns the one shared instance.
   */
  protected Metadata()
  {
  }

  /**
   * Returns the shared metadata.
   */
  public static Metadata getInstance()
  {
    return s_instance;
  }

  // ------------------------------------------------------------------ types

  /**
   * Returns the type name of an object class: the value of its static TYPE field, or else the
   * type of a new instance of it.
   * @return the type, or null if it cannot be found
   */
  public static String getType(Class<?> cls)
  {
    if (cls == null)
    {
      return null;
    }
    try
    {
      // getField also finds public fields inherited from superclasses and interfaces, so a
      // subclass without its own TYPE reports its superclass's type.
      Field f = cls.getField("TYPE");
      // A TYPE field that is not static, or not a String, falls through to creating an instance.
      if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class)
      {
        return (String) f.get(null);
      }
    }
    catch (NoSuchFieldException | IllegalAccessException e)
    {
      // no TYPE constant: try an instance
    }
    // Only concrete DBObject classes are created. Interfaces, abstract classes and other classes
    // give null.
    if (DBObject.class.isAssignableFrom(cls) && !cls.isInterface() && !Modifier.isAbstract(cls.getModifiers()))
    {
      try
      {
        // A private no-argument constructor works too. A missing constructor, or any exception it
        // throws, gives null rather than failing registration.
        Constructor<?> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return ((DBObject) c.newInstance()).getType();
      }
      catch (ReflectiveOperationException | RuntimeException e)
      {
        return null;
      }
    }
    return null;
  }

  /**
   * Registers an object class under its type name. When several classes have the same type,
   * the most general one stands for the type.
   */
  public synchronized void registerObjectClass(Class<? extends DBObject> cls)
  {
    // A class is listed even when no type can be found for it, so getObjectClasses still returns
    // it.
    if (!m_allClasses.contains(cls))
    {
      m_allClasses.add(cls);
    }
    String type = getType(cls);
    if (type == null)
    {
      return;
    }
    Class<? extends DBObject> old = m_classes.get(type);
    // The entry is replaced only by a strict superclass of the registered class. A subclass, or an
    // unrelated class of the same type, leaves the earlier one in place.
    if (old == null || (cls.isAssignableFrom(old) && cls != old))
    {
      m_classes.put(type, cls);
    }
  }

  /**
   * The cast is checked by the isAssignableFrom test before it.
   */
  @SuppressWarnings("unchecked")
  private synchronized void ensureModelLoaded()
  {
    if (m_modelLoaded)
    {
      return;
    }
    // Set before loading: registerProperty calls back into this method on the same thread, under
    // the same re-entrant lock, and must return at once instead of recursing. A failure partway
    // through is not retried.
    m_modelLoaded = true;
    for (String name : MODEL_CLASSES)
    {
      // A class that is missing or fails to link is skipped, so only the parts of the model that
      // are present get registered.
      try
      {
        // Loading with initialize false runs no static initialiser here. Reading TYPE later in
        // getType may run it.
        Class<?> cls = Class.forName(name, false, Metadata.class.getClassLoader());
        if (DBObject.class.isAssignableFrom(cls))
        {
          registerObjectClass((Class<? extends DBObject>) cls);
        }
      }
      catch (ClassNotFoundException | LinkageError e)
      {
        // that part of the model is not present
      }
    }
    // Properties are loaded after classes. If any class named in an entry is missing, the whole
    // entry is skipped.
    for (String[] prop : MODEL_PROPERTIES)
    {
      try
      {
        ClassLoader loader = Metadata.class.getClassLoader();
        // An entry holds the name, the value class, the provider class and then the object
        // classes, so length minus 3 object classes: the "Comment" entry has 4 elements and one
        // object class.
        Class<?>[] objectClasses = new Class<?>[prop.length - 3];
        for (int i = 0; i < objectClasses.length; i++)
        {
          objectClasses[i] = Class.forName(prop[i + 3], false, loader);
        }
        // Class.forName also takes array names such as "[Lpkg.Name;", which gives an array value
        // class.
        registerProperty(new PropertyDefinition(prop[0], Class.forName(prop[1], false, loader),
                                                (prop[2] == null) ? null : Class.forName(prop[2], false, loader),
                                                objectClasses));
      }
      catch (ClassNotFoundException | LinkageError e)
      {
        // that part of the model is not present
      }
    }
  }

  /**
   * Returns the object class registered for a type name, or null.
   */
  public Class<? extends DBObject> getObjectClass(String type)
  {
    // Called before taking the lock. Loading takes the same lock itself.
    ensureModelLoaded();
    synchronized (this)
    {
      return m_classes.get(type);
    }
  }

  /**
   * Returns the registered type names.
   */
  public synchronized Collection<String> getTypes()
  {
    ensureModelLoaded();
    // A copy, so callers can iterate it without the lock. Order is registration order.
    return new ArrayList<String>(m_classes.keySet());
  }

  /**
   * Returns every registered object class that is the given class or a subclass of it.
   */
  public List<Class<? extends DBObject>> getObjectClasses(Class<?> base)
  {
    ensureModelLoaded();
    List<Class<? extends DBObject>> list = new ArrayList<Class<? extends DBObject>>();
    synchronized (this)
    {
      for (Class<? extends DBObject> c : m_allClasses)
      {
        if (base.isAssignableFrom(c))
        {
          // Registration order is kept, so model classes come before classes registered later.
          list.add(c);
        }
      }
    }
    return list;
  }

  /**
   * True if the class registered for the type is the given class or a subclass of it.
   */
  public boolean isTypeOf(Class<?> cls, String type)
  {
    Class<?> c = getObjectClass(type);
    return c != null && cls.isAssignableFrom(c);
  }

  /**
   * True if the type's objects are schema objects.
   */
  public boolean isSchemaObject(String type)
  {
    return isTypeOf(SchemaObject.class, type);
  }

  // ------------------------------------------------------------------ extra properties

  /**
   * Registers an extra property. A definition with the same name for the same provider class
   * and object classes replaces the earlier one.
   */
  public synchronized void registerProperty(PropertyDefinition def)
  {
    // While the model is loading, this returns at once, because the loaded flag is already set.
    ensureModelLoaded();
    for (int i = 0; i < m_definitions.size(); i++)
    {
      PropertyDefinition old = m_definitions.get(i);
      // The provider class is compared by identity. The object class arrays must match element by
      // element, so the same classes in a different order make a separate definition.
      if (old.getName().equals(def.getName()) && old.getProviderClass() == def.getProviderClass() &&
          java.util.Arrays.equals(old.getObjectClasses(), def.getObjectClasses()))
      {
        // A replaced definition keeps its place in the list.
        m_definitions.set(i, def);
        return;
      }
    }
    m_definitions.add(def);
  }

  /**
   * Registers an extra property that holds the ID of another object.
   * @param name the property name
   * @param internal true if the referenced object is within the same top-level object
   * @param referencedClass the class of the referenced object
   * @param referencedParentClass the class of the referenced object's parent, null for a
   *   top-level object
   * @param providerClass the provider class the property applies to, null for every provider
   * @param objectClasses the object classes that have the property
   */
  public void registerIDProperty(String name, boolean internal, Class<? extends DBObject> referencedClass,
                                 Class<? extends DBObject> referencedParentClass, Class<?> providerClass,
                                 Class<?>[] objectClasses)
  {
    // The DBObjectID value class makes isIDProperty true even without a referenced class.
    PropertyDefinition def =
      new PropertyDefinition(name, oracle.javatools.db.DBObjectID.class, providerClass, objectClasses);
    def.setReferencedClass(referencedClass);
    def.setReferencedParentClass(referencedParentClass);
    def.setInternalReference(internal);
    registerProperty(def);
  }

  /**
   * Returns the extra properties of an object class for a provider class (null for any
   * provider).
   */
  public synchronized List<PropertyDefinition> getPropertyDefinitions(Class<?> objectClass, Class<?> providerClass)
  {
    ensureModelLoaded();
    List<PropertyDefinition> defs = new ArrayList<PropertyDefinition>();
    // Definitions are listed in registration order. Definitions with the same name but different
    // providers or classes can all be returned.
    for (PropertyDefinition def : m_definitions)
    {
      if (def.appliesTo(objectClass, providerClass))
      {
        defs.add(def);
      }
    }
    return defs;
  }

  // ------------------------------------------------------------------ derived properties

  /**
   * Records properties of an object class (and its subclasses) as derived: built from other
   * properties by a derived property builder.
   */
  public synchronized void registerDerivedProperties(Class<?> objectClass, Collection<String> names)
  {
    // Keyed by the exact class given. Lookups match any registered supertype of the class asked
    // about.
    Set<String> set = m_derived.get(objectClass);
    if (set == null)
    {
      set = new HashSet<String>();
      m_derived.put(objectClass, set);
    }
    set.addAll(names);
  }

  /**
   * True if the property is registered as derived for the class or one of its superclasses or
   * interfaces.
   */
  public synchronized boolean isDerivedProperty(Class<?> objectClass, String name)
  {
    for (Map.Entry<Class<?>, Set<String>> ent : m_derived.entrySet())
    {
      // A linear scan, because the match goes by assignability and not by key.
      if (ent.getKey().isAssignableFrom(objectClass) && ent.getValue().contains(name))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the derived properties registered for the class and its supertypes.
   */
  public synchronized Set<String> getDerivedProperties(Class<?> objectClass)
  {
    Set<String> names = new HashSet<String>();
    for (Map.Entry<Class<?>, Set<String>> ent : m_derived.entrySet())
    {
      if (ent.getKey().isAssignableFrom(objectClass))
      {
        names.addAll(ent.getValue());
      }
    }
    // A fresh unmodifiable set on every call, so it does not change with later registrations.
    return Collections.unmodifiableSet(names);
  }
}
