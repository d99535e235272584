package oracle.javatools.db;

/**
 * A class representing a database package.
 */
@Deprecated
public class Package extends SpecPlSql {
  
  /**
   * Type names checked by PlSql.isPlSql.
   */
  public static final String TYPE = "PACKAGE";
  public static final String BODY_TYPE = "PACKAGE BODY";

  /** 
   * Create an unitialized Package. 
   */
  public Package() {
  }

  /**
   * Create a Package with the given name. 
   * @param name  String name of Package.
   * @param sch   Schema containing the package.
   */
  public Package(String name, Schema sch) {
    super(name, sch);
  }  

  /**
   * Always returns PACKAGE; the body type is not returned here.
   */
  public String getType(){
    return TYPE;
  }
}
