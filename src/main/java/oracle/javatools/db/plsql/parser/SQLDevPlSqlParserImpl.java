package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.regex.Pattern;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Token;
import oracle.dbtools.parser.plsql.LazyNode;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.parser.plsql.StackParser;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.plsql.DBObjectPlSqlFragment;
import oracle.javatools.db.plsql.PlSqlBlock;
import oracle.javatools.db.plsql.PlSqlDatatype;
import oracle.javatools.db.plsql.PlSqlSchemaObjectBody;
import oracle.javatools.db.plsql.PlSqlSchemaObjectSpec;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlStatement;
import oracle.javatools.db.plsql.PlSqlSubProgram;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.PlSqlVariable;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.token.Token.Type;
import oracle.javatools.db.token.Tokenizer;
import oracle.javatools.util.Tuple;

/**
 * The implementation of the PL/SQL parser that backs PlSqlParser
 */
public class SQLDevPlSqlParserImpl extends PlSqlParser {
	private final List<PlSqlToken> m_plsqlTokens;
	private final SqlEarley m_earleyInstance;
	private List<LexerToken> m_lexerTokens;
	private LazyNode m_parseRootNode;
	private Boolean m_isWrapped;
	private PlSqlToken m_typeToken;
	private PlSqlToken m_nameToken;
	private Integer m_endOffsetOfObject;
	private List<PlSqlParser.Issue> m_issues = null;

	/**
	 * Maps lexer token kinds to token types, used by getType
	 */
	private static final Map<Token, Type> s_map = new HashMap<Token, Type>();
	static {
		s_map.put(Token.COMMENT, Type.MULTI_LINE_COMMENT);
		s_map.put(Token.DIGITS, Type.ALPHANUMERIC);
		s_map.put(Token.DQUOTED_STRING, Type.DOUBLE_QUOTED_STRING);
		s_map.put(Token.IDENTIFIER, Type.ALPHANUMERIC);
		s_map.put(Token.LINE_COMMENT, Type.SINGLE_LINE_COMMENT);
		s_map.put(Token.OPERATION, Type.PUNCTUATION);
		s_map.put(Token.QUOTED_STRING, Type.SINGLE_QUOTED_STRING);
		s_map.put(Token.WS, Type.WHITESPACE);
	}

	SQLDevPlSqlParserImpl(final DBObjectProvider provider,
			final PlSqlSourceObject object, final String sourceText) {
		super(provider, object, sourceText);
		m_earleyInstance = SqlEarley.getInstance();
		m_plsqlTokens = new ArrayList<PlSqlToken>();
		final String source = getSource();
		final int sourceLength = null == source ? 0 : source.length();
		// Create the end markers, just need to create two so that everything
		// else is between the two
		PlSqlToken token = new PlSqlTokenImpl(Type.END_MARKER, -1, null);
		token.setEnd(-1);
		m_plsqlTokens.add(token);
		token = new PlSqlTokenImpl(Type.END_MARKER, sourceLength + 1, null);
		token.setEnd(sourceLength + 1);
		m_plsqlTokens.add(token);
	}

	/**
	 * Lazily lexes and parses the source once and caches both results; a null source caches null
	 * for both.
	 */
	public synchronized List<LexerToken> getLexerTokens()
			throws CancelledException {
		if (m_lexerTokens == null) {
			final String source = getSource();
			if (source != null) {
				List<LexerToken> tokens = LexerToken.parse(source);
				CancelledException.checkInterrupt();
				// The stack parser needs the script to start with CREATE, so a zero-width CREATE
				// at offset 0 is inserted when it is missing.
				if (tokens.size() <= 0
						|| !"CREATE".equalsIgnoreCase(tokens.get(0).content)) {
					// all scripts must start with create to use stack
					// parser
					tokens.add(
							0,
							new LexerToken("CREATE", 0, 0, Token.IDENTIFIER));
				}
				// The stack parser also needs a trailing semicolon, so a zero-width one is added
				// at the end of the source.
				if (!";".equals(tokens.get(tokens.size() - 1).content)) {
					// all must have a semi colon to stack parse
					final int length = getSource().length();
					tokens.add(new LexerToken(";", length, length,
							Token.OPERATION));
				}
				LazyNode node = StackParser.getInstance().parse(tokens);
				CancelledException.checkInterrupt();
				// Tokens and root node are only stored after both steps succeed, so a cancellation
				// leaves the cache empty and the next call parses again.
				m_lexerTokens = tokens;
				m_parseRootNode = node;
			} else {
				m_lexerTokens = null;
				m_parseRootNode = null;
			}
		}
		return m_lexerTokens;
	}

	public synchronized ParseNode getParseRootNode()
			throws CancelledException {
		getLexerTokens();
		return m_parseRootNode;
	}

	@Override
	public PlSqlToken getTokenAtOffset(int offset)
	        throws CancelledException
	{
		return getTokenAtOffsetImpl(offset, false);
	}

	@Override
	public Object getParseNode(DBObjectPlSqlFragment fragment)
			throws CancelledException {
		ParseNode root = null;
		ParseNode rootNode = getParseRootNode();
		if (null != rootNode) {
			root = findParseNode(
					getRealParseNode(
							rootNode, //expanded
							!((fragment instanceof PlSqlSchemaObjectSpec) ||
							  (fragment instanceof PlSqlSchemaObjectBody)
						    )),
					fragment, true);
		}
		return root;
	}

