/*
 * Chooses the Informix database object and descriptor to build for a JDBC connection.
 * getInformixConnectionType reads the driver name and server major version from the connection
 * metadata and yields 100, 115 or -1; createDatabaseImpl turns that code into a database instance,
 * and getDatabaseDescriptorImpl maps a database class to its descriptor, checking the version 11
 * type first.
 */
package oracle.javatools.db.informix;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;

public class InformixDynamicServerFactory extends BaseDatabaseCreator
{

   protected Database createDatabaseImpl(String db, String user, Connection c)
   {
      Database impl;
      // Any code other than 100 or 115, including -1 for an unrecognised, absent or failing
      // connection, gives null.
      switch (this.getInformixConnectionType(c))
      {
      case (100):
         impl = new InformixDynamicServerImpl(db, user, c);
         break;
      case (115):
         impl = new InformixDynamicServer11Impl(db, user, c);
         break;
      default:
         impl = null;
      }
      return impl;
   }

   protected int getInformixConnectionType(Connection c)
   {
      // -1 is returned for a null connection, a driver whose name contains neither marker, or any
      // SQLException from the metadata calls. Example: an Informix driver on a server of major
      // version 10 gives 100, and on 12 gives 115.
      int type = -1;

      if (c != null)
      {
         try
         {
            DatabaseMetaData dm = c.getMetaData();
            String driver = dm.getDriverName();
            // Recognise the Informix drivers by their name
            if ((driver.indexOf("Informix") > -1) || (driver.indexOf("iclit09b") > -1))
            {
               // Servers with a major version below 11 map to 100, and all others map to 115.
               if (dm.getDatabaseMajorVersion() < 11)
               {
                  type = 100;
               }
               else
                  type = 115;
            }
         }

         catch (SQLException e)
         {
            type = -1;
         }
      }
      return type;
   }

   protected DatabaseDescriptor getDatabaseDescriptorImpl(Class databaseClass)
   {
      InformixDynamicServerDescriptor descriptor = null;

      if (InformixDynamicServer11.class.isAssignableFrom(databaseClass))
      {
         descriptor = new InformixDynamicServer11Descriptor(databaseClass);
      }
      else if (InformixDatabase.class.isAssignableFrom(databaseClass))
      {
         descriptor = new InformixDynamicServerDescriptor(databaseClass);
      }

      return descriptor;
   }

}
