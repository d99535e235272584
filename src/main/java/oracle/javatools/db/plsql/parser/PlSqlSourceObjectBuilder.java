package oracle.javatools.db.plsql.parser;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.plsql.DBObjectPlSqlFragment;
import oracle.javatools.db.plsql.Function;
import oracle.javatools.db.plsql.PlSqlBlock;
import oracle.javatools.db.plsql.PlSqlComment;
import oracle.javatools.db.plsql.PlSqlParameter;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.Procedure;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.token.Token;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;

/**
 * Builder for PL/SQL source objects
 *
 */
public class PlSqlSourceObjectBuilder<T extends PlSqlBlock> extends AbstractPlSqlBuilder<T>
{
  /**
   * The parser for this object's source parser.
   */
  private PlSqlParser m_parser;

  /**
   * Indicator when source rebuilds are deferred until commit
   */
  final private Holder<Boolean> m_deferredHolder = new Holder<Boolean>(Boolean.FALSE);

  /**
   * While rebuilds are deferred, which object probably needs its source rebuilt on commit
   */
  private PlSqlSourceObject m_deferredPSO;

  /**
   * Constructor
   * @param p Provider
   * @param property property
   */
  public PlSqlSourceObjectBuilder(AbstractDBObjectProvider p, String property)
  { super(p, property);
  }


  /**
   * Return the parser for this source object, creating it if necessary.
   *
   * @param obj object
   * @return Parser
   * @throws CancelledException On canceled
   */
  @Override
  public PlSqlParser getParser(final T obj) throws CancelledException
  {
    // The cached parser is checked again inside the compound change, since another call may have
    // created it meanwhile.
    checkInterruptOrCancel(obj);

    final Holder<PlSqlParser> retval = new Holder<PlSqlParser>( m_parser );
    if (retval.get() == null)
    {
      final SchemaObject top = DBUtil.getSchemaObject(obj);
      if (top instanceof PlSqlSourceObject) {
        DBUtil.invokeCompoundChange(top, new Runnable() {
          @Override
          public void run() {
            retval.set(m_parser);
            if (retval.get() == null) {
              DBObjectProvider provider = getProvider();
              PlSqlParserFactory factory = provider.getDescriptor().getPlSqlParserFactory(provider);
              retval.set(factory.createParser((PlSqlSourceObject)top));
              m_parser = retval.get();
            }
          }
        }, false);
      }
    }
    // Null when no parser is cached and the top schema object is not a PlSqlSourceObject.
    return retval.get(); 
  }

  /** 
   * Indicate that source rebuild is deferred until commit/action time.
   * 
   * @see #actionRebuildSource() 
   */
  public void deferRebuildSource() {
    synchronized(m_deferredHolder) {
      m_deferredHolder.set(true);
    }
  }
  
  /**
   * Perform a rebuildSource if deferral is in effect, but stop deferring.
   *  
   */
  public void actionRebuildSource() throws CancelledException {
    // State is reset before rebuilding, so deferral ends even if the rebuild throws. The rebuild
    // runs only if a change was recorded while deferred and the object still has source.
    synchronized(m_deferredHolder) {
      boolean isDeferred = m_deferredHolder.get();
      PlSqlSourceObject pso = m_deferredPSO;
      m_deferredPSO = null;
      m_deferredHolder.set(false);
      if (isDeferred && pso != null && pso.getSource() != null) {
        PlSqlUtil.rebuildSource(getProvider(), pso);
      }
    }
  }



  /**
   * Check whether derived properties must be cleared. This is also required
   * when the name or schema changes. A changed source drops the cached parser.
   *
   * @param obj changed object
   * @param change changes
   * @param keysAffectingClear dependencies that must have derived properties cleared
   * @return true if derived properties must be cleared
   */
  @Override
  public boolean isClearDerivedPropertiesRequired(T obj, DBObjectChange change,
    Collection<String> keysAffectingClear)
  {
    boolean result = super.isClearDerivedPropertiesRequired(obj, change, keysAffectingClear);
    // A rename or schema move also invalidates derived properties.
    if (!result)
      result = (change.getPropertyChange("name") != null || change.getPropertyChange("schema") != null) ? true : false;
    // The parser is dropped on any source change, even when nothing else needs clearing.
    if (change.getPropertyChange("source") != null)
      m_parser = null;
    
    return result;
  }