	@Override
	public DBObjectPlSqlFragment createFragment(
	        final DBObjectPlSqlFragment fragment,
			final Object parent,
			final Object nodeObj)
			throws CancelledException {
		final ParseNode node = getRealParseNode(nodeObj, false);
		final int startOffset = getStartOffset(node);
		final int endOffset = getEndOffset(node);
		final PlSqlToken token = getTokenAtOffset(startOffset);
		final List<String> symbols = new ArrayList<String>();
		for (int idx = 0; idx < node.content().length; ++idx) {
			final int symbolID = node.content()[idx];
			if (symbolID != -1) {
				symbols.add(m_earleyInstance.allSymbols[symbolID]);
			}
		}
		DBObjectPlSqlFragment result = null;
		PlSqlStatement.Type typeHack = null;
		if (nodeObj instanceof DummyParseNode) {
			// create a dummy type to store the statement
			if (token.matches("CURSOR")) {
				result = AbstractPlSqlBuilder.createPlSqlSubProgram(getRoot());
				typeHack = PlSqlStatement.Type.CURSOR;
			} else if (token.matches("TYPE") || token.matches("SUBTYPE")) {
				result = AbstractPlSqlBuilder
						.createFragment(PlSqlDatatype.class);
			} else {
				result = AbstractPlSqlBuilder
						.createFragment(PlSqlVariable.class);
			}
		} else if (fragment instanceof PlSqlSubProgram) {
			if (symbols.contains("basic_decl_item")) {
				if (token.matches("TYPE") || token.matches("SUBTYPE")) {
					result = AbstractPlSqlBuilder
							.createFragment(PlSqlDatatype.class);
				} else if (token.matches("CURSOR")) {
					result = AbstractPlSqlBuilder
							.createFragment(PlSqlSubProgram.class);
					typeHack = PlSqlStatement.Type.CURSOR;
				} else {
					result = AbstractPlSqlBuilder
							.createFragment(PlSqlVariable.class);
				}
			} else if (symbols.contains("seq_of_stmts")) {
				if (token.matches("for")) {
					result = AbstractPlSqlBuilder.createFragment(PlSqlBlock.class);
					typeHack = PlSqlStatement.Type.FOR_LOOP;
				} else if (symbols.get(0).endsWith("stmt")) {
					result = AbstractPlSqlBuilder.createFragment(PlSqlStatement.class);
				} else {
					result = AbstractPlSqlBuilder.createFragment(PlSqlBlock.class);
					typeHack = PlSqlStatement.Type.BEGIN;
				}
			} else if (symbols.contains("select")) {
				result = AbstractPlSqlBuilder.createFragment(PlSqlStatement.class);
			} else if ("excptn_handler".equals(symbols.get(0))) {
				result = AbstractPlSqlBuilder.createFragment(PlSqlStatement.class);
				typeHack = PlSqlStatement.Type.EX_WHEN;
			}
		} else if ((fragment instanceof PlSqlSchemaObjectSpec) ||
				   (fragment instanceof PlSqlSchemaObjectBody)) {
			if ((parent instanceof LazyNode) || 
				((parent instanceof ParseNode) && 
				 (symbols.contains("subprg_d")))) {
				if (token.matches("procedure")) {
					result = AbstractPlSqlBuilder
							.createFragment(PlSqlSubProgram.class);
					typeHack = PlSqlStatement.Type.PROCEDURE;
				} else if (token.matches("function")) {
					result = AbstractPlSqlBuilder
							.createFragment(PlSqlSubProgram.class);
					typeHack = PlSqlStatement.Type.FUNCTION;
				}
			}
		} else if (fragment instanceof Trigger) {
			if (symbols.contains("block_stmt")) {
				result = AbstractPlSqlBuilder.createFragment(PlSqlBlock.class);
				typeHack = PlSqlStatement.Type.BEGIN;
			}
		} else if ("BLOCK".equals(fragment.getType()) || 
				   "STATEMENT".equals(fragment.getType())) {
			// we have drilled into the statement so create statements or blocks for its children
			if ("block_stmt".equals(symbols.get(0))) {
				result = AbstractPlSqlBuilder.createFragment(PlSqlBlock.class);
				typeHack = PlSqlStatement.Type.BEGIN;
			} else if ("elsif_clause_opt".equals(symbols.get(0))) {
				result = AbstractPlSqlBuilder.createFragment(PlSqlStatement.class);
				typeHack = PlSqlStatement.Type.ELSIF;
			} else if ("else_clause_opt".equals(symbols.get(0))) {
				result = AbstractPlSqlBuilder.createFragment(PlSqlStatement.class);
				typeHack = PlSqlStatement.Type.ELSE;
			} else if ("identifier".equals(symbols.get(0)) &&
					   token.getPrevCodeToken().matches("FOR")) {
				result = AbstractPlSqlBuilder.createFragment(PlSqlVariable.class);
            } else if (symbols.contains("basic_decl_item")) {
				if (token.matches("TYPE") || token.matches("SUBTYPE")) {
					result = AbstractPlSqlBuilder
							.createFragment(PlSqlDatatype.class);
				} else if (token.matches("CURSOR")) {
					result = AbstractPlSqlBuilder
							.createFragment(PlSqlSubProgram.class);
					typeHack = PlSqlStatement.Type.CURSOR;
				} else {
					result = AbstractPlSqlBuilder
							.createFragment(PlSqlVariable.class);
				}
			} else {
				for (String part : symbols) {
					if (part.endsWith("stmt")) {
						if (token.matches("for")) {
							result = AbstractPlSqlBuilder.createFragment(PlSqlBlock.class);
							typeHack = PlSqlStatement.Type.FOR_LOOP;
						} else {
							result = AbstractPlSqlBuilder.createFragment(PlSqlStatement.class);
						}
						break;
					}
				}
			}
		}
		if (null != result) {
			result.setStartOffset(startOffset);
			result.setEndOffset(endOffset);
			if (result instanceof PlSqlStatement) {
				if ("STATEMENT".equals(result.getType())) {
					if (null == typeHack) {
						// Statement type is taken from the first token text when no type was set,
						// for example IF; unknown words become STATEMENT.
						try {
							typeHack = PlSqlStatement.Type.valueOf(token
									.getSource(true));
						} catch (Exception e) {
							// not a known statement type
							typeHack = PlSqlStatement.Type.STATEMENT;
						}
					}
					((PlSqlStatement) result).setStatementType(PlSqlStatement.Type.STATEMENT);
				}
				((PlSqlStatement) result).setStatementType(typeHack);
			}
		}
		return result;
	}

