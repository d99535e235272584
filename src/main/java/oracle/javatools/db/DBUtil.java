package oracle.javatools.db;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.property.PropertyCriteria;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.util.ModelUtil;

/**
 * Static helpers for working with database objects: finding parents, children and usages,
 * naming, building derived properties and matching objects with their definitions in a
 * provider.
 */
public final class DBUtil
{
  /**
   * The reluctant first group leaves every trailing digit to the second: "TABLE12" gives stem
   * "TABLE" and digits "12"; "42" gives stem "" and "42".
   */
  private static final Pattern TRAILING_DIGITS = Pattern.compile("^(.*?)(\\d+)$");

  private DBUtil()
  {
  }

  // ------------------------------------------------------------------ parents

  /**
   * Finds the nearest object of a class among an object and its parents.
   * @param obj the object to start from, may be null
   * @param cls the class looked for
   * @return the object itself if it is of the class, else its nearest parent of the class, or
   *         null if there is none
   */
  public static <T> T findParentOfType(DBObject obj, Class<T> cls)
  {
    // The object itself is tested before any parent.
    for (DBObject o = obj; o != null; o = o.getParent())
    {
      if (cls.isInstance(o))
      {
        return cls.cast(o);
      }
    }
    return null;
  }

  /**
   * @param obj an object, may be null
   * @return the object's topmost parent, or the object itself if it has no parent
   */
  public static DBObject getUppermostParent(DBObject obj)
  {
    DBObject top = obj;
    while (top != null && top.getParent() != null)
    {
      top = top.getParent();
    }
    return top;
  }

  /**
   * @param id an ID, may be null
   * @return the ID of the ID's topmost parent, or the ID itself if it has no parent
   */
  public static DBObjectID getUppermostParent(DBObjectID id)
  {
    DBObjectID top = id;
    while (top != null && top.getParent() != null)
    {
      top = top.getParent();
    }
    return top;
  }

  /**
   * @param obj an object, may be null
   * @return the object itself if it is a system object, else its nearest system object parent,
   *         or null
   */
  public static SystemObject getSystemObject(DBObject obj)
  {
    return findParentOfType(obj, SystemObject.class);
  }

  /**
   * @param obj an object, may be null
   * @return the object itself if it is a schema object, else its nearest schema object parent,
   *         or null
   */
  public static SchemaObject getSchemaObject(DBObject obj)
  {
    return findParentOfType(obj, SchemaObject.class);
  }

  /**
   * Returns the schema an object is in: a schema itself, the schema of a schema object, or the
   * schema of the nearest schema object among a child object's parents.
   * @param obj an object, may be null
   * @return the schema, or null if the object is in none
   */
  public static Schema getSchema(DBObject obj)
  {
    // The walk stops at the first schema or schema object; a schema object with no schema gives
    // null even if it has further parents.
    for (DBObject o = obj; o != null; o = o.getParent())
    {
      if (o instanceof Schema)
      {
        return (Schema) o;
      }
      if (o instanceof SchemaObject)
      {
        return ((SchemaObject) o).getSchema();
      }
    }
    return null;
  }

  /**
   * @param obj an object, may be null
   * @return the name of the schema the object is in (see {@link #getSchema}), or null
   */
  public static String getSchemaName(DBObject obj)
  {
    Schema schema = getSchema(obj);
    return (schema == null) ? null : schema.getName();
  }

  /**
   * Returns the name of the schema of the object an ID identifies: from the ID (or one of its
   * parents) where it holds the schema name, else by resolving the ID.
   * @param id an ID, may be null
   * @return the schema name, or null
   */
  public static String getSchemaName(DBObjectID id)
  {
    // A parent ID that holds a schema name answers for the whole chain; a temporary ID answers
    // through its object.
    for (DBObjectID i = id; i != null; i = i.getParent())
    {
      if (i instanceof BaseObjectID && ((BaseObjectID) i).getSchemaName() != null)
      {
        return ((BaseObjectID) i).getSchemaName();
      }
      if (i instanceof TemporaryObjectID)
      {
        return getSchemaName(((TemporaryObjectID) i).getDBObject());
      }
    }
    // Only the starting ID is resolved; a failed lookup is logged and gives null.
    return (id == null) ? null : getSchemaName(resolveQuietly(id));
  }

