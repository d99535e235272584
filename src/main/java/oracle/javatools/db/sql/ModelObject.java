/*
 * Represents a query's MODEL clause as a tree of SQL fragments and turns that tree back into SQL
 * text. ModelObject holds two sets of cell reference options, the RETURN and MAIN settings, the
 * column clauses and the rules clause. Each nested class renders one piece, and a rule in turn
 * holds cell references, FOR loops and expressions. Every getSQLText builds its text with the
 * shared append helper, which skips absent or empty pieces and puts single spaces between the
 * rest, and with listText for parenthesised lists. Setters pass fragment fields through
 * changeParent, copies pass them through copyObject, and includeOwnedObject gathers them; plain
 * strings and flags are copied by assignment.
 */
package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * The MODEL clause of a query: "MODEL [cell reference options] [RETURN ALL|UPDATED ROWS]
 * [MAIN name] [PARTITION BY (...)] DIMENSION BY (...) MEASURES (...) [cell reference options]
 * [RULES ...] (rules)". Its parts are fragments of their own, nested here.
 */
public class ModelObject extends AbstractSQLFragment
{
  /**
   * IGNORE NAV or KEEP NAV, and UNIQUE DIMENSION or UNIQUE SINGLE REFERENCE.
   */
  public static class CellReferenceOptions extends AbstractSQLFragment
  {
    /**
     * The four flags are independent of each other: getSQLText writes the words of every flag that
     * is set, in the order of these fields.
     */
    private boolean m_ignoreNav;
    private boolean m_keepNav;
    private boolean m_uniqueDimension;
    private boolean m_uniqueSingleReference;

    public boolean isIgnoreNav() { return m_ignoreNav; }
    public void setIgnoreNav(boolean ignoreNav) { m_ignoreNav = ignoreNav; }
    public boolean isKeepNav() { return m_keepNav; }
    public void setKeepNav(boolean keepNav) { m_keepNav = keepNav; }
    public boolean isUniqueDimension() { return m_uniqueDimension; }
    public void setUniqueDimension(boolean uniqueDimension) { m_uniqueDimension = uniqueDimension; }
    public boolean isUniqueSingleReference() { return m_uniqueSingleReference; }
    public void setUniqueSingleReference(boolean uniqueSingleReference) { m_uniqueSingleReference = uniqueSingleReference; }

    /**
     * Written as the options set, e.g. "IGNORE NAV UNIQUE DIMENSION"; "" for none.
     */
    @Override
    public String getSQLText()
    {
      // The builder starts empty, so append puts no space before the first option. With KEEP NAV
      // and UNIQUE SINGLE REFERENCE set, the text grows from "" to "KEEP NAV" to "KEEP NAV UNIQUE
      // SINGLE REFERENCE"; with no flag set it stays "", which the enclosing append then drops.
      StringBuilder sb = new StringBuilder();
      append(sb, m_ignoreNav, "IGNORE NAV");
      append(sb, m_keepNav, "KEEP NAV");
      append(sb, m_uniqueDimension, "UNIQUE DIMENSION");
      append(sb, m_uniqueSingleReference, "UNIQUE SINGLE REFERENCE");
      return sb.toString();
    }

    /**
     * This class holds only flags, so the copy is field by field and has no owned children; the
     * superclass copy runs first.
     */
    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      super.copyToImpl(target, parent, policy);
      CellReferenceOptions copy = (CellReferenceOptions) target;
      copy.m_ignoreNav = m_ignoreNav;
      copy.m_keepNav = m_keepNav;
      copy.m_uniqueDimension = m_uniqueDimension;
      copy.m_uniqueSingleReference = m_uniqueSingleReference;
    }