	@Override
	public List<Tuple<PlSqlToken, PlSqlToken>> getAlterStatements()
			throws CancelledException {
		List<Tuple<PlSqlToken, PlSqlToken>> result = new ArrayList<Tuple<PlSqlToken, PlSqlToken>>();
		PlSqlSourceObject obj = getRoot();
		ParseNode root = getParseRootNode();
		if (obj instanceof oracle.javatools.db.plsql.Type && root != null) { // type
																				// alter
																				// statements
			root = getRealParseNode(root, true);
			String path;
			if ("OBJECT".equals(((oracle.javatools.db.plsql.Type) obj)
					.getTypeCode())) {
				path = ".../alt_ty_a_statement";
			} else {
				path = ".../alt_array_a_statement";
			}
			for (ParseNode node : findNodes(root, path)) {
				PlSqlToken start = getTokenAtOffset(getStartOffset(node));
				PlSqlToken endToken = getTokenAtOffset(getEndOffset(node));
				result.add(new Tuple<PlSqlToken, PlSqlToken>(start, endToken));
			}
		} else if (obj instanceof Trigger && root != null) {
			// triggers may be followed by an alter statement
			root = getRealParseNode(root, true);
			int end = root.to;
			ParseNode last = null;
			for (ParseNode node : root.children()) {
				last = node;
			}
			// Trailing tokens not covered by the last child of the root may be a following ALTER
			// statement.
			if (end != last.to) {
				// last child ends before the root, so the remaining tokens
				// may be an alter statement
				LexerToken token = getLexerTokens().get(last.to);
				if ("ALTER".equalsIgnoreCase(token.content)) {
					// it is an alter statement
					PlSqlToken start = getTokenAtOffset(token.begin);
					PlSqlToken endToken = getTokenAtOffset(obj.getEndOffset());
					result.add(new Tuple<PlSqlToken, PlSqlToken>(start,
							endToken));
				}
			}
		}
		return result;
	}

	@Override
	public int getStartOffset(Object node)
			throws IllegalArgumentException, CancelledException {
		ParseNode workingNode = getRealParseNode(node, false);
		final List<LexerToken> tokens = getLexerTokens();
		int start = workingNode.from;
		// Node indexes can point past the list, for example at the appended semicolon position, so
		// they are clamped to the last token.
		if (start >= tokens.size()) {
			start = tokens.size() - 1;
		}
		return tokens.get(start).begin;
	}

	@Override
	public int getStartOffsetOfObject()
			throws CancelledException {
		PlSqlToken start = getTypeToken();
		return null == start ? 0 : start.getStart();
	}

	@Override
	public int getEndOffset(Object node)
			throws IllegalArgumentException, CancelledException {
		ParseNode workingNode = getRealParseNode(node, false);
		final List<LexerToken> tokens = getLexerTokens();
		int end = workingNode.to;
		if (end > tokens.size()) {
			end = tokens.size();
		}
		// A node's to index is exclusive and lexer end offsets are exclusive, so the last token's
		// end minus one is the inclusive end offset.
		return tokens.get(end - 1).end - 1;
	}

	@Override
	public int getEndOffsetOfObject()
			throws CancelledException {
		if (m_endOffsetOfObject == null) {
			PlSqlToken token = getTokenAtOffset(getSource().length() - 1);
			if (token != null) {
				PlSqlSourceObject root = getRoot();
				if (root instanceof oracle.javatools.db.plsql.Type ||
						root instanceof Trigger) {
					List<Integer> locs = getLocationOffsets("ALTER");
					if (locs.size() > 0) {
						PlSqlSearch search = new PlSqlSearch(
								"alter " + getRoot().getType() + " [? .] "
										+ getRoot().getName());
						for (int loc : locs) {
							PlSqlToken startToken = getTokenAtOffset(loc);
							if (search.matches(startToken)) {
								token = search.getStartToken()
										.getPrevCodeToken();
								break;
							}
						}
					}
				}
				if (!token.isCode()) {
					token = token.getPrevCodeToken();
				}
				m_endOffsetOfObject = token.getEnd();
			}
			if (m_endOffsetOfObject == null) {
				m_endOffsetOfObject = 0;
			}
		}
		return m_endOffsetOfObject;
	}

	@Override
	public PlSqlToken getNameToken() throws CancelledException {
		if (m_nameToken == null) {
			m_nameToken = getTokenAtOffset(PlSqlUtil
					.getTypeAndNameFromSource(getSource(),
							getProvider().getDescriptor())
					.getNameEnd());
		}
		return m_nameToken;
	}

	@Override
	public PlSqlToken getSchemaToken() throws CancelledException {
		PlSqlToken nameToken = getNameToken();
		if (nameToken != null && nameToken.getPrevToken().matches(".")) {
			return nameToken.getPrevCodeToken()
					.getPrevCodeToken();
		} else {
			return null;
		}
	}

	@Override
	public PlSqlToken getTypeToken() throws CancelledException {
		if (m_typeToken == null) {
			m_typeToken = getTokenAtOffset(PlSqlUtil.getTypeAndNameFromSource(
					getSource(), getProvider().getDescriptor()).getTypeStart());
		}
		return m_typeToken;
	}

	public Object getParseNode(int offset)
	        throws CancelledException
	{
		return getParseNodeImpl(getParseRootNode(), offset);
	}

	@Override
	public boolean isWrapped() throws CancelledException {
		if (m_isWrapped == null) {
			// cache the result
			PlSqlToken nameToken = getNameToken();
			if (nameToken != null) {
				PlSqlToken wrappedToken = nameToken.getNextCodeToken();
				if (wrappedToken != null) {
					m_isWrapped = Boolean.valueOf(wrappedToken.matches("WRAPPED"));
				}
			}
		}
		// Stays uncached and reports false when there is no name token or no following code token.
		return m_isWrapped == null ? false : m_isWrapped.booleanValue();
	}

