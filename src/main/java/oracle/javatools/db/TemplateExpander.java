package oracle.javatools.db;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.db.refactoring.UpdateProcessor;

/**
 * Expands templates into new objects. A new object created from a template
 * (one whose "TemplateObject" property holds the template's ID, or, in a
 * {@link DummyDBObjectProvider}, one of a type that has a default template)
 * gets copies of the template's owned objects that it does not have itself
 * (for a table: columns, constraints and indexes, matched by name), added
 * after its own. The copies refer to each other as the template's objects
 * did. Then every registered {@link Initialiser} sees the template and the
 * new object, and the new object's "TemplateObject" property is set to the
 * template's ID.
 */
public class TemplateExpander extends UpdateProcessor {
  /** The name of the property holding the ID of the template a new object was created from. */
  public static final String TEMPLATE_OBJECT = "TemplateObject";

  /** The registered initialisers. */
  private static final List<Initialiser> s_initialisers = new CopyOnWriteArrayList<Initialiser>();

  /**
   * Takes part in the expansion of a template into a new object.
   */
  public interface Initialiser {
    /**
     * Initialises a new object created from a template, after the template's
     * owned objects were copied into it.
     * @param sourceObject the template
     * @param newObject the new object
     */
    void initialiseObject(DBObject sourceObject, DBObject newObject);
  }

  /**
   * Registers an initialiser that sees every template expansion.
   * @param init the initialiser
   */
  public static void registerInitialiser(Initialiser init) {
    // There is no removal, so an initialiser stays for the life of the class; the copy-on-write
    // list lets expansions iterate while others register.
    s_initialisers.add(init);
  }

  @Override
  public void processUpdate(DBObjectTransaction transaction, Difference item) throws DBException {
    // Only creations are expanded: a difference with an original object changes an existing one.
    if (item.getOriginalObject() != null) {
      return;
    }
    SystemObject obj = transaction.getDiffUpdatedObject(item);
    if (obj == null) {
      return;
    }
    DBObject template = findTemplate(transaction.getProvider(), obj);
    // Skip an object that is its own template, or one whose template is of another type, whose
    // owned objects would not fit it.
    if (template == null || template == obj || !obj.getType().equals(template.getType())) {
      return;
    }
    // Owned objects are copied first, so initialisers see the new object with the template's
    // children in place.
    copyOwnedObjects(transaction.getProvider(), template, obj);
    for (Initialiser init : s_initialisers) {
      init.initialiseObject(template, obj);
    }
    // Set last, after findTemplate read what the creator gave; a template without an ID is
    // recorded through a ReferenceID made from it.
    obj.setProperty(TEMPLATE_OBJECT, (template.getID() != null) ? template.getID() : new ReferenceID(template));
  }

  /**
   * Finds the template of a new object: the object its "TemplateObject"
   * property identifies, else the default template of its type that an
   * offline provider holds.
   */
  private static DBObject findTemplate(AbstractDBObjectProvider pro, SystemObject obj) throws DBException {
    // An ID given by the creator wins over the provider's default template.
    Object id = obj.getProperty(TEMPLATE_OBJECT);
    if (id instanceof DBObjectID) {
      return ((DBObjectID) id).resolveID();
    }
    if (pro instanceof DummyDBObjectProvider) {
      return ((DummyDBObjectProvider) pro).getDefaultTemplateForType(obj.getType());
    }
    return null;
  }

  /**
   * Adds to the new object copies of the template's owned objects, in every
   * owned-object array property, that it has none of by type and name.
   */
  private static void copyOwnedObjects(AbstractDBObjectProvider pro, DBObject template, DBObject obj) {
    Map<DBObjectID, DBObjectID> idMap = new HashMap<DBObjectID, DBObjectID>();
    List<DBObject> copies = new ArrayList<DBObject>();
    Map<String, PropertyInfo> infos =
      PropertyHelper.getPropertyInfos(template.getClass(), pro.getClass(), (String) null);
    for (PropertyInfo info : infos.values()) {
      // Only stored, writable arrays of owned objects that the new object's class also has can be
      // merged.
      if (!info.isArray() || !info.isChild() || !info.isReadable() || !info.isWritable() ||
          info.isTransient() || info.isDerived() || !info.getObjectClass().isInstance(obj)) {
        continue;
      }
      Object[] tmpl = (Object[]) info.getPropertyValue(template);
      // Nothing to copy, so the new object's property is left untouched.
      if (tmpl == null || tmpl.length == 0) {
        continue;
      }
      Object[] mine = (Object[]) info.getPropertyValue(obj);
      List<Object> values = new ArrayList<Object>();
      if (mine != null) {
        for (Object o : mine) {
          values.add(o);
        }
      }
      boolean added = false;
      for (Object t : tmpl) {
        DBObject child = (DBObject) t;
        // Matched by type and name, so a child the new object already has wins; an unnamed
        // template child is always copied.
        if (child == null || hasChild(values, child)) {
          continue;
        }
        // The copy gets a temporary ID and the new object as parent; its IDs are mapped so
        // references can be redirected below.
        DBObject copy = child.copyTo(null, obj, IDPolicy.TEMPORARY_ID);
        collectIDs(child, copy, idMap);
        copies.add(copy);
        // Added to values as well, so a later template child of the same type and name is not
        // copied twice.
        values.add(copy);
        added = true;
      }
      // The property is written back only when something was added.
      if (added) {
        // Built with the element class, because the setter takes an array such as Index[], not
        // Object[].
        Object arr = Array.newInstance(info.getElementClass(), values.size());
        for (int i = 0; i < values.size(); i++) {
          Array.set(arr, i, values.get(i));
        }
        info.setPropertyValue(obj, arr);
      }
    }
    // the copies refer to each other (a key to its columns) as the template's objects did
    if (!idMap.isEmpty()) {
      // Runs after every property is copied, so a key copied before its columns still finds their
      // new IDs.
      for (DBObject copy : copies) {
        replaceReferences(copy, idMap);
      }
    }
  }

  private static boolean hasChild(List<Object> values, DBObject child) {
    for (Object o : values) {
      DBObject d = (DBObject) o;
      if (d != null && d.getType().equals(child.getType()) && child.getName() != null &&
          child.getName().equals(d.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Maps the IDs of a template object and what it owns to those of its copy.
   */
  private static void collectIDs(DBObject src, DBObject copy, Map<DBObjectID, DBObjectID> idMap) {
    // An object without an ID cannot be mapped; references to it stay as they are.
    if (src.getID() != null && copy.getID() != null) {
      idMap.put(src.getID(), copy.getID());
    }
    DBObject[] srcKids = src.getOwnedObjects();
    DBObject[] copyKids = copy.getOwnedObjects();
    // Owned objects are paired by position; extras on either side are left unmapped.
    for (int i = 0; i < srcKids.length && i < copyKids.length; i++) {
      collectIDs(srcKids[i], copyKids[i], idMap);
    }
  }

  private static void replaceReferences(DBObject obj, Map<DBObjectID, DBObjectID> idMap) {
    // Each owned object keeps its own references, so the whole copied tree is walked.
    obj.replaceReferenceIDs(idMap);
    for (DBObject kid : obj.getOwnedObjects()) {
      replaceReferences(kid, idMap);
    }
  }
}