  /**
   * Tells whether an ID identifies an object, or one of the objects it owns at any depth.
   * @param id the ID to test
   * @param parent the ID of the possible parent
   * @param resolve true to also resolve IDs that are not equal and compare the objects they
   *        identify
   * @return true if id equals parent, or one of id's parent IDs does
   */
  public static boolean isSameOrChildOf(DBObjectID id, DBObjectID parent, boolean resolve)
  {
    if (id == null || parent == null)
    {
      return false;
    }
    // The possible parent is resolved once; each ID in the chain is still resolved per step when
    // resolve is true.
    DBObject parentObj = resolve ? resolveQuietly(parent) : null;
    for (DBObjectID i = id; i != null; i = i.getParent())
    {
      if (i.equals(parent))
      {
        return true;
      }
      if (parentObj != null && resolveQuietly(i) == parentObj)
      {
        return true;
      }
    }
    return false;
  }

  // ------------------------------------------------------------------ children

  /**
   * Finds a child object by name in a property of its parent.
   * @param parent the parent
   * @param property the property that holds the children, e.g. "columns"
   * @param name the stored name of the child
   * @param provider the provider whose naming rules compare the names, may be null for an exact
   *        comparison
   * @return the child, or null if there is none of that name
   */
  public static DBObject findChildByName(DBObject parent, String property, String name, DBObjectProvider provider)
  {
    if (parent == null || name == null)
    {
      return null;
    }
    Object value = parent.getProperty(property);
    // Without a descriptor, names must match exactly, case included.
    DatabaseDescriptor desc = (provider == null) ? null : provider.getDescriptor();
    // The property may hold a collection, an array, a single object or null.
    for (Object o : asCollection(value))
    {
      if (o instanceof DBObject)
      {
        DBObject child = (DBObject) o;
        boolean same = (desc == null) ? name.equals(child.getName()) :
          desc.areNamesEqual(name, child.getName(), child.getType(), false);
        if (same)
        {
          return child;
        }
      }
    }
    return null;
  }

  /**
   * Finds every object of a class that an object owns, at any depth.
   * @param obj the object to search
   * @param cls the class looked for
   * @return the owned objects of the class, in depth-first order
   */
  public static <T> Collection<T> findChildren(DBObject obj, Class<T> cls)
  {
    List<T> found = new ArrayList<T>();
    if (obj != null)
    {
      // The search starts at the owned objects, so obj itself is never in the result even if it is
      // of the class.
      for (DBObject owned : obj.getOwnedObjects())
      {
        collectOfClass(owned, cls, found);
      }
    }
    return found;
  }

  private static <T> void collectOfClass(DBObject obj, Class<T> cls, List<T> found)
  {
    if (cls.isInstance(obj))
    {
      found.add(cls.cast(obj));
    }
    for (DBObject owned : obj.getOwnedObjects())
    {
      collectOfClass(owned, cls, found);
    }
  }

  /**
   * Returns the objects an object owns as they are now. Reading them neither initializes the
   * object nor builds its derived properties.
   * @param obj the object, may be null
   * @return the directly owned objects
   */
  public static Collection<DBObject> getExistingOwnedObjects(DBObject obj)
  {
    // Arrays.asList gives a fixed-size list over the array, so callers cannot add to or remove
    // from it.
    return (obj == null) ? new ArrayList<DBObject>() : Arrays.asList(obj.getOwnedObjects());
  }

  // ------------------------------------------------------------------ usages and references

  /**
   * Finds the objects that refer to an object: those among an object and everything it owns
   * whose reference IDs identify the target (or the original of a temporary copy of it).
   * @param target the object referred to
   * @param in the object to search, together with all it owns
   * @return the referring objects, each once, in depth-first order
   */
  public static Collection<DBObject> findUsagesIn(DBObject target, DBObject in)
  {
    List<DBObject> usages = new ArrayList<DBObject>();
    if (target != null && in != null)
    {
      collectUsages(target, in, usages, new IdentityHashMap<DBObject, Boolean>());
    }
    return usages;
  }

  private static void collectUsages(DBObject target, DBObject obj, List<DBObject> usages,
                                    Map<DBObject, Boolean> seen)
  {
    // Identity, not equals(), decides what was visited, so equal copies are each searched; a cycle
    // of ownership ends here.
    if (seen.put(obj, Boolean.TRUE) != null)
    {
      return;
    }
    DBObjectID[] refs = obj.getReferenceIDs();
    if (refs != null)
    {
      for (DBObjectID ref : refs)
      {
        if (isReferenceTo(ref, target))
        {
          usages.add(obj);
          // One matching reference is enough; the object is added only once.
          break;
        }
      }
    }
    for (DBObject owned : obj.getOwnedObjects())
    {
      collectUsages(target, owned, usages, seen);
    }
  }

