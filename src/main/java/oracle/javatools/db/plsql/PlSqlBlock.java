package oracle.javatools.db.plsql;

/**
 * A block of PL/SQL code: besides its statements it declares variables, data types and
 * subprograms, and holds nested blocks and the comments of its text.
 */
public class PlSqlBlock extends PlSqlStatement
{
  /** Type string for this class */
  public static final String TYPE = "BLOCK";

  public PlSqlBlock()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return the blocks nested in this one
   */
  public PlSqlBlock[] getBlocks()
  {
    // Nested blocks come from the source, so reading them first makes sure the "source" property
    // is built. Setting them does not trigger that build.
    checkBuilt("source");
    return getChildSupport("blocks").getChildArray(PlSqlBlock.class);
  }

  public void setBlocks(PlSqlBlock[] blocks)
  {
    // Replaces the whole list of nested blocks. Use addBlock to append one.
    getChildSupport("blocks").setChildArray(blocks);
  }

  public void addBlock(PlSqlBlock block)
  {
    getChildSupport("blocks").addChild(block);
  }

  /**
   * @return the comments of the block's text
   */
  public PlSqlComment[] getComments()
  {
    // Comments are checked under their own property, "comments", not under "source" like the other
    // children of a block.
    checkBuilt("comments");
    return getChildSupport("comments").getChildArray(PlSqlComment.class);
  }

  public void setComments(PlSqlComment[] comments)
  {
    getChildSupport("comments").setChildArray(comments);
  }

  public void addComment(PlSqlComment comment)
  {
    getChildSupport("comments").addChild(comment);
  }

  /**
   * @return the data types (TYPE and SUBTYPE) the block declares
   */
  public PlSqlDatatype[] getDatatypes()
  {
    // Data types, subprograms and variables are all built with "source", so each getter checks
    // that same property.
    checkBuilt("source");
    return getChildSupport("datatypes").getChildArray(PlSqlDatatype.class);
  }

  public void setDatatypes(PlSqlDatatype[] datatypes)
  {
    getChildSupport("datatypes").setChildArray(datatypes);
  }

  public void addDatatype(PlSqlDatatype datatype)
  {
    getChildSupport("datatypes").addChild(datatype);
  }

  /**
   * @return the subprograms (and cursors) the block declares
   */
  public PlSqlSubProgram[] getSubPrograms()
  {
    checkBuilt("source");
    return getChildSupport("subPrograms").getChildArray(PlSqlSubProgram.class);
  }

  public void setSubPrograms(PlSqlSubProgram[] subPrograms)
  {
    getChildSupport("subPrograms").setChildArray(subPrograms);
  }

  public void addSubProgram(PlSqlSubProgram subProgram)
  {
    getChildSupport("subPrograms").addChild(subProgram);
  }

  /**
   * @return the variables (and constants and exceptions) the block declares
   */
  public PlSqlVariable[] getVariables()
  {
    checkBuilt("source");
    return getChildSupport("variables").getChildArray(PlSqlVariable.class);
  }

  public void setVariables(PlSqlVariable[] variables)
  {
    getChildSupport("variables").setChildArray(variables);
  }

  public void addVariable(PlSqlVariable variable)
  {
    getChildSupport("variables").addChild(variable);
  }

  /**
   * @param name a variable name
   * @return the variable of that name the block declares, or null
   */
  public PlSqlVariable getVariable(String name)
  {
    checkBuilt("source");
    // Looks the name up among the "variables" children only. Constants and exceptions are kept
    // there too, so they are found the same way.
    return (PlSqlVariable) getChildSupport("variables").findChild(name);
  }
}
