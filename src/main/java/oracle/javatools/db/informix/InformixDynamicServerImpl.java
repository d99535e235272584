package oracle.javatools.db.informix;

import java.sql.Connection;
import java.util.Collection;

public class InformixDynamicServerImpl extends InformixDatabaseImpl implements InformixDynamicServer
{
   /**
    * Constructs a new Informix database
    * 
    * @param name The database name
    * @param user The user
    * @param connection The connection
    */
   protected InformixDynamicServerImpl(String name, String user, Connection connection)
   {
      super(name, user, connection);
   }

   /**
    * Only builders named in the requested collection are registered; other names are ignored.
    */
   protected void registerBuilders(Collection<String> builders, String schema)
   {
      if (builders.contains("TABLE"))
         this.registerBuilder("TABLE", new InformixTableBuilder(this, schema));
      if (builders.contains("VIEW"))
         this.registerBuilder("VIEW", new InformixViewBuilder(this, schema));
      if (builders.contains("SYNONYM"))
         this.registerBuilder("SYNONYM", new InformixSynonymBuilder(this, schema));
   }
}