	@Override
	public List<PlSqlParser.Issue> getIssues() throws CancelledException {
		if (m_issues == null) {
			PlSqlSourceObject root = getRoot();
			if (root instanceof oracle.javatools.db.plsql.Type && "COLLECTION".equals(((oracle.javatools.db.plsql.Type) root).getTypeCode())) {
				m_issues = Collections.emptyList();
			} else {
				int alter = -1;
				for (Tuple<PlSqlToken, PlSqlToken> tuple : getAlterStatements()) { // $codepro.audit.disable useIterator
					alter = tuple.getFirst().getStart();
					break;
				}
				// An ALTER statement would be reported as an issue, so only the text before it is
				// checked, using a fresh parser on that prefix.
				if (alter > -1 && root instanceof PlSqlSourceObject) {
					// if there is an alter remove it and process
					m_issues = new SQLDevPlSqlParserImpl(getProvider(), null, (root.getSource()).substring(0,
							alter)).getIssues();
				} else {
					m_issues = PlSqlParserHelper.getIssues(getLexerTokens(),
							(LazyNode) getParseRootNode(), getSource());
				}
			}
		}
		return m_issues;
	}

	public List<PlSqlParser.Issue> getIssues(String dummySource) {
		return PlSqlParserHelper.getIssues(getSource());
	}

	@Override
	public List getChildParseNodes(final DBObjectPlSqlFragment fragment,
			final Object node) throws IllegalArgumentException,
			CancelledException {
		ParseNode workingNode = getRealParseNode(node, 
				 fragment != null &&
				 !((fragment instanceof PlSqlSchemaObjectSpec) ||
				   (fragment instanceof PlSqlSchemaObjectBody)));
		List<ParseNode> result = new ArrayList<ParseNode>();// $codepro.audit.disable
															// instantiateAbstract
		result.addAll(workingNode.children());
		// The children of an IF statement are nested elsif clauses, which are flattened into one
		// level so each elsif becomes a sibling.
		String symbol = getRuleZero(workingNode);
		if ("if_stmt".equals(symbol)) {
			flattenElsif(result);
		} else if ("elsif_clause_opt".equals(symbol)) {
			pruneElsif(result);
		}
		// adjust the children associated with subprograms for subprograms as
		// they may have gaps
		if (workingNode instanceof LazyNode) {
			LazyNode parent = (LazyNode) workingNode;
			// Declarations between subprograms in an AS section are not child nodes, so dummy
			// nodes are made for each declaration in the gaps.
			if (parent.isAs()) {
				// only do so for the AS rule
				int start = parent.from + 1;// plus 1 to skip the first token
				int last = start;// last node
				for (ParseNode sub : parent.children()) {
					LazyNode node2 = (LazyNode) sub;
					if (sub.from == last) {
						// no gap between us and the last one so just extend
						start = sub.to;
					} else {
						// start after the last one
						if (node2.isProcedure()) { // sequential program unit
							// gap so not just one child
							createDummyNodes(start, node2.from - 1, result);
							// set start to where we stopped
							start = sub.to;
						}
					}
					last = sub.to;// else leave the start as the end of the last
								  // one
				}
				// create remainder special
				if (start == parent.from + 1) {
					createDummyNodes(start, parent.to - 1, result);
				}
			}
		}
		return result;
	}

	private void flattenElsif(List<ParseNode> nodes) {
		for (int idx = 0; idx < nodes.size(); ++idx) {
			ParseNode node = nodes.get(idx);
			String symbol = getRuleZero(node);
			if ("elsif_clause_opt".equals(symbol)) {
				// Each elsif clause holds the next one as its first child; that child is inserted
				// before it and the scan restarts until no nested clause remains.
				ParseNode toAdd = node.children().iterator().next();
				symbol = getRuleZero(toAdd);
				if ("elsif_clause_opt".equals(symbol)) {
					nodes.add(idx, toAdd);
					flattenElsif(nodes);
				}
				break;
			}
		}
	}

	private void pruneElsif(List<ParseNode> nodes) {
		boolean done = false;
		// Drops the leading nodes up to and including THEN, leaving only the body of the elsif
		// clause; an empty list stops the loop.
		do {
			// remove until comes to THEN
			String symbol = getRuleZero(nodes.get(0));
			if ("'THEN'".equals(symbol)) {
				done = true;
			}
			nodes.remove(0);
		} while (!nodes.isEmpty() && !done);
	}

	private String getRuleZero(ParseNode child) {
		String result = null;
		int rule = child.content()[0];
		// Rule 0 and negative markers such as those of dummy nodes give an empty symbol rather
		// than a lookup.
		if (rule > 0) {
			result = m_earleyInstance.allSymbols[rule];
		}
		return result == null ? "" : result;
	}
	
