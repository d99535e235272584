/*
 * Extends the 9i Release 2 capabilities with builders for recycle-bin entries and tablespaces,
 * registered after the inherited builders. After the inherited delete handling, it reports the
 * source object of each deleted recycled object as added again.
 */
package oracle.javatools.db.ora;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;

/**
 * creates features and determines capabilities of database objects
 */
public class Oracle10g extends Oracle9iR2
{
  Oracle10g(String name, String connectionName, Connection connection,
    int version)
  {
    super(name, connectionName, connection, version);
  }

  /**
   * register features supported by 10g
   */
  @Override
  protected void registerBuilders()
  {
    super.registerBuilders();
    registerBuilder("RECYCLEBIN", new RecycledObjectBuilder(this));
    registerBuilder("TABLESPACE", new OracleTablespaceBuilder(this));
  }

  @Override
  protected void finishDelete(SystemObject[] objects)
  {
    super.finishDelete(objects);

    // Originals are gathered and reported in one event after the loop. A lookup that fails is
    // logged and skipped, so one bad entry does not stop the rest, and nothing is fired when no
    // original is found.
    Collection<SystemObject> adddable=new ArrayList<SystemObject>();
    for(SystemObject object:objects)
    {
      if(object instanceof RecycledObject)
      {
        // the original object is reported as added again
        try
        {
          SchemaObject original=getObject(
            ((RecycledObject)object).getOriginalType(),
            ((RecycledObject)object).getSchema(),
            ((RecycledObject)object).getOriginalName());

          if(original!=null)
          {
            adddable.add(original);
          }
        }
        catch(DBException e)
        {
          getLogger().warning(e.getMessage());
        }
      }
    }

    if(adddable.size()>0)
    {
      fireObjectsAdded(adddable);
    }
  }
}
