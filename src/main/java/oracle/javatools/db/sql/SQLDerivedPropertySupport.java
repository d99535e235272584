/*
 * Builds derived properties of database model objects from SQL text: parsed expression fragments
 * for virtual columns, check constraints and index expressions, the column list of query-backed
 * relations, column data type usages, and synonym reference chains. Each builder extends
 * DerivedPropertyBuilder and marks its build method with @PropertyBuilder, naming the property
 * that method fills in. The three static factories hand out the expression builders, which share
 * getExpressionOrFail and the column-aware failure cache value of DerivedFromColumnsBuilder.
 * SQLQueryColumnsBuilder keeps existing Column objects across rebuilds through a cache that
 * clearDerivedProperties fills and that every buildColumns call empties when it finishes.
 */
package oracle.javatools.db.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectBuilder.PropertyBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.plsql.PlSqlAttribute;
import oracle.javatools.db.plsql.PlSqlComparator;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.sql.AbstractSQLQueryBuilder.QueryColumnInfo;
import oracle.javatools.db.sql.SQLFragmentExpressionBuilder.ExpressionType;
import oracle.javatools.db.token.Token.Type;
import oracle.javatools.db.util.DBObjectSet;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;

/**
 * This class contains support for builders of derived properties from SQL.
 */
public class SQLDerivedPropertySupport {

	/**
	 * The provider is cast to AbstractDBObjectProvider, so passing any other provider type raises
	 * a ClassCastException here rather than at build time; the same holds for the two factories
	 * below.
	 */
	public static DerivedPropertyBuilder createCheckConstraintBuilder(DBObjectProvider provider) {
		return new CheckConstraintConditionBuilder((AbstractDBObjectProvider) provider);
	}

	public static DerivedPropertyBuilder createVirtualExpressionBuilder(DBObjectProvider provider) {
		return new VirtualExpressionBuilder((AbstractDBObjectProvider) provider);
	}

	public static DerivedPropertyBuilder createIndexExpressionBuilder(DBObjectProvider provider) {
		return new IndexExpressionBuilder((AbstractDBObjectProvider) provider);
	}

	/**
	 * Walks the fragment tree depth-first through getOwnedObjects, root included, and sets every
	 * ColumnUsage found to always be quoted.
	 */
	private static void alwaysQuoteColumnUsages(DBObject fragment) {
		if (fragment instanceof ColumnUsage) {
			((ColumnUsage) fragment).setAlwaysQuote(true);
		}
		for (DBObject ob : fragment.getOwnedObjects()) {
			alwaysQuoteColumnUsages(ob);
		}
	}

   /**
    * Parsing is delegated to SQLFragmentExpressionBuilder and may throw SQLQueryException. A
    * parsed fragment that has no name is named after the property being built, so the fragment can
    * be told apart by that property; a null result is returned as is.
    */
   private static SQLFragment getExpressionOrFail(DBObjectProvider provider, Relation scope, ExpressionType type,
         String expressionString, String builtProperty) throws SQLQueryException {
      SQLFragment expression = SQLFragmentExpressionBuilder.getExpressionOrFail(provider, scope, type, expressionString);
      if (expression != null && expression.getName() == null) {
         expression.setName(builtProperty);
      }
      return expression;
   }
	/**
	 * Base for builders whose result depends on the columns of the owning relation, so a cached
	 * build failure only applies while that column set is unchanged.
	 */
	static class DerivedFromColumnsBuilder<T extends AbstractBuildableObject> extends DerivedPropertyBuilder<T> {

		DerivedFromColumnsBuilder(AbstractDBObjectProvider provider, String objectType) {
			super(provider, objectType);
		}

		/**
		 * Only a String failure value with a parent Relation is extended; any other value is
		 * returned unchanged.
		 */
		protected Object getFailureCacheValue(T obj, String propertyName) {
			Object val = super.getFailureCacheValue(obj, propertyName);
			if (val instanceof String) {
				Relation r = DBUtil.findParentOfType(obj, Relation.class);
				if (r != null) {
					//We should probably cache these sets of column names.
					Column[] cols = r.getColumns();
					String[] logicalColNames = new String[cols.length];
					for (int i=0; i<cols.length; i++) {
						String colName = cols[i].getName();
						if (colName != null) {
							// Commas are doubled because Arrays.toString joins names with ", ". A
							// single column named "A, B" becomes "A,, B" and so cannot produce the
							// same text as two columns named "A" and "B".
							colName = colName.replace(",", ",,");
						}
						logicalColNames[i] = colName;
					}
					// Sorting makes the value independent of column order, and nullsFirst keeps
					// unnamed columns from failing the sort. Columns "B", "A,X" and an unnamed one
					// give the suffix "[null, A,,X, B]".
					Arrays.sort(logicalColNames, Comparator.nullsFirst(Comparator.naturalOrder()));
					val += Arrays.toString(logicalColNames);
				}

			}
			return val;
		}
	}