  /**
   * Clear derived properties and possibly (if setting) attempt to rename
   * references on the object. If updating source, clear the parser!
   *
   * @param obj The updated object
   * @param change The changes that were made
   * @return Changed properties to update change
   */
  @SuppressWarnings("unchecked")
  @Override
  public Collection<String> clearDerivedProperties(T obj, DBObjectChange change)
  {
    // Uses the same lock as defer and action, so the deferral flag and m_deferredPSO are read and
    // changed together.
    synchronized(m_deferredHolder) {
      boolean deferral = m_deferredHolder.get();
      
      if(!(obj instanceof PlSqlSourceObject)) {
        throw new IllegalArgumentException("obj is expected to be a PlSqlSourceObject");
      }
      
      PlSqlSourceObject pso = (PlSqlSourceObject)obj;
      
  
      Collection<String> chgs;
      boolean clearDerived = false;
      boolean rebuild = false;
      try {
        Collection<String> changes = change.getAllChangedProperties();
        // A direct source change cannot be combined with deferral. Derived properties are cleared
        // unless the same change already sets one of the source-derived properties.
        if (changes.contains("source")) {
          if(deferral)
            throw new IllegalStateException("Cannot set the source while source building is deferred");
          
          clearDerived = true;
          for(String sourceProp : getDerivedProperties("source")) {
            if (changes.contains(sourceProp)) {
                clearDerived = false;
                break;
            }
          }
        }
        else if (m_deferredPSO != null) {
          // Already know we'll be doing a rebuild.  No sense rename tracking.
        }
        else {
          // Rebuild the source if necessary; name changes are refactored in the source instead.
          Map<DBObject, DBObjectChange> fullSet = new IdentityHashMap<DBObject, DBObjectChange>();
          // Only leaf changes are examined; an object with updated owned objects contributes only
          // its children's changes.
          getFlattenedMap(change, fullSet);
          entryLoop:for (Map.Entry<DBObject, DBObjectChange> entry : fullSet.entrySet()) {
            final DBObject obj2 = entry.getKey();
            final DBObjectChange chg2 = entry.getValue();
            for (String prop : chg2.getAllChangedProperties()) {
              PropertyChangeEvent pce = chg2.getPropertyChange(prop);
              if (pce != null) {
                Object oldValue = pce.getOldValue();
                Object newValue = pce.getNewValue();
                if ("name".equals(prop)) {
                  // A name change counts as a rename only when there was an old name; it is
                  // refactored into the source rather than rebuilding it.
                  if (oldValue != null) {
                    if (deferral) {
                      // defer the refactor
                      m_deferredPSO = pso;
                      // One deferred marker is enough, so the remaining changes are not scanned.
                      break entryLoop;
                    } else {
                      // Really, do the refactor.
                      boolean bUpdated = PlSqlUtil.updateSourceForRefactor(pso, getProvider(), obj2, prop, oldValue, newValue);
                      if (bUpdated) {
                        clearDerived = true;
                      }
                    }
                  }
                }
                else if (rebuildSourceSupported(pso, obj2, prop, oldValue, newValue)) {
                  if (deferral) {
                    // defer the rebuild
                    m_deferredPSO = pso;
                    break entryLoop;
                  } else {
                    // Really, do the rebuild.
                    rebuild = true;
                  }
                }
              }
            }
          }
        }
        // Rebuilds at most once, after all changes have been scanned.
        if (rebuild) {
          PlSqlUtil.rebuildSource(getProvider(), pso);
          // Regardless of whether we need to clear derived properties for the rename, have to
          // clear the parser
          clearDerived = true;
        }
      }
      catch (CancelledException e) {
        // A cancellation is only logged; any clearing already decided still happens.
        DBLog.getLogger(this).warning(e.getMessage());
      }
      if (clearDerived) {
        chgs = super.clearDerivedProperties(obj, "source", change);
        m_parser = null;
      }
      else
        chgs = Collections.emptyList();
      
      return chgs ;
    }
  }

  /**
   * Collects the deepest changes, keyed by object identity, into rv.
   */
  private void getFlattenedMap(DBObjectChange change, Map<DBObject, DBObjectChange> rv) {
    Map<DBObjectID, DBObjectChange> ownedChanges = change.getOwnedObjectsUpdated();
    if (ownedChanges != null && !ownedChanges.isEmpty()) {
      for (DBObjectChange ownedChange : ownedChanges.values()) {
        getFlattenedMap(ownedChange, rv);
      }
    }
    else {
      rv.put(change.getDBObject(), change);
    }
  }