  /**
   * Tells whether an ID identifies an object. IDs are compared first; a temporary ID also
   * matches its own object and that object's original; and an ID of the target's type and name
   * that is not equal is resolved and matches if it resolves to the target.
   */
  private static boolean isReferenceTo(DBObjectID ref, DBObject target)
  {
    if (ref == null)
    {
      return false;
    }
    DBObjectID targetID = target.getID();
    // A target with a null ID fails this test, and the ones below still run.
    if (ref.equals(targetID))
    {
      return true;
    }
    DBObject targetOriginal = (targetID instanceof TemporaryObjectID) ?
      ((TemporaryObjectID) targetID).getOriginalObject() : null;
    if (targetOriginal != null && ref.equals(targetOriginal.getID()))
    {
      return true;
    }
    if (ref instanceof TemporaryObjectID)
    {
      TemporaryObjectID tid = (TemporaryObjectID) ref;
      DBObject refObj = tid.getDBObject();
      DBObject refOriginal = tid.getOriginalObject();
      // A temporary reference matches its own object, its original, or an original that is the
      // target's original or has the target's ID.
      return refObj == target || (refOriginal != null &&
        (refOriginal == target || refOriginal == targetOriginal ||
         (targetID != null && targetID.equals(refOriginal.getID()))));
    }
    // Only IDs of the target's type and name are resolved, so most references are decided without
    // a lookup.
    if (ref instanceof BaseObjectID && ModelUtil.areEqual(ref.getType(), target.getType()) &&
        ModelUtil.areEqual(((BaseObjectID) ref).getName(), target.getName()))
    {
      DBObject resolved = resolveQuietly(ref);
      return resolved != null && (resolved == target || resolved == targetOriginal);
    }
    return false;
  }

  /**
   * Finds the foreign keys that reference a primary or unique key, among the relations a
   * provider holds that depend on the key's relation.
   * @param constraint the referenced key
   * @param provider the provider to search
   * @return the referencing foreign keys; empty if there are none
   * @throws DBException if the provider's objects cannot be listed
   */
  public static FKConstraint[] getReferences(Constraint constraint, DBObjectProvider provider) throws DBException
  {
    List<FKConstraint> fks = new ArrayList<FKConstraint>();
    DBObject relation = (constraint == null) ? null : constraint.getParent();
    if (relation instanceof SystemObject && provider != null && provider.getCascadeManager() != null)
    {
      // The linked set keeps the order of the listing and drops duplicates; the key's own relation
      // is added so foreign keys within it are found.
      Set<SystemObject> candidates = new java.util.LinkedHashSet<SystemObject>(
          provider.getCascadeManager().listTopLevelRefererObjects((SystemObject) relation, null));
      candidates.add((SystemObject) relation);
      for (SystemObject so : candidates)
      {
        for (FKConstraint fk : findChildren(so, FKConstraint.class))
        {
          // A foreign key found through more than one candidate is added once.
          if (isReferenceTo(fk.getReferenceID(), constraint) && !fks.contains(fk))
          {
            fks.add(fk);
          }
        }
      }
    }
    return fks.toArray(new FKConstraint[fks.size()]);
  }

  /**
   * @param obj an object, may be null
   * @return the ID of the original object if the object is a temporary copy of it, else null
   */
  public static DBObjectID getOriginalID(DBObject obj)
  {
    DBObjectID id = (obj == null) ? null : obj.getID();
    // findOriginalID can give null, so a temporary copy may still give null.
    return (id instanceof TemporaryObjectID) ? TemporaryObjectID.findOriginalID((TemporaryObjectID) id) : null;
  }

  /**
   * Follows the references of a synonym: the object it refers to and, while that is a synonym,
   * the object that one refers to, and so on.
   * @param synonym the synonym
   * @return the objects referred to, nearest first, ending with the first object that is not a
   *         synonym or with the last one that could be resolved
   * @throws DBException if a reference cannot be resolved
   */
  public static List<SchemaObject> getSynonymReferenceChain(Synonym synonym) throws DBException
  {
    List<SchemaObject> chain = new ArrayList<SchemaObject>();
    // The seen set ends cycles: if A refers to B and B to A, the chain of A is just [B].
    Set<DBObject> seen = new HashSet<DBObject>();
    seen.add(synonym);
    DBObject current = synonym;
    while (current instanceof Synonym)
    {
      DBObjectID ref = ((Synonym) current).getReference();
      DBObject next = (ref == null) ? null : ref.resolveID();
      // A reference that is null, resolves to null or to an object that is not a schema object
      // ends the chain without adding it.
      if (!(next instanceof SchemaObject) || !seen.add(next))
      {
        break;
      }
      chain.add((SchemaObject) next);
      current = next;
    }
    return chain;
  }