	protected Object[] getPropertyNodesImpl(final DBObjectPlSqlFragment fragment,
			final String propertyName) 
	        throws CancelledException
	{
		boolean useRoot = !"parameters".equals(propertyName);
		ParseNode node = findParseNode(getRealParseNode(getParseRootNode(), useRoot), fragment, false);
		if ("parameters".equals(propertyName)) {
			List<ParseNode> result = new ArrayList<ParseNode>();
			PlSqlToken start = getTokenAtOffset(getStartOffset(node));
			PlSqlToken end = getTokenAtOffset(getEndOffset(node));
			PlSqlSearch search = new PlSqlSearch("{PROCEDURE|FUNCTION} ? [<parens (...)>]");
			if (search.isWithin(start, end)) {
				PlSqlToken parenTok = search.getNamedMatchStartToken("parens");
				if (parenTok != null) {
					// if node is lazy node look for a more specific child
					// descendant
					if (node instanceof LazyNode) {
						// A lazy node may cover the whole unit, so the descendant that starts at
						// the parenthesis is used to confine parameter lookup to this subprogram.
						for (ParseNode test : node.descendants()) {
							if (getTokenAtOffset(getStartOffset(test)) == parenTok) {
								node = getRealParseNode(test, true);
								break;
							}
						}
					}
					result.addAll(findNodes(node, ".../prm_spec"));
				}
			}
			return result.toArray(new Object[result.size()]);
		} else if (fragment instanceof Trigger) {
			String path = null;
			if ("timing".equals(propertyName)) {
				path = ".../simple_dml_trigger|instead_of_dml_trigger|system_trigger";
			} else if ("events".equals(propertyName)) {
				path = ".../dml_event_clause|database_or_ddl_event|*,database_or_ddl_event";
			} else if ("baseObjectID".equals(propertyName)) {
				path = ".../'ON'";
			} else if ("columnIDs".equals(propertyName)) {
				node = (ParseNode) getPropertyNode(fragment, "events");
				if (node != null) {
					// columns are looked up within the events node
					path = ".../updateof_column|identifier,updateof_column";
				}
			} else if ("referencingNewAs".equals(propertyName)) {
				path = ".../referencing_clause";
			} else if ("statementLevel".equals(propertyName)) {
				path = ".../rowOpt";
			} else if ("whenClause".equals(propertyName)) {
				path = ".../when_condition";
			} else if ("code".equals(propertyName)) {
				path = ".../block_stmt";
			}
			if (path != null) {
				List<ParseNode> result = new ArrayList<ParseNode>();
				result.addAll(findNodes(node, path));
				return result.toArray(new Object[result.size()]);
			}
		} else if (fragment instanceof oracle.javatools.db.plsql.Type) {
			List<ParseNode> result = new ArrayList<ParseNode>();
			for (ParseNode record : findNodes(node, ".../adt_field")) {
				if ("attributes".equals(propertyName)) {
					if (findNodes(record, "decl_id").size() > 0) {
						result.add(record);
					}
				} else if ("methods".equals(propertyName)) {
					if (findNodes(record, "subprg_d").size() > 0) {
						result.add(record);
					}
				}
			}
			return result.toArray(new Object[result.size()]);
		}
		return new Object[0];
	}

	/**
	 * Get the deepest parse node at the specified offset
	 * 
	 * @param node
	 *            root node to start at
	 * @param offset
	 *            offset to search at
	 * @return deepest parse node containing the specified offset, or the given
	 *         node if none of its children contains the offset
	 */
	private ParseNode getParseNodeImpl(ParseNode node, int offset) 
	        throws CancelledException
	{
		ParseNode result = node;
		if (node != null) {
			// Later children replace earlier matches, so among overlapping children the last one
			// containing the offset wins.
			for (ParseNode child : node.children()) {
				if (getStartOffset(child) <= offset
						&& getEndOffset(child) >= offset) {
					result = getParseNodeImpl(child, offset);// $codepro.audit.disable
																// returnClosingCurlyBracket
				}
			}
		}
		return result;
	}

	private PlSqlToken getTokenAtOffsetImpl(final int offset, final boolean tryToFix)
            throws CancelledException
	{
		PlSqlToken result = null;
		// All reads and inserts of the shared token list happen under this lock because tokens are
		// created lazily from several callers.
		synchronized (m_plsqlTokens) {
			String source = getSource();
			if (source != null && offset >= 0 && offset < source.length()) {
				Tuple<Integer, Boolean> indexResult = getIndexAtOffset(offset,
						m_plsqlTokens);
				if (indexResult.getSecond()) {
					// direct match
					result = m_plsqlTokens.get(indexResult.getFirst());
				} else {
					// find and create the token at that point (may be several
					// tokens)
					// first try feeding from the lexer to find the location
					List<LexerToken> lexerTokens = getLexerTokens();
					Tuple<Integer, Boolean> lexerResult = getIndexAtOffset(
							offset, lexerTokens);
					int idx1 = lexerResult.getFirst();
					int idx2 = idx1 + 1;
					boolean createAtLexerIdx = lexerResult.getSecond();
					// A direct lexer hit can be used as-is unless it is half of a two character
					// operator, which the lexer splits into two single character tokens.
					if (createAtLexerIdx) {
						LexerToken token = lexerTokens.get(idx1);
						if (isInTwoCharOperator(idx1)) {
							// When the previous token is also part of the operator, the range
							// moves back so the re-tokenized gap covers both characters and yields
							// one operator token.
							if (isInTwoCharOperator(idx1 - 1)) {
								// use the previous lexer token
								idx1 = idx1 - 1;
								idx2 = idx2 - 1;
							}
						} else {
							result = createPlSqlToken(offset, indexResult
									.getFirst() + 1, true, idx1, idx2);
						}
					}
					// create the token at that point can be several as well
					if (result == null) {
						result = createPlSqlToken(offset, indexResult
								.getFirst() + 1, false, idx1, idx2);
					}
				}
			} else if (tryToFix) {
				if (offset < 0) {
					result = m_plsqlTokens.get(0);
				} else if (offset >= getSource().length()) {
					result = m_plsqlTokens.get(m_plsqlTokens.size() - 1);
				}
			}
		}
		return result;
	}

	/**
	 * Returns true if the token is one half of a two character operator made
	 * of two adjacent single character lexer tokens
	 * 
	 * @param index
	 *            the index of the token
	 * @return true if the token is one half of a two character operator
	 * @throws CancelledException 
	 */
	private boolean isInTwoCharOperator(final int index)
	        throws CancelledException
	{
		final List<LexerToken> tokens = getLexerTokens();
		LexerToken curr = tokens.get(index);
		if (curr.type == Token.OPERATION && curr.end - curr.begin == 1) {
			// single char operation, determine the character combination
			if (index > 0) {
				LexerToken prev = tokens.get(index - 1);
				if (prev.type == Token.OPERATION
						&& ((prev.end - prev.begin) == 1)
						&& prev.end == curr.begin) {
					// previous token is an operation of single char
					return PlSqlTokenizer.getTwoCharOperators().contains(
							prev.content + curr.content);
				}
			}
			// if the previous token didnt match try the next one
			if (index < tokens.size() - 1) {
				LexerToken next = tokens.get(index + 1);
				if (next.type == Token.OPERATION
						&& ((next.end - next.begin) == 1)
						&& next.begin == curr.end) {
					// next token is an operation of single char
					return PlSqlTokenizer.getTwoCharOperators().contains(
							curr.content + next.content);
				}
			}
		}
		return false;
	}

