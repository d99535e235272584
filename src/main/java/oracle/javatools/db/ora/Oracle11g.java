/*
 * Describes 11g databases; it adds nothing to 10g Release 2 and only passes its constructor
 * arguments on.
 */
package oracle.javatools.db.ora;

import java.sql.Connection;

/**
 * determines capabilities of 11g version
 */
public class Oracle11g extends Oracle10gR2
{
  Oracle11g(String name, String connectionName, Connection connection,
    int version)
  {
    super(name, connectionName, connection, version);
  }
}