  // ------------------------------------------------------------------ names

  /**
   * Returns the name of the object an ID identifies, from the ID itself where it holds the name,
   * else by resolving it.
   * @param id the ID, may be null
   * @return the name, or null if it cannot be found
   */
  public static String getDBObjectName(DBObjectID id)
  {
    if (id == null)
    {
      return null;
    }
    // A temporary ID gives its object's current name and is never resolved.
    if (id instanceof TemporaryObjectID)
    {
      DBObject obj = ((TemporaryObjectID) id).getDBObject();
      return (obj == null) ? null : obj.getName();
    }
    if (id instanceof BaseObjectID && ((BaseObjectID) id).getName() != null)
    {
      return ((BaseObjectID) id).getName();
    }
    DBObject obj = resolveQuietly(id);
    return (obj == null) ? null : obj.getName();
  }

  /**
   * @param obj an object
   * @return the names of the object's schema, its topmost parent and each parent down to the
   *         object, joined by dots (e.g. SCOTT.EMP.EMPNO); names as stored
   */
  public static String getFullyQualifiedName(DBObject obj)
  {
    return getFullyQualifiedName(obj, false);
  }

  /**
   * @param obj an object
   * @param external true to write each name as in SQL (quoted where needed) by the rules of the
   *        provider of the object's ID; names are kept as stored when there is no such provider
   * @return the names of the object's schema, its topmost parent and each parent down to the
   *         object, joined by dots
   */
  public static String getFullyQualifiedName(DBObject obj, boolean external)
  {
    if (obj == null)
    {
      return null;
    }
    DBObjectProvider provider = null;
    if (external)
    {
      // The provider of the first BaseObjectID found, from the object up, writes every name.
      for (DBObject o = obj; o != null && provider == null; o = o.getParent())
      {
        if (o.getID() instanceof BaseObjectID)
        {
          provider = ((BaseObjectID) o.getID()).getProvider();
        }
      }
    }
    List<String> names = new ArrayList<String>();
    for (DBObject o = obj; o != null; o = o.getParent())
    {
      if (o.getName() != null)
      {
        // Each name goes in front, so the outermost parent comes first; parents without a name are
        // skipped.
        names.add(0, external(o.getName(), provider));
      }
    }
    // The schema name goes before all others, once; a schema itself gets no schema prefix.
    if (!(obj instanceof Schema))
    {
      String schemaName = getSchemaName(obj);
      if (schemaName != null)
      {
        names.add(0, external(schemaName, provider));
      }
    }
    StringBuilder sb = new StringBuilder();
    for (String n : names)
    {
      if (sb.length() > 0)
      {
        sb.append('.');
      }
      sb.append(n);
    }
    return sb.toString();
  }

  private static String external(String name, DBObjectProvider provider)
  {
    return (provider == null) ? name : provider.getExternalName(name);
  }

  /**
   * Tells whether two objects have the same type and name, and lie in schemas and parents of the
   * same names and types.
   * @param a an object, may be null
   * @param b another object, may be null
   * @return true if both are null, or both match as described
   */
  public static boolean areNamesAndTypesEqual(DBObject a, DBObject b)
  {
    if (a == b)
    {
      return true;
    }
    if (a == null || b == null)
    {
      return false;
    }
    if (!ModelUtil.areEqual(a.getType(), b.getType()) || !ModelUtil.areEqual(a.getName(), b.getName()))
    {
      return false;
    }
    // Schema names count only when both objects are schema objects.
    if (a instanceof SchemaObject && b instanceof SchemaObject &&
        !ModelUtil.areEqual(getSchemaName(a), getSchemaName(b)))
    {
      return false;
    }
    DBObject pa = a.getParent();
    DBObject pb = b.getParent();
    // Parents are compared up the chain; if only one side has a parent the objects differ.
    return (pa == null || pb == null) ? pa == pb : areNamesAndTypesEqual(pa, pb);
  }