  /**
   * Check if a source rebuild is supported for a specific object.
   * @param pso owner source object, may be dependent object or the source object
   * @param obj the specific object being updated
   * @param propertyName the property being updated
   * @param oldValue the old value
   * @param newValue the new value
   * @return true if source object has source, objects are different, and a rebuild is supported for the changed property on the specific object
   */
  private boolean rebuildSourceSupported(PlSqlSourceObject pso, DBObject obj, String propertyName, Object oldValue, Object newValue) {
    boolean rv = false;
    if (pso != null && ModelUtil.hasLength(pso.getSource()) && ModelUtil.areDifferent(oldValue, newValue)) {
      // Identity check: the property changed on the source object itself.
      if (pso == obj) {
        if (pso instanceof Procedure && "parameters".equals(propertyName)) {
          rv = true;
        }
        else if(pso instanceof Function && "returnTypeReference".equals(propertyName)) {
          rv = true;
        }
        else if (pso instanceof Trigger && (
            "baseObjectID".equals(propertyName) ||
            "columnIDs".equals(propertyName) ||
            "events".equals(propertyName) ||
            "referencingNewAs".equals(propertyName) ||
            "referencingOldAs".equals(propertyName) ||
            "statementLevel".equals(propertyName) ||
            "timing".equals(propertyName) ||
            "whenClause".equals(propertyName) )) {
          rv = true;
        }
      }
      else if (obj instanceof PlSqlParameter && obj.getParent() == pso) {
        if ("dataTypeReference".equals(propertyName) || 
              "defaultValue".equals(propertyName) ||
              "mode".equals(propertyName) ||
              "noCopy".equals(propertyName)) {
          rv = true;
        }
      }
    }
    return rv;
  }
  

  /**
   * Check whether the build was interrupted or cancelled
   *
   * @param obj The object to check
   * @throws CancelledException On canceled
   */
  @Override
  protected void checkInterruptOrCancel(T obj) throws CancelledException
  { 
    super.checkInterruptOrCancel(obj);
  }
  
  /**
   * Create PL/SQL decl and object properties
   *
   * @param obj Object to process
   * @return true
   * @throws DBException On error
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value = "source", derived = true, depends = "startOffset")
  public boolean buildSourceObjectProperties(final T obj) throws DBException
  {
    
    if(!(obj instanceof PlSqlSourceObject)) {
      throw new IllegalArgumentException("obj is expected to be a PlSqlSourceObject");
    }
    
    final PlSqlSourceObject pso = (PlSqlSourceObject)obj;
    
    final PlSqlParser parser = getParser( obj );
    if ( ModelUtil.hasLength(pso.getSource()) )
    {
      
      // Clear possible redundant references
      String[] props = getBuiltProperties("propertyReferences");
      for (String prop : props) {
        pso.setProperty(prop, null);
      }
      // and the fragments built from an earlier source, so a changed source is not added to them
      obj.setPropertyReferences(null);
      obj.setBlocks(null);
      obj.setDatatypes(null);
      obj.setSubPrograms(null);
      obj.setVariables(null);
      obj.setStatements(null);
      
      // Assumes every PlSqlSourceObject built here is also a DBObjectPlSqlFragment.
      final DBObjectPlSqlFragment dbPlsFrag = (DBObjectPlSqlFragment) pso;
      final PlSqlUtil.TypeAndNameInfo info = PlSqlUtil.getTypeAndNameFromSource(pso, getProvider().getDescriptor());

      String theName = info.getName();

      // Create property references needed for refactoring
      if ( ModelUtil.hasLength(theName) )
      {
        addNameProperties(obj, parser, info);
      }
      // Wrapped source gets only its name references, with no object properties or children.
      if (!parser.isWrapped())
      { 
          buildObjectProperties(obj,parser);
          // Add the parse tree nodes as child objects
          addChildren(parser.getParseNode(dbPlsFrag), obj, parser);
      }
    }
    return true;
  }

  /**
   * Also calculate the start and end offsets
   *
   * @param obj Object to process
   * @return true
   * @throws DBException On error
   */
  @AbstractDBObjectBuilder.PropertyBuilder( {"startOffset", "endOffset"})
  public boolean buildOffsets(T obj) throws DBException
  {
    String source = obj==null? null : obj.getSource();
    // start is zero - comments handled higher
    obj.setStartOffset( 0 );
    if ( ModelUtil.hasLength( source ) )
    {
      // The end is the last code token, so trailing comments and whitespace are excluded. For
      // example, in "end;  -- x" it is the end of ";".
      PlSqlToken end = getParser(obj).getTokenAtOffset( source.length() - 1 );
      end = end.isCode() ? end : end.getPrevCodeToken();
      obj.setEndOffset( end.getEnd() );
    }
    return true;
  }