	/**
	 * Parses the column's virtual expression source as an ITEM within the scope of its relation
	 * and quotes every column it references.
	 */
	public static class VirtualExpressionBuilder extends DerivedFromColumnsBuilder<Column>  {

		private VirtualExpressionBuilder(AbstractDBObjectProvider provider) {
			super(provider, "COLUMN");
		}

		@PropertyBuilder("virtualExpression")
		public boolean buildVirtualExpression(Column col) throws SQLQueryException {
			// The result is true only when the column has a relation and a non-empty source. It is
			// set before parsing, so a parse failure propagates as an exception instead of
			// returning false.
			boolean canBuild = false;
			Relation rel = col.getRelation();
			if (rel != null) {
				String expStr = col.getVirtualExpressionSource();
				if (ModelUtil.hasLength(expStr)) {
					canBuild = true;
					SQLFragment expression = getExpressionOrFail(getProvider(), rel, ExpressionType.ITEM, expStr, "virtualExpression");
					if (expression != null) {
						alwaysQuoteColumnUsages(expression);
					}
					// The property is assigned even when parsing produced null.
					col.setVirtualExpression(expression);
				}
			}
			return canBuild;
		}
	}

	/**
	 * Parses the check condition as a CONDITION in the scope of the constraint's relation. Unlike
	 * the column and index builders, it leaves the quoting of column usages as parsed.
	 */
	public static class CheckConstraintConditionBuilder extends DerivedFromColumnsBuilder<CheckConstraint> {

		private CheckConstraintConditionBuilder(AbstractDBObjectProvider provider) {
			super(provider, "CONSTRAINT");
		}

		@PropertyBuilder("checkConditionFragment")
		public boolean buildConditionFragment(CheckConstraint chk) throws SQLQueryException {
			boolean canBuild = false;
			Relation rel = chk.getRelation();
			if (rel != null) {
				String condStr = chk.getCheckCondition();
				if (ModelUtil.hasLength(condStr)) {
					canBuild = true;
					SQLFragment condition = getExpressionOrFail(getProvider(), rel, ExpressionType.CONDITION, condStr, "checkConditionFragment");
					chk.setCheckConditionFragment(condition);
				}
			}
			return canBuild;
		}
	}

	/**
	 * Parses an index's expression source against the nearest Relation found among its ancestors.
	 */
	public static class IndexExpressionBuilder extends DerivedFromColumnsBuilder<IndexObject>  {

		private IndexExpressionBuilder(AbstractDBObjectProvider provider) {
			super(provider, "IndexObject");
		}

		@PropertyBuilder("expression")
		public boolean buildColumnExpression(IndexObject indexObj) throws SQLQueryException {
			boolean canBuild = false;
			Relation rel = DBUtil.findParentOfType(indexObj, Relation.class);
			if (rel != null) {
				String expStr = indexObj.getExpressionSource();
				if (ModelUtil.hasLength(expStr)) {
					canBuild = true;
					SQLFragment expression = getExpressionOrFail(getProvider(), rel, ExpressionType.ITEM, expStr, "expression");
					// Quoting is applied to anything but a bare column. "UPPER(name)" is always
					// quoted, and plain "name" is quoted only when the order type is DESC; with
					// any other order type, null included, plain "name" keeps its parsed form.
					if (expression != null && (!(expression instanceof ColumnUsage) || IndexObject.OrderType.DESC.equals(indexObj.getOrderType()))) {
						alwaysQuoteColumnUsages(expression);
					}
					indexObj.setExpression(expression);
				}
			}
			return canBuild;
		}
	}


	/**
	 * This builder builds the columns of a SQLQueryOwner relation.
	 */
	public static class SQLQueryColumnsBuilder extends DerivedPropertyBuilder<Relation> {

		/**
		 * Holds the relation's columns from before a rebuild so that buildColumns can hand back
		 * the same Column objects for names that survive. It is shared by every call on this
		 * builder and is cleared at the end of each build.
		 */
		private final DBObjectSet<Column> m_colCache=new DBObjectSet<Column>();

