package oracle.javatools.db.informix;

import oracle.javatools.db.jdbc.JdbcSynonymBuilder;

/**
 * Builder for Synonyms; we have to match the owner of the subject
 */
public class InformixSynonymBuilder extends JdbcSynonymBuilder
{

   public InformixSynonymBuilder(InformixDatabaseImpl database, String schema)
   {
      super(database, schema, true);

   }

   /**
    * Adjust the query so that when we match the owner we also match that of the subject, i.e. the
    * table for which this is a synonym
    */

   protected String getDictionaryQuery()
   {
      // Joins the synonym row in systables to its base table row through syssyntable. The
      // parameters are the synonym's owner and name, in that order, and the result is the base
      // table name and owner.
      return "SELECT base.tabname, base.owner" + " FROM systables base, systables syn, syssyntable st"
            + " WHERE st.tabid = syn.tabid AND st.tabid = syn.tabid AND base.tabid = st.btabid"
            + " AND syn.owner = ?  AND syn.tabname = ?";
   }

}