  /**
   * Returns a name that is not in use: the prefix itself, or the prefix with a number; a prefix
   * that ends in a number gets the next free number instead (TABLE1 gives TABLE2).
   * @param usedNames the names in use
   * @param prefix the proposed name
   * @return the unused name
   */
  public static String getUniqueName(Set<String> usedNames, String prefix)
  {
    return getUniqueName(usedNames, prefix, false, Integer.MAX_VALUE);
  }

  /**
   * Returns a name that is not in use, as {@link #getUniqueName(Set, String)} does, no longer
   * than a maximum: the stem is shortened to make room for the number.
   * @param usedNames the names in use
   * @param prefix the proposed name
   * @param ignoreCase true if names that differ only in case count as the same
   * @param maxLength the longest name allowed
   * @return the unused name
   */
  public static String getUniqueName(Set<String> usedNames, String prefix, boolean ignoreCase, int maxLength)
  {
    // With ignoreCase every name is compared in upper case; null names are dropped.
    Set<String> used = new HashSet<String>();
    if (usedNames != null)
    {
      for (String n : usedNames)
      {
        if (n != null)
        {
          used.add(ignoreCase ? n.toUpperCase() : n);
        }
      }
    }
    // A null prefix is treated as the empty string.
    String name = (prefix == null) ? "" : prefix;
    // The prefix comes back unchanged when it is unused and fits.
    if (name.length() <= maxLength && !used.contains(ignoreCase ? name.toUpperCase() : name))
    {
      return name;
    }
    String stem = name;
    long number = 1;
    Matcher m = TRAILING_DIGITS.matcher(name);
    // Up to 17 digits are taken as the number to count on from, so parsing and adding 1 stay
    // within a long. A longer run of digits stays part of the stem and counting starts at 1: "COL"
    // gives "COL1", "TABLE1" gives "TABLE2".
    if (m.matches() && m.group(2).length() < 18)
    {
      stem = m.group(1);
      number = Long.parseLong(m.group(2)) + 1;
    }
    while (true)
    {
      String num = String.valueOf(number);
      // The stem is cut to make room for the number: with maxLength 6, stem "TABLE" and number 10
      // the candidate is "TABL10". Math.max keeps the cut from going below zero.
      String base = (stem.length() + num.length() > maxLength) ?
        stem.substring(0, Math.max(0, maxLength - num.length())) : stem;
      String candidate = base + num;
      if (!used.contains(ignoreCase ? candidate.toUpperCase() : candidate))
      {
        return candidate;
      }
      number++;
    }
  }

  /**
   * Finds the constant of an enum that a string stands for: the constant whose toString() or
   * name equals the string ignoring case, or whose name equals it with spaces written as
   * underscores.
   * @param value the string, may be null
   * @param enumClass the enum class
   * @return the constant, of the enum type the caller expects, or null if none matches
   */
  @SuppressWarnings("unchecked")
  public static <E> E findEnumFromString(String value, Class<?> enumClass)
  {
    if (value == null || enumClass == null || !enumClass.isEnum())
    {
      return null;
    }
    // Surrounding blanks are ignored, and "NOT NULL" also matches a constant named NOT_NULL.
    String trimmed = value.trim();
    String underscored = trimmed.replace(' ', '_');
    // The first match in declaration order wins.
    for (Object c : enumClass.getEnumConstants())
    {
      Enum<?> e = (Enum<?>) c;
      if (e.toString().equalsIgnoreCase(trimmed) || e.name().equalsIgnoreCase(trimmed) ||
          e.name().equalsIgnoreCase(underscored))
      {
        return (E) e;
      }
    }
    return null;
  }

  /**
   * @param constant an enum constant, may be null
   * @return true if the constant is marked {@link Deprecated}
   */
  public static boolean isDeprecated(Enum<?> constant)
  {
    if (constant == null)
    {
      return false;
    }
    try
    {
      // getField finds only public fields; enum constants always are.
      return constant.getDeclaringClass().getField(constant.name()).isAnnotationPresent(Deprecated.class);
    }
    catch (NoSuchFieldException e)
    {
      return false;
    }
  }