		public SQLQueryColumnsBuilder(AbstractDBObjectProvider provider, String relType) {
			super(provider, relType);
		}

		/**
		 * Failures are never cached, so every request for the columns retries the build.
		 */
		@Override
		protected boolean canCacheBuildFailure(Relation obj, String propertyName) {
			return false;
		}

		@Override
		public Collection<String> clearDerivedProperties(Relation obj, String property,DBObjectChange change) {
			// Only columns that were already built are remembered; a relation still waiting for
			// its columns contributes nothing to the cache.
			if (!DBUtil.needsBuilding(obj, "columns")) {
				//Remember existing columns.
				for (Column col: obj.getColumns()) {
					m_colCache.add(col);
				}
			}
			return super.clearDerivedProperties(obj, property,change);
		}

		@PropertyBuilder("columns")
		public void buildColumns(Relation selObj) throws SQLQueryException {
			List<Column> columns=new ArrayList<Column>();
			// Any DBException in the build empties the result. The finally block always assigns
			// the list, which may be empty, and clears the cache.
			try{
				Column[] deducedCols = null;
				Column[] previousCols = null;

				List<QueryColumnInfo> deducedColInfo = null;
				List<QueryColumnInfo> previousColInfo = null;

				// Columns are deduced only for a SQLQueryOwner whose query gets an
				// AbstractSQLQueryBuilder. In every other case deducedCols stays null and the
				// relation ends with no columns.
				if (selObj instanceof SQLQueryOwner) {
               SQLQuery query = ((SQLQueryOwner) selObj).getSQLQuery();
					if (query != null) {
						SQLQueryBuilder queryBuilder = SQLQueryBuilderFactory.findOrCreateBuilder(query, getProvider());
						if (queryBuilder instanceof AbstractSQLQueryBuilder) {
							try {
								AbstractSQLQueryBuilder castBuilder = ((AbstractSQLQueryBuilder) queryBuilder);
								deducedCols = castBuilder.getColumns();
								deducedColInfo = castBuilder.getQueryColumnInfos();
							} catch (SQLQueryException e) {
								//Do nothing, the columns just won't be built.
								deducedColInfo = null;
							}
						}
					}
				}
				if (deducedCols != null) {
					//See if any columns are unnamed
					boolean needPrevious = false;
					for (int i=0; i < deducedCols.length; i++) {
						if (deducedCols[i].getName() == null) {
							needPrevious = true;
							break;
						}
					}

					// Unnamed deduced columns are looked up on the original object behind a
					// temporary copy, whose column infos give the names to carry over.
					if (needPrevious) {
						Relation originalSelObj = (Relation) TemporaryObjectID.findOriginalObject(selObj);

						if (originalSelObj instanceof SQLQueryOwner) {
							previousCols = originalSelObj.getColumns();

                     SQLQuery query = ((SQLQueryOwner) originalSelObj).getSQLQuery();

							if (query != null) {
								SQLQueryBuilder queryBuilder = SQLQueryBuilderFactory.findOrCreateBuilder(query, getProvider());
								if (queryBuilder instanceof AbstractSQLQueryBuilder) {
									try {
										AbstractSQLQueryBuilder castBuilder = ((AbstractSQLQueryBuilder) queryBuilder);
										previousColInfo = castBuilder.getQueryColumnInfos();
									} catch (SQLQueryException e) {
										//Do nothing, the columns just won't be carried over.
										previousColInfo = null;
									}
								}
							}
						}
					}

					// An unnamed deduced column takes the name of the first unnamed previous
					// column whose expression compares equal under PlSqlComparator. This relies on
					// previousCols and previousColInfo sharing the same index j.
					if (previousCols != null && previousColInfo != null) {
						PlSqlComparator comp = new PlSqlComparator();
						//Unnamed columns exist, and we have the info for them and to compare names.
						for (int i=0; i<deducedCols.length; i++) {
							Column col = deducedCols[i];
							if (col.getName()==null) {
								QueryColumnInfo thisInfo = deducedColInfo.get(i);
								for (int j=0; j<previousColInfo.size(); j++) {
									QueryColumnInfo oldInfo = previousColInfo.get(j);
									if (oldInfo.getName() == null && comp.compare(thisInfo.getExpression(), oldInfo.getExpression()) == 0) {
										col.setName(previousCols[j].getName());
										break;
									}
								}
							}
						}
					}

					//The columns held before this build (a copy's are its original's) are remembered too,
					//so that what is their own (their comments) is kept.
					m_colCache.addAll(Arrays.asList(selObj.getColumns()));
					//Cool, we've prepped the columns, lets compare with m_colCache
					for (int i=0; i<deducedCols.length; i++) {
						// Each deduced column is swapped for the first cached column with the same
						// non-null name. That cached column is removed, so a duplicate name later
						// in the list keeps its fresh column. Unnamed columns never match a cached
						// one.
						Column col = deducedCols[i];
						for (Column oldCol: m_colCache) {
							if (oldCol.getName() == null) {
								continue;
							}
							if (oldCol.getName().equals(col.getName())) {
								col = oldCol;
								m_colCache.remove(oldCol);
								break;
							}
						}
						columns.add(col);
					}
				}
			} catch (DBException e) {
				columns.clear();
				getLogger().warning(e.getMessage());
			}finally {
				// Assigned in finally so that a failed build still replaces the old columns,
				// leaving none instead of stale ones.
				selObj.setColumns(columns.toArray(new Column[columns.size()]));
				m_colCache.clear();
			}
			// Runs after the new columns are set, because it reads them back from the relation.
			maintainConstraints(selObj);
		}

