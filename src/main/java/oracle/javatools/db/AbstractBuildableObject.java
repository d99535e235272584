package oracle.javatools.db;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.property.Transient;

/**
 * An object whose state can be filled in on demand: a provider can mark it for lazy
 * initialization (its {@link DBObjectBuilder} runs the first time {@link #checkInit()} is called),
 * and a
 * {@link DerivedPropertyBuilder} can build its derived properties (properties computed from
 * other properties, such as a parsed expression from its source text) when they are asked for.
 */
public abstract class AbstractBuildableObject extends AbstractDBObject
{
  private transient DBObjectBuilder m_builder;
  private transient boolean m_initializing;
  private transient DerivedPropertyBuilder m_derivedBuilder;
  /** Build keys of the derived properties built since they were last cleared. */
  private transient Set<String> m_builtProperties;
  /** Derived properties being built now, to stop a builder from recursing into itself. */
  private transient Set<String> m_building;

  protected AbstractBuildableObject()
  {
  }

  protected AbstractBuildableObject(String name)
  {
    super(name);
  }

  /**
   * Marks the object for lazy initialization: the builder fills in its state the first time it
   * is needed. Null marks the object as initialized.
   */
  @Transient
  public void setBuilder(DBObjectBuilder builder)
  {
    m_builder = builder;
  }

  /**
   * Returns the builder that will fill in this object's state, or null once it has run.
   */
  @Transient
  public DBObjectBuilder getBuilder()
  {
    return m_builder;
  }

  /**
   * True unless the object is marked for lazy initialization that has not run yet.
   */
  @Transient
  public boolean isInitialized()
  {
    return m_builder == null;
  }

  /**
   * Runs the pending lazy initialization, once. A failure is logged and the object stays as it
   * is.
   */
  @SuppressWarnings("unchecked")
  protected void checkInit()
  {
    DBObjectBuilder builder = m_builder;
    // The flag stops a call made while the builder runs (for example a getter the builder uses,
    // which calls checkInit again) from starting a second, nested build.
    if (builder != null && !m_initializing)
    {
      m_initializing = true;
      try
      {
        // Cleared before building, so the builder runs at most once. isInitialized is already true
        // during the build, and after a failure the object is not built again.
        m_builder = null;
        builder.buildObject(this);
      }
      catch (DBException e)
      {
        DBLog.getLogger(this).log(Level.WARNING, "Cannot initialize " + getName(), e);
      }
      finally
      {
        m_initializing = false;
      }
    }
  }

  /**
   * Returns the builder of this object's derived properties, or null.
   */
  @Transient
  public DerivedPropertyBuilder getDerivedPropertyBuilder()
  {
    return m_derivedBuilder;
  }

  /**
   * Sets the builder of this object's derived properties; every derived property then needs
   * building.
   */
  @Transient
  public void setDerivedPropertyBuilder(DerivedPropertyBuilder builder)
  {
    m_derivedBuilder = builder;
    // With a new builder the built keys are dropped, so every derived property is built again on
    // its next request.
    m_builtProperties = null;
  }

  /**
   * True if the property is built by this object's derived property builder and has not been
   * built since it was last cleared.
   */
  public boolean needsBuilding(String property)
  {
    if (m_derivedBuilder == null)
    {
      return false;
    }
    String key = m_derivedBuilder.getBuildKey(property);
    // A null build key means this builder does not build the property. A null built set means
    // nothing has been built yet.
    return key != null && (m_builtProperties == null || !m_builtProperties.contains(key));
  }

  /**
   * Builds the derived property now if it needs building. Getters of derived properties call
   * this before returning their value.
   */
  protected void checkBuilt(String property)
  {
    // Lazy initialization runs first, so the derived builder works from the object's full state.
    checkInit();
    if (needsBuilding(property))
    {
      String key = m_derivedBuilder.getBuildKey(property);
      if (m_building == null)
      {
        m_building = new HashSet<String>();
      }
      // add returns false when this key is already being built, so a getter reached from inside
      // buildProperty returns the current value instead of recursing.
      if (m_building.add(key))
      {
        try
        {
          // Only the returned keys are recorded, and one build may return several. A null or empty
          // result marks nothing, so the property is built again on its next request.
          markBuilt(m_derivedBuilder.buildProperty(this, property));
        }
        finally
        {
          // The key is removed even when the build throws. A key left in the set would make add
          // fail and block every later build of that property.
          m_building.remove(key);
        }
      }
    }
  }

  /**
   * True while a derived property of this object is being built.
   */
  protected boolean isBuilding()
  {
    return m_building != null && !m_building.isEmpty();
  }

  /**
   * Records builds as done, by their build keys (see {@link DerivedPropertyBuilder#getBuildKey}).
   */
  public void markBuilt(Collection<String> keys)
  {
    if (keys != null && !keys.isEmpty())
    {
      if (m_builtProperties == null)
      {
        m_builtProperties = new HashSet<String>();
      }
      m_builtProperties.addAll(keys);
    }
  }

  /**
   * Records builds as needing to be done again, by their build keys or property names.
   */
  public void markUnbuilt(Collection<String> keys)
  {
    if (m_builtProperties != null && keys != null)
    {
      for (String k : keys)
      {
        // Each entry is removed both as given and as mapped through getBuildKey, so callers may
        // pass property names or build keys.
        m_builtProperties.remove(k);
        if (m_derivedBuilder != null)
        {
          m_builtProperties.remove(m_derivedBuilder.getBuildKey(k));
        }
      }
    }
  }

  /**
   * Initializes this object before its state is copied. The copy takes the derived values as
   * they are, but not the derived property builder: a builder may keep state of its object (a
   * PL/SQL builder the parser of its source), so the copy of an object that has one is given a
   * builder of its own (DBObjectFactory.ensureDerivedPropertyBuilder), which builds them again
   * from the copy.
   */
  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    checkInit();
    super.copyToImpl(target, parent, policy);
    if (target instanceof AbstractBuildableObject)
    {
      AbstractBuildableObject t = (AbstractBuildableObject) target;
      // The builder is not carried over to the copy. The built set is copied rather than shared,
      // so marking one object leaves the other alone.
      t.m_derivedBuilder = null;
      t.m_builtProperties = (m_builtProperties == null) ? null : new HashSet<String>(m_builtProperties);
      if (m_derivedBuilder != null)
      {
        m_derivedBuilder.getProvider().getObjectFactory().ensureDerivedPropertyBuilder(t, false);
      }
    }
  }

  /**
   * Initializes both objects before their states are compared.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    checkInit();
    if (other instanceof AbstractBuildableObject)
    {
      ((AbstractBuildableObject) other).checkInit();
    }
    return super.equalsImpl(other);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    checkInit();
    super.getOwnedObjectsImpl(objects, types);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    checkInit();
    super.getReferenceIDsImpl(ids);
  }

  /**
   * Initializes the object, and builds the property first if the derived property builder
   * builds it by name.
   */
  @Override
  public Object getProperty(String name)
  {
    checkInit();
    // Only properties listed by getBuiltProperties trigger a build here; the others are read as
    // stored.
    if (m_derivedBuilder != null && m_derivedBuilder.getBuiltProperties().contains(name))
    {
      checkBuilt(name);
    }
    return super.getProperty(name);
  }

  @Override
  public void setProperty(String name, Object value)
  {
    checkInit();
    super.setProperty(name, value);
  }
}