	/**
	 * Find the index of the token at the specified offset
	 * 
	 * @param offset
	 *            offset in the document
	 * @param tokens
	 *            tokens to scan
	 * @return Tuple of IntegerIndex, BooleanDirectHit
	 */
	private Tuple<Integer, Boolean> getIndexAtOffset(final int offset,
			final List tokens) {
		return getIndexAtOffset(offset, tokens, 0, tokens.size() - 1, false);
	}

	/**
	 * Get the token at the specified offset
	 * 
	 * @param offset
	 *            offset to found at
	 * @param tokens
	 *            tokens to scan
	 * @param start
	 *            starting index
	 * @param end
	 *            ending index
	 * @param tryLinear
	 *            use linear search
	 * @return Tuple of IntegerIndex, BooleanDirectHit. If BooleanDirectHit is
	 *         true then a direct hit was found otherwise the index is that of
	 *         the last entry before the offset
	 */
	private Tuple<Integer, Boolean> getIndexAtOffset(final int offset,
			final List tokens, 
			int start, int end,
			boolean tryLinear) {
		// Ranges under ten entries are cheaper to scan than to keep interpolating.
		if ((end - start) < 10) {
			tryLinear = true;
		}
		if (tryLinear) {
			// small range so scan linearly
			int idx = start;
			for (; idx <= end && idx < tokens.size(); ++idx) {
				int idxStart = getStart(tokens, idx);
				int idxEnd = getEnd(tokens, idx);
				if (idxStart <= offset) {
					if (idxEnd >= offset) {
						return new Tuple<Integer, Boolean>(idx, true);
					}
				} else if (idxEnd >= offset) {
					// no point scanning the list we went past it
					break;
				}
			}
			// not found in list but return the entry before
			return new Tuple<Integer, Boolean>(idx - 1, false);
		} else {
			// interpolate the index from the offsets at both ends
			int startStartOffset = getStart(tokens, start);
			int endStartOffset = getStart(tokens, end);
			// Interpolation assumes token start offsets grow roughly linearly with index; the
			// arithmetic is in long so the product cannot overflow int. For example, indexes 0 to
			// 100 spanning offsets 0 to 1000 put offset 250 at about index 25.
			long idxOffset = (0L + start) + ((0L + end) - start)
					* (0L + offset - startStartOffset) / (0L + endStartOffset - startStartOffset);
			int idx = (int) idxOffset;
			// Interpolation can land outside the list when the offset lies outside the range's
			// start offsets, so the index is clamped.
			if (idx < 0) {
				idx = 0;
			} else if (idx >= tokens.size()) {
				idx = tokens.size() - 1;
			}
			int idxStart = getStart(tokens, idx);
			int idxEnd = getEnd(tokens, idx);
			if (idxStart <= offset && idxEnd >= offset) {
				return new Tuple<Integer, Boolean>(idx, true);
			} else if (idx == start) {
				// cant narrow going to have to do it linear
				return getIndexAtOffset(offset, tokens, start, end, true);
			} else if (idxStart < offset) {
				// the offset comes after so start at idx
				return getIndexAtOffset(offset, tokens, idx, end, false);
			} else {
				// the offset comes before so end at idx
				return getIndexAtOffset(offset, tokens, start, idx, false);
			}
		}
	}

	private int getStart(final List tokens, int idx) {
		Object o = tokens.get(idx);
		if (o instanceof LexerToken) {
			return ((LexerToken) o).begin;
		} else if (o instanceof PlSqlToken) {
			return ((PlSqlToken) o).getStart();
		} else {
			throw new IllegalArgumentException(
					"expected LexerToken or PlSqlToken in list");
		}
	}

	private int getEnd(final List tokens, int idx) {
		Object o = tokens.get(idx);
		if (o instanceof LexerToken) {
			return ((LexerToken) o).end - 1;
		} else if (o instanceof PlSqlToken) {
			return ((PlSqlToken) o).getEnd();
		} else {
			throw new IllegalArgumentException(
					"expected LexerToken or PlSqlToken in list");
		}
	}