		/**
		 * Edits each column constraint in place so that it refers only to columns the query still
		 * exposes. A key on (ID, NAME) over a query that now exposes only ID keeps just ID; if
		 * neither is exposed, the constraint is dropped. Other constraints are kept, and a
		 * relation with no constraints is left untouched.
		 */
		private void maintainConstraints(Relation selObj) {
			Constraint[] constraints = selObj.getConstraints();
			if (constraints != null && constraints.length > 0) {
				Column[] queryColumns = selObj.getColumns();
				Set<String> qcNames = new HashSet<String>();
				for (Column col: queryColumns) {
					qcNames.add(col.getName());
				}
				DBObjectSet<Constraint> newCons = new DBObjectSet<Constraint>();
				for (Constraint cons: constraints) {
					if (cons instanceof ColumnConstraint) {
						List<DBObjectID> clonedRefs = new ArrayList<DBObjectID>();
						for (DBObjectID ref: ((ColumnConstraint) cons).getColumnIDs()) {
							String name = DBUtil.getDBObjectName(ref);
							if (qcNames.contains(name)) {
								clonedRefs.add(ref);
							}
						}
						if (clonedRefs.size() > 0) {
							((ColumnConstraint) cons).setColumnIDs(clonedRefs.toArray(new DBObjectID[clonedRefs.size()]));
							newCons.add(cons);
						}
					} else {
						newCons.add(cons);
					}
				}
				selObj.setConstraints(newCons.toArray(new Constraint[newCons.size()]));
			}
		}

	}

	/**
	 * Fills in the data type usage of the query column at m_columnIndex. Builders for columns of
	 * the same parent can share m_columnInfos, so that one live metadata query serves all of them.
	 */
	public static class SQLQueryViewColumnDTUBuilder extends DerivedPropertyBuilder<Column> {

		/**
		 * The literal written in place of each simple bind variable, so the query text can run
		 * without binding values.
		 */
		private static final String BIND_DEFAULT = "null";

		private SQLQuery m_sqlQuery;
		private int m_columnIndex;
		private final List<Tuple<String,DataTypeUsage>> m_columnInfos;

		public SQLQueryViewColumnDTUBuilder(AbstractDBObjectProvider provider, SQLQuery sqlQuery, int columnIndex, List<Tuple<String,DataTypeUsage>> columnInfos) {
			super(provider, "COLUMN");
			m_sqlQuery = sqlQuery;
			m_columnIndex = columnIndex;
			m_columnInfos = columnInfos;
		}

		@Override
		protected boolean canCacheBuildFailure(Column obj, String propertyName) {
			return false;
		}