  /**
   * Tells whether a name as written in SQL is made of several names joined by dots (e.g.
   * SCOTT.EMP or "a.b".c); dots inside quotes do not count.
   * @param name the name, may be null
   * @param quote the string that quotes names
   * @return true if the name has a dot outside quotes
   */
  public static boolean isCompoundName(String name, String quote)
  {
    if (name == null)
    {
      return false;
    }
    boolean quoted = false;
    for (int i = 0; i < name.length(); i++)
    {
      // Each quote toggles the quoted state and is skipped whole, so multi-character quotes work
      // and a doubled quote leaves the state unchanged. A null or empty quote makes every dot
      // count: "a.b".c gives true, "a.b" false.
      if (ModelUtil.hasLength(quote) && name.startsWith(quote, i))
      {
        quoted = !quoted;
        i += quote.length() - 1;
      }
      else if (!quoted && name.charAt(i) == '.')
      {
        return true;
      }
    }
    return false;
  }

  // ------------------------------------------------------------------ providers

  /**
   * Finds the definition a provider holds of an object: the object of the same type, schema name
   * and name (for a child object, the child of the same type and name in the definition of its
   * parent).
   * @param obj the object, may be null
   * @param provider the provider
   * @return the provider's definition, or null if it has none
   * @throws DBException if the provider's lookup fails
   */
  public static DBObject getProviderDefinition(DBObject obj, DBObjectProvider provider) throws DBException
  {
    if (obj == null || provider == null)
    {
      return null;
    }
    if (obj instanceof Schema)
    {
      // A schema is matched by name alone.
      return provider.getSchema(obj.getName());
    }
    if (obj instanceof SystemObject)
    {
      Schema schema = null;
      // A schema object without a schema is looked up with a null schema; a schema the provider
      // does not have gives null without looking up the object.
      if (obj instanceof SchemaObject && ((SchemaObject) obj).getSchema() != null)
      {
        schema = provider.getSchema(((SchemaObject) obj).getSchema().getName());
        if (schema == null)
        {
          return null;
        }
      }
      return provider.getObject(obj.getType(), schema, obj.getName());
    }
    // A child is found through its parent's definition and matched by type and exact name, not by
    // the provider's naming rules.
    DBObject parentDef = getProviderDefinition(obj.getParent(), provider);
    if (parentDef != null)
    {
      for (DBObject owned : parentDef.getOwnedObjects(obj.getType()))
      {
        if (ModelUtil.areEqual(owned.getName(), obj.getName()))
        {
          return owned;
        }
      }
    }
    return null;
  }

  // ------------------------------------------------------------------ derived properties

  /**
   * @param obj an object
   * @param property a property name
   * @return true if the property is a derived property of the object that has not been built
   */
  public static boolean needsBuilding(DBObject obj, String property)
  {
    return obj instanceof AbstractBuildableObject && ((AbstractBuildableObject) obj).needsBuilding(property);
  }

  /**
   * Builds derived properties of an object now, if they need building.
   * @param obj the object
   * @param properties the properties
   * @throws DBException if a property could not be built
   */
  public static void ensureObjectBuilt(DBObject obj, String... properties) throws DBException
  {
    if (obj == null || properties == null)
    {
      return;
    }
    for (String p : properties)
    {
      if (needsBuilding(obj, p))
      {
        // Reading the property builds it; if it still needs building after that, it could not be
        // built.
        obj.getProperty(p);
        if (needsBuilding(obj, p))
        {
          throw new DBException(obj, "Cannot build property " + p + " of " + getFullyQualifiedName(obj));
        }
      }
    }
  }

  /**
   * Builds every derived property of an object and of all the objects it owns, first giving
   * each the derived property builder the provider's descriptor has for it.
   * @param obj the object
   * @param provider the provider
   * @throws DBException if a property could not be built (the others are still built)
   */
  public static void ensureDerivedPropertiesBuilt(DBObject obj, DBObjectProvider provider) throws DBException
  {
    if (obj == null)
    {
      return;
    }
    if (provider != null && provider.getObjectFactory() != null)
    {
      // Builders are handed out first and deep, so owned objects that had none are built too.
      provider.getObjectFactory().ensureDerivedPropertyBuilder(obj, true);
    }
    List<String> failed = new ArrayList<String>();
    buildDerived(obj, failed, new IdentityHashMap<DBObject, Boolean>());
    // Every failure is collected before the exception, so one failed property does not stop the
    // others.
    if (!failed.isEmpty())
    {
      throw new DBException(obj, "Cannot build derived properties " + failed);
    }
  }

