package oracle.javatools.db;

import java.util.Arrays;
import java.util.regex.Pattern;

import oracle.javatools.db.property.Metadata;
import oracle.javatools.util.ModelUtil;

/**
 * Criteria that select system objects from a provider: by type, by schema
 * and by name. A name is either matched exactly ({@link #setName}) or as a
 * SQL LIKE pattern ({@link #setNameLike}) where <code>%</code> matches any
 * run of characters and <code>_</code> any single character. A criterion
 * that is not set lets everything through.
 *
 * @param <T> the class of the objects selected
 */
public class DBObjectCriteria<T extends SystemObject> {
  /** The class of the objects selected. */
  private final Class<T> m_class;
  /** The allowed types, null for any type of the class. */
  private String[] m_types;
  /** The schema the objects must be in, null for any schema. */
  private Schema m_schema;
  /** The exact name, null for any name. */
  private String m_name;
  /** The LIKE pattern for the name, null for any name. */
  private String m_nameLike;
  /** The compiled form of m_nameLike. */
  private Pattern m_namePattern;
  /** True if only user objects (not built in ones) are wanted. */
  private boolean m_userOnly;
  /** The name of a remote database the objects are in, null for the local one. */
  private String m_databaseName;

  /**
   * Creates criteria for all objects of a class. The type is the one
   * {@link Metadata} registers for the class; a class with no registered type
   * (such as SystemObject itself) allows every type.
   * @param cls the class of the objects
   */
  public DBObjectCriteria(Class<T> cls) {
    this(cls, null);
  }

  /**
   * Creates criteria for objects of a class and the given types.
   * @param cls the class of the objects
   * @param types the allowed types; null to take the class's type
   */
  public DBObjectCriteria(Class<T> cls, String[] types) {
    m_class = cls;
    if (types == null) {
      // A class with no registered type leaves m_types null, which allows every type.
      String type = (cls == null) ? null : Metadata.getType(cls);
      if (type != null) {
        types = new String[] { type };
      }
    }
    m_types = types;
  }

  /**
   * Creates criteria for objects of a type, in a schema, with a name. A name
   * holding a <code>%</code> is taken as a LIKE pattern, any other as an exact
   * name.
   * @param type the type, e.g. TABLE; null for any type
   * @param schema the schema; null for any schema
   * @param name the name or name pattern; null for any name
   * @return the criteria
   */
  @SuppressWarnings("unchecked")
  public static <S extends SystemObject> DBObjectCriteria<S> createCriteria(String type, Schema schema, String name) {
    // With SystemObject as the class, the class check lets every system object through, so only
    // type, schema and name select.
    DBObjectCriteria<S> crit = new DBObjectCriteria<S>((Class<S>) SystemObject.class,
                                                       (type == null) ? null : new String[] { type });
    crit.setSchema(schema);
    // Only '%' makes a pattern. "EMP%" is matched as LIKE, while "EMP_1" is an exact name in which
    // '_' is literal.
    if (name != null && name.indexOf('%') >= 0) {
      crit.setNameLike(name);
    } else {
      crit.setName(name);
    }
    return crit;
  }

  /**
   * @return the allowed types, or null if any type is allowed
   */
  public String[] getTypes() {
    // A clone, so callers cannot change the allowed types through the returned array.
    return (m_types == null) ? null : m_types.clone();
  }

  /**
   * Sets the allowed types.
   * @param types the types; null for any type
   */
  public void setTypes(String[] types) {
    m_types = (types == null) ? null : types.clone();
  }

  /**
   * @param type an object type
   * @return true if objects of the type are selected
   */
  public boolean isAllowedType(String type) {
    // An empty array allows no type at all. Null allows every type.
    return m_types == null || Arrays.asList(m_types).contains(type);
  }

  /**
   * @return the schema the objects must be in, or null for any schema
   */
  public Schema getSchema() {
    return m_schema;
  }

  /**
   * Sets the schema the objects must be in.
   * @param schema the schema; null for any schema
   */
  public void setSchema(Schema schema) {
    m_schema = schema;
  }

