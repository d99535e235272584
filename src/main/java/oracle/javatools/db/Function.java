package oracle.javatools.db;

/**
 * A class representing a database generic/PL-SQL function.
 */
@Deprecated
public class Function extends PlSqlSubprogram {
  /**
   * Type name checked by PlSql.isPlSql.
   */
  public static final String TYPE = "FUNCTION";

  /** 
   * Create an unitialized Function. 
   */
  public Function() {
  }

  /**
   * Create a Function with the given name. 
   * @param name  String name of Function.
   * @param sch   Schema containing the function.
   */
  public Function(String name, Schema sch) {
    super(name, sch);
  }  


  /**
   * Always returns the fixed FUNCTION type, whatever the name.
   */
  public String getType(){
    return TYPE;
  }
}
