package oracle.javatools.db.plsql;

import java.util.Collections;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A part of the parse model of a PL/SQL source: a block, statement, declaration, reference or
 * comment, or the source object itself. It knows where it lies in the source, by the offsets of
 * its first and last characters.
 * <p>
 * The properties read from the source (the child fragments and what the text declares) are
 * derived properties: the object's derived property builder builds them from the "source" when
 * they are first read.
 */
public abstract class DBObjectPlSqlFragment extends AbstractChildDBObject
{
  /**
   * Both offsets are inclusive, and null when not known.
   */
  private Integer m_startOffset;

  private Integer m_endOffset;

  protected DBObjectPlSqlFragment()
  {
  }

  /**
   * @return the offset in the source of the first character, or null if not known
   */
  public Integer getStartOffset()
  {
    checkBuilt("startOffset");
    return m_startOffset;
  }

  public void setStartOffset(Integer startOffset)
  {
    m_startOffset = startOffset;
  }

  /**
   * @return the offset in the source of the last character (inclusive), or null if not known
   */
  public Integer getEndOffset()
  {
    checkBuilt("endOffset");
    return m_endOffset;
  }

  public void setEndOffset(Integer endOffset)
  {
    m_endOffset = endOffset;
  }

  /**
   * @return the source object this fragment is part of, or null
   */
  private PlSqlSourceObject getSourceObject()
  {
    DBObject obj = this;
    // The walk can stop at this object itself when it is a source object.
    while (obj != null && !(obj instanceof PlSqlSourceObject))
    {
      obj = obj.getParent();
    }
    return (PlSqlSourceObject) obj;
  }

  /**
   * Gives the text of this fragment: the part of its source object's source between its
   * offsets.
   *
   * @return the text, or null if the source or the offsets are not known
   */
  @Transient
  public String getSource()
  {
    PlSqlSourceObject root = getSourceObject();
    String source = root == null ? null : root.getSource();
    Integer start = getStartOffset();
    Integer end = getEndOffset();
    // Offsets outside the source give null rather than an exception. With source "BEGIN NULL;
    // END;", start 6 and end 10 give "NULL;".
    if (source == null || start == null || end == null || start < 0 || end < start || end >= source.length())
    {
      return null;
    }
    return source.substring(start, end + 1);
  }

  /**
   * Has the derived property builder of a source object whose source was set clear what it built
   * from the old source, so the derived properties are read from the new one. An object without a
   * builder is given one of its own by the provider of its ID: that builds from its source.
   */
  void sourceChanged(String oldSource, String newSource)
  {
    DerivedPropertyBuilder builder = getDerivedPropertyBuilder();
    DBObjectProvider provider = getID() instanceof BaseObjectID ? ((BaseObjectID) getID()).getProvider() : null;
    // Nothing was built from the old source without a builder, so one is only ensured. An
    // unchanged source clears nothing.
    if (builder == null && provider != null && provider.getObjectFactory() != null)
    {
      provider.getObjectFactory().ensureDerivedPropertyBuilder(this, false);
    }
    else if (builder != null && !ModelUtil.areEqual(oldSource, newSource))
    {
      DBObjectChange change = new DBObjectChange(this);
      change.addPropertyChange("source", oldSource, newSource);
      builder.clearDerivedProperties(this, change);
    }
  }