  /**
   * @return the name of the schema the objects must be in, or null
   */
  public String getSchemaName() {
    return (m_schema == null) ? null : m_schema.getName();
  }

  /**
   * @param schema a schema
   * @return true if objects in the schema are selected
   */
  public boolean isAllowedSchema(Schema schema) {
    // Schemas are compared by name only. An object with no schema fails once a schema is set.
    return m_schema == null ||
      (schema != null && ModelUtil.areEqual(m_schema.getName(), schema.getName()));
  }

  /**
   * @return the exact name selected, or null
   */
  public String getName() {
    return m_name;
  }

  /**
   * Sets the exact name of the objects.
   * @param name the name; null for any name
   */
  public void setName(String name) {
    m_name = name;
  }

  /**
   * @return the LIKE pattern names must match, or null
   */
  public String getNameLike() {
    return m_nameLike;
  }

  /**
   * Sets a LIKE pattern names must match: <code>%</code> matches any run of
   * characters and <code>_</code> any single character.
   * @param pattern the pattern; null for any name
   */
  public void setNameLike(String pattern) {
    m_nameLike = pattern;
    // The pattern is compiled once here rather than on each match, and the two fields must change
    // together.
    m_namePattern = (pattern == null) ? null : toRegex(pattern);
  }

  /**
   * @param name an object name
   * @return true if objects with the name are selected
   */
  public boolean isAllowedName(String name) {
    // An exact name and a pattern can both be set, and the name must pass both. A null name fails
    // whichever is set.
    if (m_name != null && !m_name.equals(name)) {
      return false;
    }
    if (m_namePattern != null && (name == null || !m_namePattern.matcher(name).matches())) {
      return false;
    }
    return true;
  }

  /**
   * @return true if only user objects, not the built in ones, are selected
   */
  public boolean isUserOnly() {
    return m_userOnly;
  }

  /**
   * Sets whether only user objects, not the built in ones, are selected.
   * @param userOnly true for user objects only
   */
  public void setUserOnly(boolean userOnly) {
    m_userOnly = userOnly;
  }

  /**
   * @return the name of the remote database the objects are in, or null for
   * the provider's own
   */
  public String getDatabaseName() {
    return m_databaseName;
  }

  /**
   * Sets the name of the remote database the objects are in.
   * @param databaseName the database name, or null for the provider's own
   */
  public void setDatabaseName(String databaseName) {
    m_databaseName = databaseName;
  }

  /**
   * Tells whether an object meets every criterion: its class and type, its
   * schema (for schema objects) and its name.
   * @param obj the object
   * @return true if the object is selected
   */
  public boolean isAllowedObject(SystemObject obj) {
    // A null class skips the class check.
    if (obj == null || (m_class != null && !m_class.isInstance(obj))) {
      return false;
    }
    if (!isAllowedType(obj.getType()) || !isAllowedName(obj.getName())) {
      return false;
    }
    if (m_schema != null) {
      // Once a schema is set, objects that are not SchemaObjects are rejected.
      if (!(obj instanceof SchemaObject) || !isAllowedSchema(((SchemaObject) obj).getSchema())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Turns a LIKE pattern into a regular expression.
   */
  private static Pattern toRegex(String like) {
    StringBuilder sb = new StringBuilder();
    for (char c : like.toCharArray()) {
      if (c == '%') {
        sb.append(".*");
      } else if (c == '_') {
        sb.append('.');
      } else {
        // Each other character is quoted so regex characters stay literal. For example, "A.%"
        // becomes "\QA\E\Q.\E.*", where '.' only matches a dot.
        sb.append(Pattern.quote(String.valueOf(c)));
      }
    }
    // DOTALL lets '%' and '_' match line terminators too. The pattern has to match the whole name,
    // since isAllowedName uses matches().
    return Pattern.compile(sb.toString(), Pattern.DOTALL);
  }

  @Override
  public String toString() {
    return "DBObjectCriteria[types=" + (m_types == null ? "*" : Arrays.toString(m_types)) +
      ", schema=" + getSchemaName() + ", name=" + (m_name != null ? m_name : m_nameLike) +
      (m_userOnly ? ", userOnly" : "") + "]";
  }
}
