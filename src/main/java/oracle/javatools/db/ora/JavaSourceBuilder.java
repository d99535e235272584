package oracle.javatools.db.ora;

import oracle.javatools.db.JavaSource;

/**
 * Class to instantiate a new JavaSource
 */
final class JavaSourceBuilder extends OracleSourceBuilder<JavaSource> {
      
   JavaSourceBuilder(BaseOracleDatabase db) {
      super(db,"JAVA SOURCE");
   }
   
   /**
     * The Java Classes use a different query...
     * 
     * @return the query reading the Java source text
     */   
   @Override
   protected String getQuery() {
      // The outer join to JAVASNM maps dictionary short names to long names. NVL falls back to
      // NAME when no mapping exists, so both short and long Java names match. ORDER BY LINE
      // rebuilds the text in source order.
      return "SELECT /*OracleDictionaryQueries.ALL_JAVA_SOURCE_QUERY*/\n"+
      "       TEXT FROM SYS.ALL_SOURCE, JAVASNM WHERE TYPE = ? AND OWNER = ? AND NAME = SHORT(+) AND NVL(LONGNAME,NAME) = ? ORDER BY LINE";
   }
   
}