	/**
	 * Helper for registering tokens at the specified index
	 * 
	 * @param offset
	 *            offset in the document
	 * @param idx
	 *            the index of the token to add at or last added token
	 * @param addToList
	 *            if true the lexer token at idx1 is used directly, otherwise
	 *            the text between the lexer tokens is tokenized
	 * @param idx1
	 *            first index for lexer token
	 * @param idx2
	 *            second index for lexer token
	 * @return the token that is at the specified offset
	 */
	private PlSqlToken createPlSqlToken(final int offset,
			final int idx, final boolean addToList,
			final int idx1,
			final int idx2)
	        throws CancelledException
	{
		// more than one token at the offset
		// factory will hook them up in the list as needed
		final List<LexerToken> lexerTokens = getLexerTokens();
		// find the one that is before and after and add between the two
		final PlSqlToken before = m_plsqlTokens.get(idx - 1); // global
		// tokens
		final PlSqlToken after = m_plsqlTokens.get(idx);
		PlSqlToken first = null, last = null, match = null;
		if (addToList) {
			// add the idx1 directly
			LexerToken token1 = lexerTokens.get(idx1);
			first = last = match = new PlSqlTokenImpl(token1.begin, token1.end - 1,
					getType(token1.type));
			m_plsqlTokens.add(idx, match);
		} else {
			// need to split out tokens so use PlSqlTokenizer
			int start = 0;
			if (idx1 >= 0) {
				start = lexerTokens.get(idx1).end;
			}
			int end = getSource().length();
			if (idx2 < lexerTokens.size()) {
				end = lexerTokens.get(idx2).begin;
			}
			if (start < 0) {
				if (lexerTokens.size() > idx1 + 1) {
					start = lexerTokens.get(idx1 + 1).begin;
				} else {
					start = end;
				}
			}
			// An empty gap means the offset falls on the final character, so start steps back one
			// character to give the tokenizer text that covers the offset; if both neighbours form
			// a two character operator, end also grows by one so the whole operator is tokenized
			// together.
			if (start == end) {
				// will only happen on last token with whitespace so try to
				// match
				--start;
				if (isInTwoCharOperator(idx1) && isInTwoCharOperator(idx2)) {
					++end;
				}
			}
			// now we know the text of the tokens that cant be resolved via
			// lexer, so tokenize that text
			PlSqlToken tail = PlSqlTokenizer.tokenize(
					getSource().substring(start, end), new TokenFac(start));
			// The tokenizer output ends with an END_MARKER; walk to it so the real tokens can be
			// inserted backwards from the last one.
			while (tail.getNextToken() != null) {
				tail = tail.getNextToken();
			}
			PlSqlToken match2 = null;
			last = tail.getPrevToken();
			// Inserting each token at the same index while walking backwards leaves them in source
			// order in m_plsqlTokens; match keeps the lowest token whose end reaches the offset,
			// which is the one containing it.
			for (PlSqlToken temp=last; temp.getType() != Type.END_MARKER; temp=temp.getPrevToken()) {
				m_plsqlTokens.add(idx, temp);// add them one by one
				if (temp.getEnd() >= offset) {
					match2 = temp;// capture the match
				}
				first=temp;
			}
			match=match2;
		}
		// Neighbours are linked only when they touch exactly; otherwise the link stays null so
		// getNextToken and getPrevToken resolve it lazily by offset.
		if (before.getEnd() == first.getStart() - 1) {
			//no gap
			before.setNextToken(first);
			first.setPrevToken(before);
		} else {
			first.setPrevToken(null);
		}
		if (after.getStart() == last.getEnd() + 1) {
			//no gap
			after.setPrevToken(last);
			last.setNextToken(after);
		} else {
			last.setNextToken(null);
		}
		return match;
	}

	private class TokenFac implements Tokenizer.TokenFactory {

		private final int m_offset;

		TokenFac(int offset) {
			m_offset = offset;
		}

		public oracle.javatools.db.token.Token createToken(final Type type, final int start,
				final oracle.javatools.db.token.Token matched) {
			return new PlSqlTokenImpl(type, start + m_offset, matched);
		}

		public void setEnd(final oracle.javatools.db.token.Token token, final int end) {
			token.setEnd(end + m_offset);
		}
	}

	private Type getType(Token lexer) {
		Type result = s_map.get(lexer);
		if (result == null) {
			result = Type.UNKNOWN;
		}
		return result;
	}

	private class PlSqlTokenImpl extends PlSqlToken {

		PlSqlTokenImpl(int start, int end, Type type) {
			super(type, start, null);
			setEnd(end);
		}

		PlSqlTokenImpl(Type type, int position, oracle.javatools.db.token.Token matched) {
			super(type, position, (PlSqlToken) matched);
		}

		protected String getFullSource() {
			return getSourceImpl();
		}

		/**
		 * A missing link means the following token has not been created yet, so it is looked up by
		 * offset; at the end of source that gives the closing END_MARKER.
		 */
		public PlSqlToken getNextToken() {
			PlSqlToken result = super.getNextToken();
			if (result == null
					&& getType() != Type.END_MARKER) {
				// getTokenAtOffsetImpl is synchronized
				try {
					result = getTokenAtOffsetImpl(getEnd() + 1, true);
				} catch (CancelledException e) {
					DBLog.getLogger(this).fine(e.getMessage());
					result = m_plsqlTokens.get(m_plsqlTokens.size() - 1);
				}
			}
			return result;
		}

		/**
		 * A missing link means the preceding token has not been created yet, so it is looked up by
		 * offset; before offset 0 that gives the opening END_MARKER.
		 */
		public PlSqlToken getPrevToken() {
			PlSqlToken result = super.getPrevToken();
			if (result == null
					&& getType() != Type.END_MARKER) {
				// getTokenAtOffsetImpl is synchronized
				try {
					result = getTokenAtOffsetImpl(getStart() - 1, true);
				} catch (CancelledException e) {
					DBLog.getLogger(this).fine(e.getMessage());
					result = m_plsqlTokens.get(0);
				}
			}
			return result;
		}
		
		public PlSqlToken getTokenAt(int offset) {
			PlSqlToken result = null;
			try {
				result = getTokenAtOffsetImpl(offset, false);
			} catch (CancelledException e) {
				DBLog.getLogger(this).fine(e.getMessage());
			}
			return result;
		}

	}

	private ParseNode findParseNode(final ParseNode top,
			final DBObjectPlSqlFragment node,
			final boolean useParent) throws CancelledException {
		int startOffset;
		if (node instanceof PlSqlSourceObject) {
			// the source object fragment starts with the first code token
			PlSqlToken first = getTokenAtOffset(0);
			if (first != null && !first.isCode()) {
				first = first.getNextCodeToken();
			}
			if (first != null) {
				startOffset = first.getStart();
			} else {
				startOffset = node.getStartOffset();
			}
		} else {
			startOffset = node.getStartOffset();
		}
		int endOffset = node.getEndOffset();
		int fromOffset = getStartOffset(top);
		int toOffset = getEndOffset(top);
		// An exact span match wins; a containing node is searched deeper, and when no child
		// matches it is returned only if useParent is false.
		if (fromOffset == startOffset && toOffset == endOffset) {
			return top;
		} else if (fromOffset <= startOffset && toOffset >= endOffset) {
			for (ParseNode next : top.children()) {
				ParseNode result = findParseNode(next, node, useParent);
				if (result != null) {
					return result;
				}
			}
			return useParent ? null : top;
		} else if (fromOffset == 0 && startOffset == 0 && !useParent) {
			return top;
		}
		return null;
	}
	