  private static void buildDerived(DBObject obj, List<String> failed, Map<DBObject, Boolean> seen)
  {
    if (seen.put(obj, Boolean.TRUE) != null)
    {
      return;
    }
    if (obj instanceof AbstractBuildableObject)
    {
      AbstractBuildableObject abo = (AbstractBuildableObject) obj;
      DerivedPropertyBuilder builder = abo.getDerivedPropertyBuilder();
      if (builder != null)
      {
        // A copy is iterated so the loop does not depend on the builder's list staying unchanged
        // while properties are built.
        for (Object p : new ArrayList<Object>(builder.getBuiltProperties()))
        {
          String prop = (String) p;
          if (abo.needsBuilding(prop))
          {
            abo.getProperty(prop);
            // Only properties the builder reports as failed are listed; one merely left unbuilt is
            // not.
            if (abo.needsBuilding(prop) && builder.isBuildFailed(abo, prop))
            {
              failed.add(getFullyQualifiedName(obj) + "." + prop);
            }
          }
        }
      }
    }
    for (DBObject owned : obj.getOwnedObjects())
    {
      buildDerived(owned, failed, seen);
    }
  }

  /**
   * Returns an object's property values as they are now, without initializing the object or
   * building derived properties: an object still waiting for lazy initialization gives only its
   * extra properties, and derived properties that have not been built are left out.
   * @param obj the object
   * @return the property values by name
   */
  public static Map<String, Object> getFrozenProperties(DBObject obj)
  {
    Map<String, Object> props = new HashMap<String, Object>();
    if (obj == null)
    {
      return props;
    }
    AbstractBuildableObject buildable = (obj instanceof AbstractBuildableObject) ? (AbstractBuildableObject) obj : null;
    // Property getters are not read for an object not yet initialized, since reading them could
    // initialize it.
    if (buildable == null || buildable.isInitialized())
    {
      for (PropertyInfo info : PropertyHelper.getPropertyInfos(obj.getClass(), null, (PropertyCriteria) null).values())
      {
        String name = info.getPropertyName();
        // Transient getters and unbuilt derived properties are left out, so nothing gets built
        // here.
        if (info.isReadable() && !info.isGetTransient() && (buildable == null || !buildable.needsBuilding(name)))
        {
          props.put(name, obj.getProperty(name));
        }
      }
    }
    // Extra properties fill in only names the getters did not give.
    for (Map.Entry<String, Object> ent : obj.getProperties().entrySet())
    {
      if (!props.containsKey(ent.getKey()))
      {
        props.put(ent.getKey(), ent.getValue());
      }
    }
    return props;
  }

  /**
   * Runs a change to an object as one change: the runnable holds the object's lock while it runs,
   * so no other thread sees the object half changed.
   * @param obj the object changed
   * @param change the change
   * @param changesProperties true if the change sets properties of the object, false if it only
   *        fills in state derived from them; both run under the lock
   */
  public static void invokeCompoundChange(SchemaObject obj, Runnable change, boolean changesProperties)
  {
    if (obj == null)
    {
      // Without an object there is nothing to lock; the change still runs.
      change.run();
      return;
    }
    // The lock is the object itself, so code synchronizing on the same object waits for the
    // change.
    synchronized (obj)
    {
      change.run();
    }
  }

  /**
   * @param obj an object
   * @return an independent copy of the object, with the same IDs and parent
   */
  @SuppressWarnings("unchecked")
  public static <T extends DBObject> T makeClonedCopy(T obj)
  {
    return (obj == null) ? null : (T) obj.copyTo(null);
  }

  // ------------------------------------------------------------------ helpers

  private static DBObject resolveQuietly(DBObjectID id)
  {
    try
    {
      return id.resolveID();
    }
    catch (DBException e)
    {
      // A failed lookup is logged at FINE and treated as not found.
      DBLog.getLogger(DBUtil.class).log(Level.FINE, "Cannot resolve " + id, e);
      return null;
    }
  }

  private static Collection<?> asCollection(Object value)
  {
    if (value == null)
    {
      // Null gives an empty list and any other single value a one-element list.
      return new ArrayList<Object>();
    }
    if (value instanceof Collection)
    {
      return (Collection<?>) value;
    }
    if (value.getClass().isArray())
    {
      List<Object> list = new ArrayList<Object>();
      for (int i = 0; i < Array.getLength(value); i++)
      {
        // Array.get boxes the elements of primitive arrays.
        list.add(Array.get(value, i));
      }
      return list;
    }
    return Arrays.asList(value);
  }
}