  /**
   * Calculate comment blocks<p>
   *
   * The offsets of the comments are taken from the whole source.
   *
   * @param obj Object to process
   * @return true
   * @throws DBException On error
   */
  @AbstractDBObjectBuilder.PropertyBuilder("comments")
  public boolean buildComments(T obj) throws DBException
  {
    String source = obj==null? null : obj.getSource();
    if ( ModelUtil.hasLength( source ) )
    {
      obj.setComments(null);
      final PlSqlParser parser = getParser(obj);
      final char[] sourceChars = source.toCharArray();
      final int len = sourceChars.length;
      for ( int i = 0; i < len - 1; i++ )
      {
        final char c = sourceChars[i];
        final char d = sourceChars[i+1];
        // Text that only looks like a comment start, such as one inside a literal, is skipped
        // unless the parser's token there is a comment.
        if ( (c == '-' && d == '-') || (c == '/' && d == '*') )
        {
          // Found start of comment, now make sure the parser
          // thinks there is a token, and if so, find it,
          // the extent will be as long as the parser is willing to go
          final PlSqlToken t = parser.getTokenAtOffset( i );
          if ( t != null && t.isComment() )
          {
            PlSqlToken lastToken = t;
            final int commentStart = t.getStart();
            int commentEnd;
            // If single line, make sure the next token isn't a
            // single line on the same line
            if ( t.getType() == Token.Type.SINGLE_LINE_COMMENT )
            {
              Token nextToken = t.getNextToken();
              while ( nextToken.getType() == Token.Type.WHITESPACE
                      || nextToken.getType() == Token.Type.SINGLE_LINE_COMMENT )
                nextToken = nextToken.getNextToken();
              lastToken = (PlSqlToken)nextToken;
              while ( lastToken.getType() != Token.Type.SINGLE_LINE_COMMENT )
                lastToken = lastToken.getPrevToken();
              commentEnd = lastToken.getEnd();
            }
            else
            {
              commentEnd = t.getEnd();
            }
            // Consume comment including whitespace
            final PlSqlComment c1 = createFragment(PlSqlComment.class);
            c1.setText( t.getSource( false, lastToken ) );
            obj.addComment( c1 );
            // The key uses the start offset, which is unique per comment.
            setCommon( parser,c1, commentStart, commentEnd, "comments." + commentStart, null );
            // Continues scanning after the consumed comment.
            i = commentEnd;
          }
        }
      }
    }
    return true;
  }

  /**
   * Add the name of the current object and properties referencing that name
   *
   * @param obj object whose name properties to add and build 
   * @param parser Parser
   * @param info Source information
   * @throws CancelledException on cancel
   */
  protected void addNameProperties(T obj, PlSqlParser parser, PlSqlUtil.TypeAndNameInfo info) throws CancelledException
  {
    // Add the name so referencing can be used properly.
    final String name = info.getName();
    
    if (ModelUtil.hasLength(name)) {
      // An existing name is kept; the source name is used only when there is none.
      String oldName = obj.getName();
      if (!ModelUtil.hasLength(oldName)) {
        obj.setName(name);
      }

      final List<String> path = Collections.singletonList( name );
      buildReference( parser, obj, path, info.getNameStart(), info
          .getNameEnd(), true );

      // Normally the next thing is the end keyword
      // but sometimes it is the name, and sometimes there is nothing
      // (incomplete syntax)
      PlSqlToken otkn = parser.getTokenAtOffset(obj.getEndOffset());
      if (otkn != null && !otkn.isCode())
        otkn = otkn.getPrevCodeToken();
      if (otkn != null && otkn.matches(";"))
        otkn = otkn.getPrevCodeToken();

      // Check for end.
      if (otkn != null && otkn.getPrevCodeToken().matches("end")) {
        String internalName = getProvider().getInternalName(otkn.getSource());
        if (internalName.equals(oldName) || internalName.equals(name)) {
          buildReference(parser, obj, path, otkn.getStart(), otkn.getEnd(), true);
        }
      }
    }
  }
  
  /**
   * Hook to allow build of object specific properties after parse
   *
   * @param obj The object
   * @param parser The parser for this object
   * @throws CancelledException On cancel
   */
  protected void buildObjectProperties(T obj, PlSqlParser parser) throws CancelledException{
  }

}