		@PropertyBuilder("dataTypeUsage")
		public void buildDataTypeUsage(Column dest) throws SQLQueryException {
			if (dest != null) {
				DBObject parent = dest.getParent();
				AbstractDBObjectProvider provider = getProvider();
				// Without a live Database, types come from the model: a resolved column or
				// attribute, or a datatype named in the select list.
				if (!(provider instanceof Database)) {
					SelectObject[] selObs = SQLFragmentUtils.getSelectObjects(m_sqlQuery);
					boolean expand = true;
					// Expansion is chosen when the select list is empty or when any select
					// expression is a ColumnKeywordUsage; each non-matching item resets the flag,
					// so only a match or an empty list leaves it true.
					for (int i = 0; i < selObs.length; i++) {
						expand = false;
						if (selObs[i].getExpression() instanceof ColumnKeywordUsage) {
							expand = true;
							break;
						}
					}
					List<SelectObject> realSelObs;
					if (expand) {
						realSelObs = SQLFragmentUtils.expandStarColumns(m_sqlQuery);
					} else {
						realSelObs = Arrays.asList(selObs);
					}
					// An index past the select list leaves the column's data type usage unchanged.
					if (m_columnIndex < realSelObs.size()) {
						SelectObject selOb = realSelObs.get(m_columnIndex);
						dest.setDataTypeUsage(findDTU(selOb.getExpression()));
					}
					return;
				}

				List<Tuple<String,DataTypeUsage>> sqlColInfo = null;
				String queryStr = m_sqlQuery.getSQLText();
				if (queryStr != null) {
					//Go ahead and grab columns from the live database, but don't make more than one call for a parent with multiple columns.
					synchronized (m_columnInfos) {
						try {
							if (m_columnInfos.isEmpty()) {
								m_columnInfos.addAll(getColumnInfo((Database) provider, queryStr));
							}
							sqlColInfo = m_columnInfos;
						} catch (DBException e) {
							getLogger().warning(e.getMessage());
						}
					}
					if (sqlColInfo != null) {
						// Under a Relation every sibling column is set in one pass, which requires
						// one metadata entry per column. A count mismatch throws
						// IllegalStateException.
						if (parent instanceof Relation) {
							Column[] exdColumns = ((Relation) parent).getColumns();
							if (exdColumns.length != sqlColInfo.size()) {
								//Should never happen
								throw new IllegalStateException("Mismatch of columns");
							}
							for (int i=0; i < exdColumns.length; i++) {
								exdColumns[i].setDataTypeUsage(sqlColInfo.get(i).getSecond());
							}
						} else {
							// An index past the metadata gets an empty DataTypeUsage rather than
							// none.
							if (m_columnIndex < sqlColInfo.size()) {
								dest.setDataTypeUsage(sqlColInfo.get(m_columnIndex).getSecond());
							} else {
								dest.setDataTypeUsage(new DataTypeUsage());
							}
						}
					}
				}
			}
		}

		/**
		 * Chooses by fragment type. Usages copied from a column or a PL/SQL attribute get a
		 * temporary ID, so the source object's usage is not shared. A select object reference is
		 * followed recursively to its expression. A typed fragment gets the default usage of its
		 * resolved DataType, or, if the type does not resolve, a bare usage pointing at the ID.
		 * Resolution errors are logged at fine level and give null, as does any other fragment
		 * type.
		 */
		private DataTypeUsage findDTU(SQLFragment item) {
			DataTypeUsage dtu = null;
			if (item instanceof ColumnUsage) {
				try {
					Column col = (Column) ((ColumnUsage) item).getObjectID().resolveID();
					if (col != null) {
						if ((dtu = col.getDataTypeUsage()) != null) {
							dtu = (DataTypeUsage) dtu.copyTo(null);
							dtu.setID(TemporaryObjectID.createID(dtu));
						}
					}
				} catch (DBException e) {
					getLogger().fine(e.getMessage());
				}
			} else if (item instanceof SelectObjectUsage) {
				DBObjectID selOb = ((SelectObjectUsage) item).getSelectObjectID();
				if (selOb != null) {
					try {
						return findDTU(((SelectObject) selOb.resolveID()).getExpression());
					} catch (DBException e) {
						getLogger().fine(e.getMessage());
					}
				}
			} else if (item instanceof PlSqlUsage) {
				try {
					DBObject pitem = ((PlSqlUsage) item).getObjectID().resolveID();
					if (pitem instanceof PlSqlAttribute) {
						if ((dtu = ((PlSqlAttribute) pitem).getDataTypeUsage()) != null) {
							dtu = (DataTypeUsage) dtu.copyTo(null);
							dtu.setID(TemporaryObjectID.createID(dtu));
						}
					}
				} catch (DBException e) {
					getLogger().fine(e.getMessage());
				}
			} else if (item instanceof SQLFragmentWithDatatype) {
				DBObjectID dtid = ((SQLFragmentWithDatatype) item).getDataTypeID();
				if (dtid != null) {
					DBObject dtObj;
					try {
						dtObj = dtid.resolveID();
					} catch (DBException e) {
						dtObj = null;
					}
					if (dtObj instanceof DataType) {
						dtu = ((DataType) dtObj).createDefaultUsage();
					} else {
						dtu = new DataTypeUsage();
						dtu.setDataTypeID(dtid);
					}
				}
			}
			return dtu;
		}