	/**
	 * Create "virtual" children for the block find all the variables and
	 * subprograms and create virtual nodes for them
	 * @param start first lexer token index
	 * @param last last lexer token index (inclusive)
	 * @param result list to append to
	 */
	private void createDummyNodes(final int start, final int last, final List<ParseNode> result) 
	        throws CancelledException
	{
		List<LexerToken> tokens = getLexerTokens();
		Integer from = null;
		boolean pragma = false;
		for (int idx = start; idx <= last; ++idx) {
			if (from == null) {
				from = idx;
				pragma = "PRAGMA".equalsIgnoreCase(tokens.get(from).content);
			}
			LexerToken test = tokens.get(idx);
			if (test.type == Token.OPERATION && ";".equals(test.content)) {
				if (!pragma) {
					result.add(new DummyParseNode(from, idx + 1));
				}
				from = null;// end the declaration
			}
		}
	}
	
	private class DummyParseNode extends ParseNode {
		private DummyParseNode(int start, int end) {
			// Content -1 marks the node as a dummy; createFragment skips -1 symbols and
			// getRuleZero treats it as empty.
			super(start, end, -1,-1, null);
		}
	}

	private ParseNode getRealParseNode(Object nodeObj,  boolean expand)
			throws IllegalArgumentException, CancelledException {
		if (nodeObj == null) {
			throw new IllegalArgumentException("parse node must not be null");
		} else if (!(nodeObj instanceof ParseNode)) {
			throw new IllegalArgumentException("parse node must be a ParseNode");
		}
		ParseNode workingNode = (ParseNode) nodeObj;
		if (workingNode instanceof LazyNode) {
			LazyNode lazy = (LazyNode) workingNode;
			// try to resolve to branch to work with resolved (lazy worker
			// doesnt always keep up).
			ParseNode branch = lazy.getBranch();
			if (branch != null) {
				workingNode = branch;
			} else if (expand) {
				try {
					((LazyNode) workingNode).expandInterruptably();
				} catch (InterruptedException e) {
					throw new CancelledException();
				}
				// try to resolve to branch again
				branch = lazy.getBranch();
				if (branch != null) {
					workingNode = branch;
				}
			}
		}
		return workingNode;
	}

	private String getSourceImpl() {
		return super.getSource();
	}

	/**
	 * Find all parse nodes at the specified path. Path elements are separated
	 * by "/" and each element is matched against the children of the previous
	 * match. "..." matches at any depth below, "*" is a wildcard within a
	 * symbol name, "|" separates alternatives at a given location and ","
	 * matches the sequence of symbols in a node's rule content ("\," stands
	 * for a literal comma).
	 * 
	 * @param node
	 *            node to scan under
	 * @param path
	 *            path with symbols separated by "/"
	 * @return the matching nodes
	 */
	protected List<ParseNode> findNodes(final ParseNode node, final String path) {
		List<ParseNode> result =new ArrayList<ParseNode>();
		findNodes(node,Arrays.asList(path.split("\\/")),false, result);
		return result;
	}
	
	private void findNodes(final ParseNode node, final List<String> path, final boolean matchInPlace, final List<ParseNode> result) {
		if (path.size() > 0) {
			List<String> tail = new ArrayList<String>(path);
			String match;
			if (matchInPlace) {
				match = tail.get(0);
			} else {
				match = tail.remove(0);
			}
			
			
			// "..." must be followed by a real element, which is matched in place at any depth
			// before the rest of the path continues below each hit.
			if ("...".equals(match)) {
				if (tail.size() == 0) {
					throw new IllegalArgumentException("Cannot end with ...");
				} else if ("...".equals(tail.get(0))) {
					throw new IllegalArgumentException("Cannot use .../...");
				}
				List<ParseNode> matchChildren = new ArrayList<ParseNode>();// $codepro.audit.disable
																			// instantiateAbstract
				findNodes(node, tail, true, matchChildren);
				if (tail.size() == 1) {
					//complete nodes are returned
					result.addAll(matchChildren);
				} else {
					//partial nodes have to be drilled into past
					for (ParseNode test2 : matchChildren) {
						findNodes(test2, tail, false, result);
					}
				}
			} else { 
				String[] matches = match.split("\\|");
				for (ParseNode test : node.children()) {
					boolean found = false;
					for (String fullMatch : matches) {
						//escaped commas are kept out of the split of the rule contents
						final int[] content = test.content();
						if (content != null && content.length > 0) {
							// Escaped commas are hidden as "/" before splitting on commas and put
							// back per part; "/" can be used because it never survives the path
							// split.
							final String text = fullMatch.replaceAll("\\\\,", "/");
							String[] name_parts = text.split(",");
							// A node with fewer rule symbols than the pattern parts cannot match
							// this alternative.
							if (content.length < name_parts.length) {
								continue;
							}
							found = true;
							for (int rule = 0; rule < name_parts.length; ++rule) {
								String match2 = name_parts[rule];
								// now re-insert any commas that were removed
								match2 = match2.replaceAll("/", ",");
								String symbol = m_earleyInstance.allSymbols[content[rule]];
								if (match2.contains("*")) {//$codepro.audit.disable escapeSpecialRegexChars
									if (!Pattern.compile(match2.replaceAll("\\*", ".*")).matcher(symbol).matches()) {
										found = false;
										break;
									}
								} else if (!match2.equals(symbol)) {
									found = false;
									break;
								}
							}
							if (!found) {
								//one of the rules failed
								continue;
							}
						}
						if (!found) {
							continue;
						}
						
						if (!matchInPlace && !(tail.size() == 0)) {
							// more path to follow below this node
							findNodes(test, tail, false, result);// $codepro.audit.disable
																 // nonSynchronizedMethod
						} else {
							// path is complete so capture result
							result.add(test);
						}
						//done this loop go to next
						break;
						
					}
					// With .../ the search keeps descending into nodes that did not match until a
					// match is found at any depth.
					if (!found && matchInPlace) {
						//nothing found in place so keep matching with this one
						findNodes(test, tail, matchInPlace, result);// $codepro.audit.disable
																	// nonSynchronizedMethod
					}
				}
			}
		} else {
			throw new IllegalArgumentException("No more path");
		}
	}
}