    /**
     * Two option sets are equal only when the superclass check passes and all four flags match.
     */
    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      CellReferenceOptions other = (CellReferenceOptions) object;
      return super.equalsImpl(object) && m_ignoreNav == other.m_ignoreNav && m_keepNav == other.m_keepNav
        && m_uniqueDimension == other.m_uniqueDimension && m_uniqueSingleReference == other.m_uniqueSingleReference;
    }
  }

  /**
   * The PARTITION BY, DIMENSION BY and MEASURES lists of the main model.
   */
  public static class ModelColumnClauses extends AbstractSQLFragment
  {
    /**
     * Each list is a fragment owned by this clause. It may be an ExpressionList, whose text is
     * used as is, or another fragment, which listText wraps in parentheses.
     */
    private SQLFragment m_partitionByExpressionList;
    private SQLFragment m_dimensionByExpressionList;
    private SQLFragment m_measuresExpressionList;

    public SQLFragment getPartitionByExpressionList() { return m_partitionByExpressionList; }

    public void setPartitionByExpressionList(SQLFragment list)
    {
      // changeParent is handed the old list before the field is overwritten. Swapping these two
      // lines would pass the new list as both the old and the new child.
      changeParent(m_partitionByExpressionList, list);
      m_partitionByExpressionList = list;
    }

    public SQLFragment getDimensionByExpressionList() { return m_dimensionByExpressionList; }

    public void setDimensionByExpressionList(SQLFragment list)
    {
      changeParent(m_dimensionByExpressionList, list);
      m_dimensionByExpressionList = list;
    }

    public SQLFragment getMeasuresExpressionList() { return m_measuresExpressionList; }

    public void setMeasuresExpressionList(SQLFragment list)
    {
      changeParent(m_measuresExpressionList, list);
      m_measuresExpressionList = list;
    }

    /**
     * Written as "[PARTITION BY (...)] DIMENSION BY (...) MEASURES (...)".
     */
    @Override
    public String getSQLText()
    {
      StringBuilder sb = new StringBuilder();
      // PARTITION BY is optional; when present it is followed by a space so that DIMENSION BY
      // starts a new word. With partition list (region) and dimension list (year), the text begins
      // "PARTITION BY (region) DIMENSION BY (year)".
      if (m_partitionByExpressionList != null)
      {
        sb.append("PARTITION BY ").append(listText(m_partitionByExpressionList)).append(' ');
      }
      // Unlike PARTITION BY, DIMENSION BY and MEASURES are always written, whatever their lists
      // hold.
      sb.append("DIMENSION BY ").append(listText(m_dimensionByExpressionList));
      return sb.append(" MEASURES ").append(listText(m_measuresExpressionList)).toString();
    }

    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      // The three lists are copied through copyObject with the new clause passed as their parent,
      // instead of being shared with this clause.
      super.copyToImpl(target, parent, policy);
      ModelColumnClauses copy = (ModelColumnClauses) target;
      copy.m_partitionByExpressionList = (SQLFragment) copyObject(m_partitionByExpressionList, copy, policy);
      copy.m_dimensionByExpressionList = (SQLFragment) copyObject(m_dimensionByExpressionList, copy, policy);
      copy.m_measuresExpressionList = (SQLFragment) copyObject(m_measuresExpressionList, copy, policy);
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      ModelColumnClauses other = (ModelColumnClauses) object;
      return super.equalsImpl(object)
        && ModelUtil.areEqual(m_partitionByExpressionList, other.m_partitionByExpressionList)
        && ModelUtil.areEqual(m_dimensionByExpressionList, other.m_dimensionByExpressionList)
        && ModelUtil.areEqual(m_measuresExpressionList, other.m_measuresExpressionList);
    }

    /**
     * Adds the three lists as owned children and passes the type filter through; the super call
     * first adds what the base class owns.
     */
    @Override
    protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
    {
      super.getOwnedObjectsImpl(owned, types);
      includeOwnedObject(owned, m_partitionByExpressionList, types);
      includeOwnedObject(owned, m_dimensionByExpressionList, types);
      includeOwnedObject(owned, m_measuresExpressionList, types);
    }
  }

  /**
   * The rules of the main model: the RULES options and the cell assignments.
   */
  public static class ModelRulesClause extends AbstractSQLFragment
  {
    /**
     * m_rulesPresent decides whether the RULES keyword and every option after it are written. When
     * it is false, only the rule list is output, even if other flags are set.
     */
    private boolean m_rulesPresent;
    private boolean m_rulesUpdate;
    private boolean m_rulesUpsert;
    private boolean m_rulesAll;
    private boolean m_automatic;
    private boolean m_sequential;
    private boolean m_order;
    /**
     * The ITERATE count is kept as text and written as given, inside parentheses.
     */
    private String m_iterateNumber;
    /**
     * Only the UNTIL condition and the rule list are fragments. So only these two are owned,
     * copied with copyObject and reparented; the other fields are flags and a string.
     */
    private SQLFragment m_untilCondition;
    private SQLFragment m_cellAssignmentExprs;

    public boolean isRulesPresent() { return m_rulesPresent; }
    public void setRulesPresent(boolean rulesPresent) { m_rulesPresent = rulesPresent; }
    public boolean isRulesUpdate() { return m_rulesUpdate; }
    public void setRulesUpdate(boolean rulesUpdate) { m_rulesUpdate = rulesUpdate; }
    public boolean isRulesUpsert() { return m_rulesUpsert; }
    public void setRulesUpsert(boolean rulesUpsert) { m_rulesUpsert = rulesUpsert; }
    public boolean isRulesAll() { return m_rulesAll; }
    public void setRulesAll(boolean rulesAll) { m_rulesAll = rulesAll; }
    public boolean isAutomatic() { return m_automatic; }
    public void setAutomatic(boolean automatic) { m_automatic = automatic; }
    public boolean isSequential() { return m_sequential; }
    public void setSequential(boolean sequential) { m_sequential = sequential; }
    public boolean isOrder() { return m_order; }
    public void setOrder(boolean order) { m_order = order; }
    public String getIterateNumber() { return m_iterateNumber; }
    public void setIterateNumber(String iterateNumber) { m_iterateNumber = iterateNumber; }
    public SQLFragment getUntilCondition() { return m_untilCondition; }

    public void setUntilCondition(SQLFragment untilCondition)
    {
      changeParent(m_untilCondition, untilCondition);
      m_untilCondition = untilCondition;
    }

    /**
     * @return the rules, an expression list of {@link ModelRulesCellAssignmentExpr}s
     */
    public SQLFragment getCellAssignmentExprs() { return m_cellAssignmentExprs; }

    public void setCellAssignmentExprs(SQLFragment cellAssignmentExprs)
    {
      changeParent(m_cellAssignmentExprs, cellAssignmentExprs);
      m_cellAssignmentExprs = cellAssignmentExprs;
    }

    /**
     * Written as "[RULES [UPDATE|UPSERT [ALL]] [AUTOMATIC|SEQUENTIAL ORDER] [ITERATE (n)
     * [UNTIL (condition)]]] (rule, ...)".
     */
    @Override
    public String getSQLText()
    {
      StringBuilder sb = new StringBuilder();
      if (m_rulesPresent)
      {
        sb.append("RULES");
        // Each option goes through append, so a false flag adds nothing and the options that are
        // set are spaced apart. For example, UPDATE and AUTOMATIC set gives "RULES UPDATE
        // AUTOMATIC ORDER".
        append(sb, m_rulesUpdate, "UPDATE");
        // m_rulesAll only changes the UPSERT wording; it writes nothing when UPSERT is not set.
        append(sb, m_rulesUpsert, m_rulesAll ? "UPSERT ALL" : "UPSERT");
        append(sb, m_automatic, "AUTOMATIC ORDER");
        append(sb, m_sequential, "SEQUENTIAL ORDER");
        // The word is built before append checks the condition. Java concatenation turns a null
        // count into "ITERATE (null)", but the false condition keeps it out of the text.
        append(sb, m_iterateNumber != null, "ITERATE (" + m_iterateNumber + ")");
        append(sb, m_untilCondition != null, "UNTIL (" + textOf(m_untilCondition) + ")");
      }
      // The rule list is always written, after the options if any, or alone when RULES is absent;
      // listText puts parentheses around a list that is not an ExpressionList.
      append(sb, true, listText(m_cellAssignmentExprs));
      return sb.toString();
    }

    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      super.copyToImpl(target, parent, policy);
      ModelRulesClause copy = (ModelRulesClause) target;
      copy.m_rulesPresent = m_rulesPresent;
      copy.m_rulesUpdate = m_rulesUpdate;
      copy.m_rulesUpsert = m_rulesUpsert;
      copy.m_rulesAll = m_rulesAll;
      copy.m_automatic = m_automatic;
      copy.m_sequential = m_sequential;
      copy.m_order = m_order;
      copy.m_iterateNumber = m_iterateNumber;
      // Only the two fragments go through copyObject with the copy as parent; the flags and the
      // immutable ITERATE string are assigned directly.
      copy.m_untilCondition = (SQLFragment) copyObject(m_untilCondition, copy, policy);
      copy.m_cellAssignmentExprs = (SQLFragment) copyObject(m_cellAssignmentExprs, copy, policy);
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      // The ITERATE count is compared as text, so "3" and "03" count as different clauses.
      ModelRulesClause other = (ModelRulesClause) object;
      return super.equalsImpl(object) && m_rulesPresent == other.m_rulesPresent
        && m_rulesUpdate == other.m_rulesUpdate && m_rulesUpsert == other.m_rulesUpsert
        && m_rulesAll == other.m_rulesAll && m_automatic == other.m_automatic
        && m_sequential == other.m_sequential && m_order == other.m_order
        && ModelUtil.areEqual(m_iterateNumber, other.m_iterateNumber)
        && ModelUtil.areEqual(m_untilCondition, other.m_untilCondition)
        && ModelUtil.areEqual(m_cellAssignmentExprs, other.m_cellAssignmentExprs);
    }

    /**
     * The owned children are the UNTIL condition and the rule list; the flags and the ITERATE text
     * are not objects in the tree.
     */
    @Override
    protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
    {
      super.getOwnedObjectsImpl(owned, types);
      includeOwnedObject(owned, m_untilCondition, types);
      includeOwnedObject(owned, m_cellAssignmentExprs, types);
    }
  }

  /**
   * One rule of a model: "[UPDATE|UPSERT [ALL]] cell assignment [ORDER BY ...] = expression".
   */
  public static class ModelRulesCellAssignmentExpr extends AbstractSQLFragment
  {
    /**
     * UPDATE and UPSERT prefix this single rule; m_all only affects the wording when m_upsert is
     * set.
     */
    private boolean m_update;
    private boolean m_upsert;
    private boolean m_all;
    /**
     * The target cell reference, kept as a general fragment and rendered through textOf.
     */
    private SQLFragment m_modelRulesCellAssignment;
    private SQLFragment m_orderBy;
    private SQLFragment m_expr;

    public boolean isUpdate() { return m_update; }
    public void setUpdate(boolean update) { m_update = update; }
    public boolean isUpsert() { return m_upsert; }
    public void setUpsert(boolean upsert) { m_upsert = upsert; }
    public boolean isAll() { return m_all; }
    public void setAll(boolean all) { m_all = all; }
    public SQLFragment getModelRulesCellAssignment() { return m_modelRulesCellAssignment; }

    public void setModelRulesCellAssignment(SQLFragment cellAssignment)
    {
      changeParent(m_modelRulesCellAssignment, cellAssignment);
      m_modelRulesCellAssignment = cellAssignment;
    }

    /**
     * @return the ORDER BY items of the rule, an expression list of {@link OrderByObject}s, or null
     */
    public SQLFragment getOrderBy() { return m_orderBy; }

    public void setOrderBy(SQLFragment orderBy)
    {
      changeParent(m_orderBy, orderBy);
      m_orderBy = orderBy;
    }

    public SQLFragment getExpr() { return m_expr; }

    public void setExpr(SQLFragment expr)
    {
      changeParent(m_expr, expr);
      m_expr = expr;
    }

    @Override
    public String getSQLText()
    {
      StringBuilder sb = new StringBuilder();
      append(sb, m_update, "UPDATE");
      // With m_upsert and m_all set and m_update clear, the rule starts "UPSERT ALL". With none of
      // them set, append adds nothing and the cell reference comes first, with no leading space.
      append(sb, m_upsert, m_all ? "UPSERT ALL" : "UPSERT");
      append(sb, true, textOf(m_modelRulesCellAssignment));
      // ORDER BY is written only for an ExpressionList, whose items are joined with ", " and not
      // wrapped in parentheses. An order-by of another kind is still kept, copied and compared,
      // but it is not written.
      if (m_orderBy instanceof ExpressionList)
      {
        sb.append(" ORDER BY ").append(((ExpressionList) m_orderBy).argumentsText(", "));
      }
      // The assignment sign is always written, with a space on each side, before the text of the
      // expression.
      return sb.append(" = ").append(expressionText(m_expr)).toString();
    }

    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      super.copyToImpl(target, parent, policy);
      ModelRulesCellAssignmentExpr copy = (ModelRulesCellAssignmentExpr) target;
      copy.m_update = m_update;
      copy.m_upsert = m_upsert;
      copy.m_all = m_all;
      copy.m_modelRulesCellAssignment = (SQLFragment) copyObject(m_modelRulesCellAssignment, copy, policy);
      copy.m_orderBy = (SQLFragment) copyObject(m_orderBy, copy, policy);
      copy.m_expr = (SQLFragment) copyObject(m_expr, copy, policy);
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      ModelRulesCellAssignmentExpr other = (ModelRulesCellAssignmentExpr) object;
      return super.equalsImpl(object) && m_update == other.m_update && m_upsert == other.m_upsert
        && m_all == other.m_all
        && ModelUtil.areEqual(m_modelRulesCellAssignment, other.m_modelRulesCellAssignment)
        && ModelUtil.areEqual(m_orderBy, other.m_orderBy) && ModelUtil.areEqual(m_expr, other.m_expr);
    }

    @Override
    protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
    {
      super.getOwnedObjectsImpl(owned, types);
      includeOwnedObject(owned, m_modelRulesCellAssignment, types);
      includeOwnedObject(owned, m_orderBy, types);
      includeOwnedObject(owned, m_expr, types);
    }
  }

  /**
   * A cell reference of a model: "measure[dimension values]", on the left of a rule or in its
   * expression.
   */
  public static class CellAssignment extends Operation
  {
    /**
     * The measure name, written as given before the brackets. The dimension values are kept in the
     * Operation's arguments, not in a field of this class.
     */
    private String m_measureColumn;

    public String getMeasureColumn() { return m_measureColumn; }
    public void setMeasureColumn(String measureColumn) { m_measureColumn = measureColumn; }

    /**
     * @param cellAssignment the dimension values, owned by the reference
     */
    @Transient
    public void setCellAssignment(SQLFragment[] cellAssignment)
    {
      // Stores the dimension values as the operation's arguments; this pair of accessors only
      // gives them a second name.
      setArguments(cellAssignment);
    }

    @Transient
    public SQLFragment[] getCellAssignment()
    {
      return getArguments();
    }

    @Override
    public String getSQLText()
    {
      // If the measure is sales and the arguments render as 2001 and 'EAST', the text is
      // "sales[2001, 'EAST']".
      return m_measureColumn + "[" + argumentsText(", ") + "]";
    }

    /**
     * Only the measure name is copied here; the dimension values belong to the Operation's
     * arguments and are not touched in this method.
     */
    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      super.copyToImpl(target, parent, policy);
      ((CellAssignment) target).m_measureColumn = m_measureColumn;
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      return super.equalsImpl(object) && ModelUtil.areEqual(m_measureColumn, ((CellAssignment) object).m_measureColumn);
    }
  }

  /**
   * A FOR loop over one dimension in a cell reference: "FOR d IN (values)" or
   * "FOR d [LIKE pattern] FROM a TO b INCREMENT|DECREMENT n".
   */
  public static class SingleColumnForLoop extends AbstractSQLFragment
  {
    /**
     * The loop is described either by m_inExpressionList or by the LIKE, FROM, TO and step fields;
     * getSQLText checks the IN list first.
     */
    private String m_dimensionColumn;
    private SQLFragment m_inExpressionList;
    private String m_likePattern;
    private String m_fromLiteral;
    private String m_toLiteral;
    private String m_incrementLiteral;
    private String m_decrementLiteral;

    public String getDimensionColumn() { return m_dimensionColumn; }
    public void setDimensionColumn(String dimensionColumn) { m_dimensionColumn = dimensionColumn; }
    public SQLFragment getInExpressionList() { return m_inExpressionList; }

    public void setInExpressionList(SQLFragment inExpressionList)
    {
      changeParent(m_inExpressionList, inExpressionList);
      m_inExpressionList = inExpressionList;
    }

    public String getLikePattern() { return m_likePattern; }
    public void setLikePattern(String likePattern) { m_likePattern = likePattern; }
    public String getFromLiteral() { return m_fromLiteral; }
    public void setFromLiteral(String fromLiteral) { m_fromLiteral = fromLiteral; }
    public String getToLiteral() { return m_toLiteral; }
    public void setToLiteral(String toLiteral) { m_toLiteral = toLiteral; }
    public String getIncrementLiteral() { return m_incrementLiteral; }
    public void setIncrementLiteral(String incrementLiteral) { m_incrementLiteral = incrementLiteral; }
    public String getDecrementLiteral() { return m_decrementLiteral; }
    public void setDecrementLiteral(String decrementLiteral) { m_decrementLiteral = decrementLiteral; }

    @Override
    public String getSQLText()
    {
      StringBuilder sb = new StringBuilder("FOR ").append(m_dimensionColumn);
      // The IN list takes precedence: the method returns here, so any pattern or range fields set
      // at the same time are not written.
      if (m_inExpressionList != null)
      {
        return sb.append(" IN ").append(listText(m_inExpressionList)).toString();
      }
      // The pattern is written as given, with no quotes added.
      if (m_likePattern != null)
      {
        sb.append(" LIKE ").append(m_likePattern);
      }
      // The range form always writes FROM and TO. For example, dimension year from 2000 to 2004
      // with increment 1 gives "FOR year FROM 2000 TO 2004 INCREMENT 1".
      sb.append(" FROM ").append(m_fromLiteral).append(" TO ").append(m_toLiteral);
      // INCREMENT is chosen whenever an increment literal is set; otherwise DECREMENT is written
      // with the decrement literal. If both are set, only the increment appears.
      return m_incrementLiteral != null ? sb.append(" INCREMENT ").append(m_incrementLiteral).toString()
        : sb.append(" DECREMENT ").append(m_decrementLiteral).toString();
    }

    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      super.copyToImpl(target, parent, policy);
      SingleColumnForLoop copy = (SingleColumnForLoop) target;
      copy.m_dimensionColumn = m_dimensionColumn;
      copy.m_inExpressionList = (SQLFragment) copyObject(m_inExpressionList, copy, policy);
      copy.m_likePattern = m_likePattern;
      copy.m_fromLiteral = m_fromLiteral;
      copy.m_toLiteral = m_toLiteral;
      copy.m_incrementLiteral = m_incrementLiteral;
      copy.m_decrementLiteral = m_decrementLiteral;
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      SingleColumnForLoop other = (SingleColumnForLoop) object;
      return super.equalsImpl(object) && ModelUtil.areEqual(m_dimensionColumn, other.m_dimensionColumn)
        && ModelUtil.areEqual(m_inExpressionList, other.m_inExpressionList)
        && ModelUtil.areEqual(m_likePattern, other.m_likePattern)
        && ModelUtil.areEqual(m_fromLiteral, other.m_fromLiteral)
        && ModelUtil.areEqual(m_toLiteral, other.m_toLiteral)
        && ModelUtil.areEqual(m_incrementLiteral, other.m_incrementLiteral)
        && ModelUtil.areEqual(m_decrementLiteral, other.m_decrementLiteral);
    }

    @Override
    protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
    {
      super.getOwnedObjectsImpl(owned, types);
      // Only the IN list is a fragment, so it is the only owned child; the range parts are plain
      // strings.
      includeOwnedObject(owned, m_inExpressionList, types);
    }
  }

  /**
   * A FOR loop over several dimensions in a cell reference: "FOR (d1, d2) IN ((a, b), (c, d))"
   * or "FOR (d1, d2) IN (query)".
   */
  public static class MultiColumnForLoop extends AbstractSQLFragment
  {
    /**
     * The dimension columns and the values are each one owned fragment; the values may be a list
     * of tuples or a query, as the class comment shows.
     */
    private SQLFragment m_dimensionColumns;
    private SQLFragment m_literals;

    public SQLFragment getDimensionColumns() { return m_dimensionColumns; }

    public void setDimensionColumns(SQLFragment dimensionColumns)
    {
      changeParent(m_dimensionColumns, dimensionColumns);
      m_dimensionColumns = dimensionColumns;
    }

    public SQLFragment getLiterals() { return m_literals; }

    public void setLiterals(SQLFragment literals)
    {
      changeParent(m_literals, literals);
      m_literals = literals;
    }

    @Override
    public String getSQLText()
    {
      // Both parts go through listText. So a column ExpressionList (d1, d2) with a values fragment
      // that is not an ExpressionList gives "FOR (d1, d2) IN (" followed by that fragment's text
      // and ")".
      return "FOR " + listText(m_dimensionColumns) + " IN " + listText(m_literals);
    }

    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      super.copyToImpl(target, parent, policy);
      MultiColumnForLoop copy = (MultiColumnForLoop) target;
      copy.m_dimensionColumns = (SQLFragment) copyObject(m_dimensionColumns, copy, policy);
      copy.m_literals = (SQLFragment) copyObject(m_literals, copy, policy);
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      MultiColumnForLoop other = (MultiColumnForLoop) object;
      return super.equalsImpl(object) && ModelUtil.areEqual(m_dimensionColumns, other.m_dimensionColumns)
        && ModelUtil.areEqual(m_literals, other.m_literals);
    }

    @Override
    protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
    {
      super.getOwnedObjectsImpl(owned, types);
      includeOwnedObject(owned, m_dimensionColumns, types);
      includeOwnedObject(owned, m_literals, types);
    }
  }

  /**
   * These options are written right after MODEL, before RETURN. They are separate from
   * m_mainModelCellReferenceOptions, which are written after the column clauses.
   */
  private CellReferenceOptions m_cellReferenceOptions;
  /**
   * RETURN ALL ROWS and RETURN UPDATED ROWS are separate flags, and getSQLText writes each one
   * that is set.
   */
  private boolean m_returnAllRows;
  private boolean m_returnUpdatedRows;
  /**
   * The name written after MAIN; null leaves MAIN out.
   */
  private String m_mainModelName;
  private ModelColumnClauses m_modelColumnClauses;
  private CellReferenceOptions m_mainModelCellReferenceOptions;
  private ModelRulesClause m_modelRulesClause;

  public ModelObject()
  {
  }

  public CellReferenceOptions getCellReferenceOptions() { return m_cellReferenceOptions; }

  public void setCellReferenceOptions(CellReferenceOptions options)
  {
    // As in every fragment setter here, changeParent sees the outgoing child before the field is
    // replaced, so the order of these two lines matters.
    changeParent(m_cellReferenceOptions, options);
    m_cellReferenceOptions = options;
  }

  public boolean isReturnAllRows() { return m_returnAllRows; }
  public void setReturnAllRows(boolean returnAllRows) { m_returnAllRows = returnAllRows; }
  public boolean isReturnUpdatedRows() { return m_returnUpdatedRows; }
  public void setReturnUpdatedRows(boolean returnUpdatedRows) { m_returnUpdatedRows = returnUpdatedRows; }
  public String getMainModelName() { return m_mainModelName; }
  public void setMainModelName(String mainModelName) { m_mainModelName = mainModelName; }
  public ModelColumnClauses getModelColumnClauses() { return m_modelColumnClauses; }

  public void setModelColumnClauses(ModelColumnClauses clauses)
  {
    changeParent(m_modelColumnClauses, clauses);
    m_modelColumnClauses = clauses;
  }

  public CellReferenceOptions getMainModelCellReferenceOptions() { return m_mainModelCellReferenceOptions; }

  public void setMainModelCellReferenceOptions(CellReferenceOptions options)
  {
    changeParent(m_mainModelCellReferenceOptions, options);
    m_mainModelCellReferenceOptions = options;
  }

  public ModelRulesClause getModelRulesClause() { return m_modelRulesClause; }

  public void setModelRulesClause(ModelRulesClause rulesClause)
  {
    changeParent(m_modelRulesClause, rulesClause);
    m_modelRulesClause = rulesClause;
  }

  /**
   * Written as "MODEL [options] [RETURN ALL|UPDATED ROWS] [MAIN name] columns [options] rules".
   */
  @Override
  public String getSQLText()
  {
    // Every part after MODEL goes through append, which adds single spaces and drops parts whose
    // text is empty. For example, RETURN UPDATED ROWS with column and rules clauses gives "MODEL
    // RETURN UPDATED ROWS DIMENSION BY ... MEASURES ..." followed by the rules text.
    StringBuilder sb = new StringBuilder("MODEL");
    // The null check decides whether the options appear. An option set with no flag set renders
    // "", which append drops anyway.
    append(sb, m_cellReferenceOptions != null, textOf(m_cellReferenceOptions));
    append(sb, m_returnAllRows, "RETURN ALL ROWS");
    append(sb, m_returnUpdatedRows, "RETURN UPDATED ROWS");
    // "MAIN " and the name are joined before append runs, and a null name would give "MAIN null";
    // the separate condition keeps that out. A name of m1 adds "MAIN m1".
    append(sb, m_mainModelName != null, "MAIN " + m_mainModelName);
    // The column and rules clauses are passed with a true condition, so whether they appear
    // depends only on their text having length.
    append(sb, true, textOf(m_modelColumnClauses));
    append(sb, m_mainModelCellReferenceOptions != null, textOf(m_mainModelCellReferenceOptions));
    append(sb, true, textOf(m_modelRulesClause));
    return sb.toString();
  }

  /** Appends a word, after a space unless the text is empty, when the condition holds. */
  private static void append(StringBuilder sb, boolean condition, String word)
  {
    // Both tests are needed. A false condition drops the word even when it has text, and a word
    // without length is dropped even when the condition holds, so no double space appears.
    if (condition && ModelUtil.hasLength(word))
    {
      // No space comes before the first word. The builder in CellReferenceOptions starts empty,
      // while the builder in ModelObject starts with "MODEL", so each of its parts gets a leading
      // space.
      if (sb.length() > 0)
      {
        sb.append(' ');
      }
      sb.append(word);
    }
  }

  /** The text of a list, in parentheses even when it is not an expression list. */
  private static String listText(SQLFragment list)
  {
    // The text of an ExpressionList is used as is; any other fragment is wrapped in parentheses
    // here.
    return list instanceof ExpressionList ? textOf(list) : "(" + textOf(list) + ")";
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // After the superclass copy, the four child fragments go through copyObject with the new
    // ModelObject as parent; the flags and the MAIN name are assigned directly.
    super.copyToImpl(target, parent, policy);
    ModelObject copy = (ModelObject) target;
    copy.m_cellReferenceOptions = (CellReferenceOptions) copyObject(m_cellReferenceOptions, copy, policy);
    copy.m_returnAllRows = m_returnAllRows;
    copy.m_returnUpdatedRows = m_returnUpdatedRows;
    copy.m_mainModelName = m_mainModelName;
    copy.m_modelColumnClauses = (ModelColumnClauses) copyObject(m_modelColumnClauses, copy, policy);
    copy.m_mainModelCellReferenceOptions =
      (CellReferenceOptions) copyObject(m_mainModelCellReferenceOptions, copy, policy);
    copy.m_modelRulesClause = (ModelRulesClause) copyObject(m_modelRulesClause, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    ModelObject other = (ModelObject) object;
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_cellReferenceOptions, other.m_cellReferenceOptions)
      && m_returnAllRows == other.m_returnAllRows
      && m_returnUpdatedRows == other.m_returnUpdatedRows
      && ModelUtil.areEqual(m_mainModelName, other.m_mainModelName)
      && ModelUtil.areEqual(m_modelColumnClauses, other.m_modelColumnClauses)
      && ModelUtil.areEqual(m_mainModelCellReferenceOptions, other.m_mainModelCellReferenceOptions)
      && ModelUtil.areEqual(m_modelRulesClause, other.m_modelRulesClause);
  }

  /**
   * The owned children are both option sets, the column clauses and the rules clause; the RETURN
   * flags and the MAIN name are not objects in the tree.
   */
  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObject(owned, m_cellReferenceOptions, types);
    includeOwnedObject(owned, m_modelColumnClauses, types);
    includeOwnedObject(owned, m_mainModelCellReferenceOptions, types);
    includeOwnedObject(owned, m_modelRulesClause, types);
  }
}