  /**
   * Sets a property of a source object, or of a fragment directly in it such as a parameter, that
   * its source may be written from. Unless a build sets it, this fragment is built first, so the
   * value set is not read over from the old source, and the change is then handed to the source
   * object's derived property builder as a DBObjectChange, so that the source follows it.
   */
  void setSourceProperty(String property, Runnable set)
  {
    DBObjectPlSqlFragment root = (DBObjectPlSqlFragment) getSourceObject();
    DerivedPropertyBuilder builder = (root == null) ? null : root.getDerivedPropertyBuilder();
    // A plain set is used when there is no builder, when this is neither the source object nor
    // directly in it, or during a build. A build's own sets must not be fed back to the builder.
    if (builder == null || (root != this && root != getParent()) || isBuilding() || root.isBuilding())
    {
      set.run();
      return;
    }
    // all its derived properties: the build of one (a function's parameters) may set another
    DerivedPropertyBuilder<?> own = getDerivedPropertyBuilder();
    // Without this step, a later first read would build the property from the old source over the
    // value set.
    for (String p : (own == null) ? Collections.<String>emptySet() : own.getBuiltProperties())
    {
      getProperty(p);
    }
    DBObjectChange change = new DBObjectChange(this);
    // The old value is read after the build, so the change carries the built value and not an
    // unbuilt one.
    Object old = getProperty(property);
    set.run();
    change.addPropertyChange(property, old, getProperty(property));
    // The builder clears for the source object, so a child's change is handed over as an update of
    // an object it owns.
    if (root != this)
    {
      DBObjectChange owner = new DBObjectChange(root);
      owner.addOwnedObjectUpdated(change);
      change = owner;
    }
    builder.clearDerivedProperties(root, change);
  }

  /**
   * Finds what is at an offset of the source among this fragment and the fragments it owns: the
   * innermost reference covering the offset, or else the innermost fragment covering it. The
   * fragments on the way to the offset have their derived properties built.
   *
   * @param offset a character offset in the source
   * @return the fragment, or null if none covers the offset
   */
  public DBObjectPlSqlFragment getReferenceAtOffset(Integer offset)
  {
    DBObjectPlSqlFragment[] found = new DBObjectPlSqlFragment[2];
    if (offset != null)
    {
      findAtOffset(this, offset, found);
    }
    // A covering reference wins even over a smaller fragment that is not a reference.
    return found[0] != null ? found[0] : found[1];
  }

  /**
   * Looks through a fragment and the owned fragments that may cover the offset for the innermost
   * reference (found[0]) and the innermost fragment (found[1]) covering it.
   */
  private static void findAtOffset(DBObjectPlSqlFragment frag, int offset, DBObjectPlSqlFragment[] found)
  {
    Integer start = frag.getStartOffset();
    Integer end = frag.getEndOffset();
    if (start != null && end != null)
    {
      // A fragment with unknown offsets is not matched itself, but its owned fragments are still
      // searched.
      if (offset < start || offset > end)
      {
        return;
      }
      int slot = frag instanceof PlSqlReference ? 0 : 1;
      // Owned fragments are visited after their owner, and with <= an equally long one replaces
      // it. Parent 0..20 and child 5..9 at offset 7 give the child.
      if (found[slot] == null || end - start <= found[slot].getEndOffset() - found[slot].getStartOffset())
      {
        found[slot] = frag;
      }
    }
    // Building these first makes the derived children appear in getOwnedObjects.
    if (frag instanceof PlSqlCodeFragment)
    {
      // build the fragment's children and references before looking at them
      ((PlSqlCodeFragment) frag).getPropertyReferences();
      ((PlSqlCodeFragment) frag).getReferences();
    }
    if (frag instanceof PlSqlSubProgram)
    {
      ((PlSqlSubProgram) frag).getParameters();
    }
    for (DBObject owned : frag.getOwnedObjects())
    {
      if (owned instanceof DBObjectPlSqlFragment)
      {
        findAtOffset((DBObjectPlSqlFragment) owned, offset, found);
      }
    }
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    DBObjectPlSqlFragment copy = (DBObjectPlSqlFragment) target;
    // The fields are copied directly, so copying does not go through the getters' checkBuilt.
    copy.m_startOffset = m_startOffset;
    copy.m_endOffset = m_endOffset;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    DBObjectPlSqlFragment o = (DBObjectPlSqlFragment) other;
    return super.equalsImpl(other) && ModelUtil.areEqual(m_startOffset, o.m_startOffset) &&
      ModelUtil.areEqual(m_endOffset, o.m_endOffset);
  }
}