	    /**
	     * Runs the query with bind variables replaced and reads only the result set metadata. JDBC
	     * columns are numbered from 1, hence the loop from 1 to colCount.
	     */
	    public static List<Tuple<String,DataTypeUsage>> getColumnInfo(Database database, String sqlText) throws DBException {
	        final List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
	        //strip out the bind values since the query wrapper doesn't bind.
	        QueryWrapper qw = new QueryWrapper(database, convertBindValues(sqlText));
	        qw.executeQuery(1, new QueryWrapper.QueryRunnable() {
				public void processResultSet(ResultSet result2) throws DBException {
	        		try {
	                    ResultSetMetaData meta = result2.getMetaData();
	                    int colCount = meta.getColumnCount();
	                    for (int i = 1; i < colCount + 1; i++) {
	                        columns.add(new ColumnMetadata(meta, i));
	                    }
	        		} catch (SQLException e) {
	        			// SQL errors while reading the metadata are turned into a DBException
	        			// through the wrapper.
	        			qw.throwDBException(e);
	        		}
				}
	        });
	        List<Tuple<String,DataTypeUsage>> colInfo = new ArrayList<Tuple<String,DataTypeUsage>>(columns.size());
	        for (ColumnMetadata col : columns) {
	        	// Each column's type name, size, precision and scale are mapped to a DataTypeUsage
	        	// of this database, paired with the column name in metadata order.
	        	DataTypeUsage dtu = DataTypeHelper.getDataTypeUsage(database, null, col.m_typeName, col.m_size, col.m_precision, col.m_scale);
	        	colInfo.add(new Tuple<String, DataTypeUsage>(col.m_colName, dtu));
	        }
	        return colInfo;
	    }

	    private static class ColumnMetadata {
	        private final String m_colName;
	        private final String m_typeName;
			private final int m_precision;
			private final int m_scale;
	        private final int m_size;

	        ColumnMetadata(ResultSetMetaData meta, int column) throws SQLException {
	            m_colName = meta.getColumnName(column);
	            m_typeName = meta.getColumnTypeName(column);
	            m_precision = meta.getPrecision(column);
	            m_scale = meta.getScale(column);
	            // The size is taken from the precision, since the metadata is read only for
	            // precision and scale.
	            m_size = m_precision;
	        }
	    }

	    private static String convertBindValues(String sqlText) {
	        PlSqlToken tok = PlSqlTokenizer.tokenize(sqlText);
	        StringBuffer strBuf = new StringBuffer();
	        // Rebuilds the text token by token. A ':' followed by a code token is replaced by
	        // BIND_DEFAULT and the name is skipped, so "select * from t where id = :id" becomes
	        // "select * from t where id = null". Any other token is copied as written, and the
	        // result is trimmed.
	        while (tok.getType() != Type.END_MARKER) {
	            // check for the "simple variable" case only.
	            if (tok.matches(":") && tok.getNextToken().isCode()) {
	                // substitute the default value for the bind variable.
	                strBuf.append(BIND_DEFAULT);
	                // and advance to the next used token.
	                tok = tok.getNextToken();
	            } else {
	                strBuf.append(tok.getSource());
	            }
	            tok = tok.getNextToken();
	        }
	        return strBuf.toString().trim();
	    }
	}

	/**
	 * Sets a synonym usage's reference chain to the IDs of the objects from
	 * DBUtil.getSynonymReferenceChain, in the order that method returns them.
	 */
	public static class SynonymUsageBuilder extends DerivedPropertyBuilder<SynonymUsage> {

		public SynonymUsageBuilder(AbstractDBObjectProvider provider) {
			super(provider, "SQLFragment");
		}

		@PropertyBuilder("referenceChain")
		public void buildReferenceChain(SynonymUsage fragment) throws DBException {
			DBObjectID fragID = fragment.getObjectID();
			// A missing ID, or an object that is not a Synonym, leaves the chain unset; a
			// DBException from resolving the ID propagates to the caller.
			if (fragID != null) {
				DBObject fragOb = fragID.resolveID();
				if (fragOb instanceof Synonym) {
					List<SchemaObject> chain = DBUtil.getSynonymReferenceChain((Synonym) fragOb);
					DBObjectID[] chainArray = new DBObjectID[chain.size()];
					for (int i=0; i<chainArray.length; i++) {
						chainArray[i] = chain.get(i).getID();
					}
					fragment.setReferenceChain(chainArray);
				}
			}
		}
	}

}
