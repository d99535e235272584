package oracle.javatools.db.ora.sql;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.parser.plsql.SyntaxError;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.sql.SQLParseException;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.util.ModelUtil;

/**
 * Parsing helper for Oracle specific objects. This is only for
 * use internal to oracle.javatools.db.ora.sql only.
 */
public class OracleSQLQueryBuilderHelper implements Keywords,ParserRules {

    /**
     * Only a leaf whose token text is exactly "." counts as a dot; the keyword tests compare token
     * text, not token type.
     */
    private static final String KW_DOT = ".";

    /**
     * All state is fixed at construction, so a helper serves exactly one source string and the
     * parse built from it.
     */
    private final SqlEarley m_earleyInstance;
    private final Matrix m_matrix;
    private final List<LexerToken> m_lexerTokens;
    private final String m_source;
    private final ParseNode m_parseRoot; 

    /**
     * Construct a parsing helper for the given source and root parse node.
     * @param earleyInstance
     * @param matrix
     * @param lexerTokens
     * @param source
     * @param parseRoot
     */
    private OracleSQLQueryBuilderHelper(SqlEarley earleyInstance, Matrix matrix, List<LexerToken> lexerTokens, String source, ParseNode parseRoot) {
        // Instances come only from getHelper, which lexes and parses the source before calling
        // this.
        m_source = source;
        m_lexerTokens = lexerTokens;
        m_matrix = matrix;
        m_earleyInstance = earleyInstance;
        m_parseRoot = parseRoot;
    }

    /**
     * Retrieve the start offset of the lexer token at the given index.
     * @param lstIndex The index of the token.
     * @return The start offset of the token in the source.
     */
    public int getTokenStartOffset(int lstIndex) { return m_lexerTokens.get(lstIndex).begin; }

    public int getTokenEndOffset(int lstIndex) { return m_lexerTokens.get(lstIndex).end; }

    /**
     * A node covers the tokens from index "from" up to, but not including, index "to".
     */
    public int getNodeStartOffset(ParseNode parseNode) { return m_lexerTokens.get(parseNode.from).begin; }

    public int getNodeEndOffset(ParseNode parseNode) {
        // This returns an inclusive offset: the last token's end minus one. getSourceFragment adds
        // the one back when it cuts the text.
        int lstEndIdx = parseNode.to;
        return m_lexerTokens.get(lstEndIdx-1).end-1; }

    /**
     * Both offsets are inclusive. For the source "SELECT x", the range 0..5 gives "SELECT". A null
     * or empty source, or an end before the start, gives "".
     */
    public String getSourceFragment(int startIdx, int endIdx) {
        String sourceFragment = "";
        if (ModelUtil.hasLength(m_source)) {
            // A negative start is clamped to 0 instead of failing in substring.
            if ( startIdx < 0) {
                startIdx = 0;
            }
            if ( endIdx > m_source.length())
                endIdx = m_source.length()-1;
            if (endIdx >= startIdx)
                sourceFragment = m_source.substring(startIdx, endIdx+1);
        }
        return sourceFragment;
    }
    
    
    public String getSourceFragment(ParseNode parseNode) {
        return getSourceFragment(getNodeStartOffset(parseNode), getNodeEndOffset(parseNode));
    }   
    
    /**
     * Retrieve the content of the ParseNode: the token text for a leaf,
     * otherwise the source fragment the node spans.
     * @param parseNode The node to retrieve content from.  
     * @return String content of the parseNode.
     */
    public String getContent(ParseNode parseNode) {
        // A null node gives null. A leaf gives its token text as lexed; any other node gives the
        // source text it spans.
        String content = null;
        if (parseNode != null) {
            if ( isLeaf(parseNode)  ) {
               int lstIdx = parseNode.from;
               content = m_lexerTokens.get(lstIdx).content;
            }
            else {
               content = getSourceFragment(parseNode);
            }
        }
        return content;
    }

    /**
     * Only leaves have a token type; any other node gives null.
     */
    public String getContentType(ParseNode parseNode) {
        String type = null;
        if (isLeaf(parseNode))  {
            type = m_lexerTokens.get(parseNode.from).type.toString();
        }
        return type;
    }

    /**
     *  Return the left and right branches of the parse tree.
     */
    public List<ParseNode> getLeftAndRight(ParseNode parseNode) {
        // The result always has two entries, either of which may be null. The child with the
        // smallest "from" is left. With no children both are null, and with one child the right
        // entry is null.
        Set<ParseNode> keys = parseNode.children();
        // Find left order
        int x = Integer.MAX_VALUE;
        ParseNode leftChild = null, rightChild = null;
        for(ParseNode key : keys) {
            // When a child further to the left turns up, the previous left child moves to the
            // right slot.
            if  (key.from < x) {
                if (leftChild != null)
                    rightChild = leftChild;
                leftChild = key; 
                x = key.from;
            }
            else
                rightChild = key;
        }
        List<ParseNode> retVal = new ArrayList<ParseNode>();
        retVal.add(0, leftChild);
        retVal.add(1, rightChild);
        return retVal;
    }

/**
 *  Find the node associated with the keyword.
 */
    public List<ParseNode> getKeywordExpr(ParseNode parseNode, String keyword) {
        List<ParseNode> nodes = null;
            ParseNode rightChild = null, keywordNode = null;
            // This cast requires children() to return a SortedSet, or a ClassCastException is
            // thrown.
            SortedSet<ParseNode> keys = (SortedSet<ParseNode>) parseNode.children();
            // If several children qualify, the last keyword and the last non-keyword child in
            // iteration order are kept.
            for(ParseNode key : keys) {
                if  (isKeyword(key, keyword)) {
                    keywordNode = key; 
                } else {
                    rightChild = key;
                }
            }
            // The result is null, not an empty list, when no child is the keyword.
            if (keywordNode != null) {
                nodes = new ArrayList<ParseNode>();
                nodes.add(0, keywordNode);
                nodes.add(1, rightChild);
            }
        return nodes;
    }
    
    /**
     * Return an ordered list of children from left to right.
     * @param parseNode The root node to retrieve the children from.
     * @return List<ParseNode> An ordered list a nodes from left to right.
     */
    public List<ParseNode> getOrderedChildren(ParseNode parseNode) {
        // A null node gives an empty list, and a leaf gives a list holding just itself. Non-rule
        // children are replaced by their own expanded children, so the result holds rule nodes and
        // leaves only.
        List<ParseNode> retList = new ArrayList<ParseNode >(); 
        if (parseNode != null) {
            Set<ParseNode> children = parseNode.children();
            if (children.size()==0) {
                retList.add(parseNode);
            }
            else {
                for(ParseNode child : children)  {
                    if (isRule(child))
                        retList.add(child);
                    else {
                        retList.addAll(getOrderedChildren(child));
                    }
                }
            }
        }
        return retList;
    }

    /**
     * Find the index of the first occurence of the named rule in the list.
     * @param nodes
     * @param rule
     * @return int Returns -1 when the rule is not found in the list.
     */
    public int getRuleIndex(List<ParseNode> nodes, String rule) {
        int ret = -1;
        for (int idx = 0; idx < nodes.size()  ; idx++) {
            if (isRule(nodes.get(idx),  rule)) {
                ret = idx;
                break;
            }
        }
        return ret;
    }


    /**
     * Get all rules below this node matching the rules passed in.
     * @param node The root of the hierarchy.
     * @param rules The rule to find.
     * @return List of zero or more ParseNodes.
     */
    public List<ParseNode> findRuleNodes(ParseNode node, String... rules) {
        // The shared empty list is returned when nothing matches, so callers must not add to it
        // unless it came back non-empty.
        List<ParseNode> nodes = Collections.<ParseNode>emptyList();
        List<ParseNode> offspring = node.descendants();
        if ( offspring != null) {
            for (ParseNode child : offspring)  {
                if (isRule(child, rules)) {
                    // A mutable list is allocated only on the first match.
                    if( nodes.size()==0) {
                        nodes = new ArrayList<ParseNode>();
                    }
                    nodes.add(child);
                }
            }
        }
        return nodes;
    }
    
    
    /**
     * Find the relavent node of the associated rule.
     * @param nodes
     * @param rule
     * @return ParseNode Returns a relavent node at this level that matches the rule.
     */
    public ParseNode getRuleNode(List<ParseNode> nodes, String rule) {
        ParseNode retval = null;
        // Iterate down the array looking for left eq Rule
        int idx = getRuleIndex(nodes, rule);
        if (idx >= 0)
            retval = nodes.get(idx);
        return retval;
    }

    public boolean isRule(ParseNode node) {
        boolean isRule = false;
        // Unlike the named overload, this does not skip negative indexes.
        int[] rules = node.content();    // returns internal indexes of rules
        for (int rule : rules) {
            // indexOf returns -1 or 0 when the symbol has no "[" or starts with one. Only symbols
            // with a "[" after the first character are treated as non-rules.
            if  (m_earleyInstance.allSymbols[rule].indexOf("[") <= 0) { // [None]
                isRule = true;
                break;
            }
        }
        return isRule;
    }

    /**
     * Names must equal the grammar symbol exactly and are case-sensitive, so a quoted symbol must
     * be passed with its quotes, as in "\"expr_list\"". A null node is never a rule.
     */
    public  boolean isRule(ParseNode node, String... ruleName) {
        boolean nodeIsRule = false;
        if (node != null) {
            for (String rule : ruleName) {
                int[] rules = node.content();    // returns internal indexes of rules
                for (int ruleIdx : rules) {
                    if ( ruleIdx >= 0 ) {
                        if  (rule.equals(m_earleyInstance.allSymbols[ruleIdx])) {
                            nodeIsRule = true;
                            break;
                        }
                    }
                }
            }
        }
        return nodeIsRule;
    }
    
    
    public boolean isRule(ParseNode node, List<String> rules) {
        return isRule(node, rules.toArray(new String[rules.size()]));
    }
    
    /**
     * Find the first occurence of a keyword in this list
     * @param nodes
     * @param keywordNames
     * @return The index or -1 when the keyword is not found.
     */
    public int getKeywordIndex(List<ParseNode> nodes, String... keywordNames) {
        return getKeywordIndex(nodes, 0, keywordNames);
    }

    public int getKeywordIndex(List<ParseNode> nodes, int start, String... keywordNames) {
        int ret = -1;
        for (int idx = start; idx < nodes.size()  ; idx++) {
            if (isKeyword(nodes.get(idx),  keywordNames)) {
                ret = idx;
                break;
            }
        }
        return ret;
    }

    /**
     * Only a leaf can be a keyword, and it is matched case-insensitively against its token text.
     * Any node with children returns false.
     */
    public boolean isKeyword(ParseNode node, String... keyword) {
        boolean nodeIsKeyword = false;
        Set<ParseNode> keys = node.children();
        if (keys.size() == 0) {
            int index = node.from;
            String content = m_lexerTokens.get(index).content;

            for (String word : keyword) {

                nodeIsKeyword = word.equalsIgnoreCase(content);
                if (nodeIsKeyword)
                    break;
            } 
         } 
         return nodeIsKeyword;
    }

    public boolean isOperation(ParseNode parseNode) {
        
        return isKeyword(parseNode, "+", "-");
    }

    public  boolean isLeaf(ParseNode node) {
        return node.children().isEmpty();
    }

    /**
     * Given the root of an expression list separated by ","
     * return the separated list as Lists.
     *
     * @param rootParseNode the ParseNode at the root of an expression list
     * @return the items of the list, each as a List of nodes.
     */
    public  List<List<ParseNode>> getCommaSeparatedList(ParseNode rootParseNode) {
        // Unless the node is an "expr" or a dotted name, its children are flattened and split on
        // commas. Otherwise the node itself is the single item.
        List<List<ParseNode>> expressions = new ArrayList<List<ParseNode>>();
                
        if (! isDotSeperatedList(rootParseNode) && !isRule(rootParseNode, "expr")) {

        List<ParseNode> orderedChildren = getOrderedChildren(rootParseNode);
        if (orderedChildren.size() > 0) {
            // The parentheses are stripped only when "(" is not the first child and ")" is the
            // last one. For [f, (, a, ",", b, )] this leaves [a, ",", b], which becomes [[a],
            // [b]].
            int parenIdx = getKeywordIndex(orderedChildren, "(");
            if (parenIdx > 0 ) {
                // find the matching close paren
                // TODO: handle paren nesting
                int closeParenIdx = -1;
                // Only the last child is checked, so nested parentheses are not matched.
                if (isKeyword(orderedChildren.get(orderedChildren.size() - 1), ")")) {
                    closeParenIdx = orderedChildren.size() - 1;
                    // Found a complete list
                    orderedChildren = orderedChildren.subList(parenIdx+1, closeParenIdx);
                }
            }
        }
            expressions = getCommaSeparatedList(orderedChildren);
        } else  {
            // Processing a single Leaf Node... a variable or function (including arguments).
            List<ParseNode> nodeList = new ArrayList<ParseNode>();
            nodeList.add(rootParseNode);
            expressions.add(nodeList);
        }
        return expressions;
    }


    // Recursively decend from complicated (left or right handed rule nodes for ex: expr_list ::= expr , expr) to a
    // flattened list of siblings only where the rule names are the same. 
    public List<ParseNode> flattenListTree(String exprRule, ParseNode parseNode) {
        // The commas stay in the result so that the list overload can split on them. For a nested
        // "a, b, c" this gives [a, ",", b, ",", c].
        List<ParseNode> nodes = new ArrayList<ParseNode>();
        
        List<ParseNode> orderedChildren = getOrderedChildren(parseNode);
        // The node is split only when it has exactly three children and the middle one is a comma.
        // Any other shape is kept whole.
        if (isRule(parseNode, exprRule) && (orderedChildren.size() == 3 ) && isKeyword(orderedChildren.get(1), ",")) {
                nodes.addAll(flattenListTree(exprRule, orderedChildren.get(0)));
                nodes.add(orderedChildren.get(1));
                nodes.addAll(flattenListTree(exprRule, orderedChildren.get(2)));
        }
        else
            nodes.add(parseNode);
        return nodes;
    }


    public  List<List<ParseNode>>  getCommaSeparatedList(List<ParseNode> orderedChildren) {
        List<List<ParseNode>> retVals = new ArrayList<List<ParseNode>>();
        // A lone expr_list child holds the whole list in its subtree, so it is flattened before
        // splitting.
        if (orderedChildren.size() == 1 && isRule(orderedChildren.get(0), "\"expr_list\"")) {
            // Recursively drop down the the Right handed tree to find all the expression.
            orderedChildren = flattenListTree("\"expr_list\"", orderedChildren.get(0));
        }
        int kwCommaIdx = getKeywordIndex(orderedChildren, ",");
            // With no comma, the list passed in is returned as the single item, not a copy of it.
            if (kwCommaIdx == -1) {
                retVals.add(orderedChildren);
            } 
            else {
                List<ParseNode> nodeList = new ArrayList<ParseNode>();
                // Each comma closes the current item. Leading, trailing or adjacent commas
                // therefore produce empty items, e.g. [",", a] gives [[], [a]].
                for(int idx = 0; idx < orderedChildren.size(); idx++) {
                    if (isKeyword(orderedChildren.get(idx), ",")  ) {
                        retVals.add(nodeList);
                        nodeList = new ArrayList<ParseNode>();
                    }
                    else 
                        {
                        nodeList.add(orderedChildren.get(idx));
                        }
                }
                retVals.add(nodeList);
            }

        return retVals;
    }

    public boolean isDotSeperatedList(List<ParseNode> orderedChildren) {
        int kwDotIdx = getKeywordIndex(orderedChildren, KW_DOT);
        int kwParenIdx = getKeywordIndex(orderedChildren, "(");
        // A leading dot does not count, and any "(" rules the whole list out, so "a.b" qualifies
        // but "a.b(c)" does not.
        return (kwDotIdx > 0 && kwParenIdx == -1);
    }

    public boolean isDotSeperatedList(ParseNode rootParseNode) {
        return isDotSeperatedList(getOrderedChildren(rootParseNode));
    }

    /**
     * With no dot, the root node itself is the only piece; otherwise the pieces are its children
     * with the dots removed.
     */
    public  List<ParseNode> getDotSeparatedList(ParseNode rootParseNode) {
        List<ParseNode> retVal = getOrderedChildren(rootParseNode);
        List<ParseNode> pieces = new ArrayList<ParseNode>();
        int kwDotIdx = getKeywordIndex(retVal, KW_DOT);
        if (kwDotIdx == -1) {
            pieces.add(rootParseNode);
        } else {
            pieces = getDotSeparatedList(retVal);
        }
        return pieces;
    }

    public List<ParseNode> getDotSeparatedList(List<ParseNode> orderedChildren) {
        List<ParseNode> pieces = new ArrayList<ParseNode>();
        int kwCommaIdx = getKeywordIndex(orderedChildren, KW_DOT);
        if (kwCommaIdx == -1) {
            // With no dot, the list passed in is returned itself rather than a copy.
            pieces = orderedChildren;
        } else {
            for(int idx = 0; idx < orderedChildren.size(); idx++) {
                if (!isKeyword(orderedChildren.get(idx), KW_DOT)  ) {
                    // Strip out the dots
                    pieces.add(orderedChildren.get(idx));
                    }
                }
        }

        return pieces;
    }

    /**
     * Used in Readable parse tree visitor.
     * @param i The index of the symbol.
     * @return String name of the symbol value indexed.
     */
    public String getRule(int i) {
        return m_earleyInstance.allSymbols[i];
    }

    /**
     * Retrieve the list of LexerTokens.
     * @return List<LexerTokens>
     */
    public List<LexerToken> getLexerTokens() { return m_lexerTokens; }

    /**
     * Access the root of this parse tree.
     * @return ParseNode root node of parse tree.
     */
    public ParseNode getRaptorRoot() { return m_parseRoot; }

    /**
     * The source is checked against both top-level rules, so either a SQL statement list or a
     * subprogram body is accepted.
     */
    public SyntaxError getSyntaxError() {
        String []parserRules = { "sql_statements", "subprg_body" };
        return SyntaxError.checkSyntax(m_source, parserRules, m_lexerTokens, m_earleyInstance, m_matrix);
    }
    
    /**
     * Return ParseNode found at the given offset in source code.
     * @param offset
     * @return the node starting at the offset, or <i>null</i> if none is found.
     */
    public ParseNode getNodeAtOffset(int offset) {
        return getNodeAtOffset(m_parseRoot, offset);
    }

    /**
     * The first node found that starts exactly at the offset is returned, which is the outermost
     * one. The search descends only into the child whose inclusive span holds the offset. An
     * offset between tokens gives null.
     */
    private ParseNode getNodeAtOffset(ParseNode node, int offset) {
        if (node == null || getNodeStartOffset(node)==offset)
            return node;
        SortedSet<ParseNode> children = (SortedSet<ParseNode>) node.children();
        for ( ParseNode child : children ) {

            if ( getNodeStartOffset(child) <= offset && getNodeEndOffset(child) >=  offset  )
                return getNodeAtOffset(child, offset);
        }
        return null;
    }

    /**
     * This writes a debug dump. Each child's prefix extends its parent's, e.g. "0.2.1", and
     * continuation lines are indented by the prefix length plus one.
     */
    void print(ParseNode node, int level, String prefix, PrintWriter out) {
        List<ParseNode> children = getOrderedChildren(node);
        int childCount = children.size();
        String isLeaf = (node.children().size()==0) ? "Leaf" : childCount + " children. ";

        String topLevelCount = node.topLevel == null ? "<null>" : String.valueOf(node.topLevel.size());
        int[] content = node.content();
        String contentLength = content == null ? "<null>" : "" + String.valueOf(content.length);
        StringBuilder sb = new StringBuilder().append(prefix).append(" ").append(isLeaf).
                append(" topCount=").append(topLevelCount).
                append(" childCount=").append(contentLength).append(" ::");
        // The leaf test uses children() directly because getOrderedChildren returns a leaf as its
        // own only child.
        if (isLeaf.equals("Leaf")) {
            boolean isKeyWord = isKeyword(node, SqlUsageUtil.RESERVED_WORDS);
            LexerToken lstToken = m_lexerTokens.get(node.from);
            sb.append("  ").append(isKeyWord ? "RESERVED_WORD" : lstToken.type).append(" "  ).append(lstToken.content);
        }

        out.println(sb.toString());

        // Indent by the width of the prefix
        sb = new StringBuilder();
        for (int x = 0; x <= prefix.length(); x++)
            sb.append(" ");

        String spaces = sb.toString();
        sb = new StringBuilder("rules...");
        boolean hasRule = false;
        for (int x : content) {
            if (x>= 0) {
                String symbol = getRule(x);
            if (symbol.indexOf("[") <= 0) { // [None]
                hasRule = true;
                    sb.append("  " + symbol);
                }
            }
        }
        if (node.isAuxiliary())
            sb.append("  - Auxillary");
        if (hasRule)
            out.println(spaces + sb.toString());

        String contents = getContent(node);
            out.println(spaces + contents);

        // Leaves are not recursed into; recursing would print the same leaf again without end.
        if (! isLeaf.equals("Leaf")) {
            int idx = 0;
            for (ParseNode child : children) {
                print(child, level + 1, prefix + "." + idx++,  out);
            }
        }


    }

    /**
     * Syntax errors are raised before the tree is searched.
     */
    public List<ParseNode> getQueryRootKids() throws SQLQueryException {
        List<ParseNode> kids;
        ParseNode root = getRaptorRoot();
        checkErrors(root,  m_source);
        // At each level a query_block child is preferred, and a subquery child is descended into
        // otherwise. If neither is found, root becomes null and the result is an empty list.
        while (root != null && !isRule(root, "query_block")) {
            List<ParseNode> rootKids = getOrderedChildren(root);
            root = getRuleNode(rootKids, "query_block");
            if (root != null)
                break;
            root = getRuleNode(rootKids, "subquery");
        }
        kids = getOrderedChildren(root);
        return kids;
    }

    /**
     * The result is empty when there are no kids, no select_clause or no select_list. A
     * select_list that is a leaf is the single item.
     */
    public List<ParseNode> getSelectItemNodes(List<ParseNode> queryKids) throws SQLQueryException {
        List<ParseNode> pieces = new ArrayList<ParseNode>();
        if (queryKids != null && !queryKids.isEmpty()) {
            // A missing select_clause gives null, which getOrderedChildren turns into an empty
            // list, so the next lookup gives null.
            ParseNode selectNode = getRuleNode(queryKids, "select_clause");
            List<ParseNode> keys = getOrderedChildren(selectNode);
            selectNode = getRuleNode(keys, "select_list");
            if (selectNode != null) {
                if (isLeaf(selectNode)) {
                    pieces.add(selectNode);
                }
                else {
                    pieces = getSelectList(selectNode);
                }
            }

        }
        return pieces;
    }

    /**
     * select_list is left-recursive, so it is descended until select_term nodes remain. Commas are
     * neither rule, so they add nothing.
     */
    public List<ParseNode> getSelectList(ParseNode rootParseNode) {
        List<ParseNode> retVal = new ArrayList<ParseNode>();
        if (isRule(rootParseNode, "select_term")) {
            retVal.add(rootParseNode);
        }
        else  { // Must be select_list ::= select_list , select_term
            if (isRule(rootParseNode, "select_list")) {
                List<ParseNode> kids = getOrderedChildren(rootParseNode);
                for (ParseNode node : kids)
                    retVal.addAll(getSelectList(node));
            }
        }
        return retVal;
    }

    void checkErrors(ParseNode rootParseNode,  String source) throws SQLParseException {
        // The full syntax check runs only when the root has a topLevel list.
        if (rootParseNode.topLevel != null )
            checkErrors(getSyntaxError(), source);
    }
    /**
     * Not the most efficient way to check for this but it's a start.
     * @param error
     * @param source
     * @throws SQLParseException
     */
    private static void checkErrors(SyntaxError error, String source) throws SQLParseException {
        if (error != null) {
            // error.offset is taken as relative to error.line, and the lengths of the lines before
            // it are added. The scan stops before the last newline. With no newline, lastIndexOf
            // gives -1 and the offset is used unchanged.
            int length = source.lastIndexOf('\n');
            int line = 0;
            String message = error.getMessage();
            int currOffset = error.offset;
            for(int x = 0; x < length; x++) {
                if (line == error.line)
                    break;
                char ch = source.charAt(x);
                if (ch == '\n')
                    line++;
                currOffset++;
   
            }
            String [] suggestionArray = error.getSuggestions();
            StringBuilder sb = null;
            // Only the first three suggestions are reported
            for (int idx = 0; idx < 3 && idx < suggestionArray.length; idx++) {
                String suggestion = suggestionArray[idx];
                if (idx == 0)
                    sb = new StringBuilder(suggestion);
                else
                    sb.append(',').append(suggestion);
            }
            // The suggestions become one comma-joined string, or "" when there are none.
            String suggestions =  (sb==null) ? "" : sb.toString();
            SQLParseException.ParseError[] parseErrors = new SQLParseException.ParseError[1];
            // Exactly one ParseError is reported per failure.
            parseErrors[0] = new SQLParseException.ParseError(currOffset, message, suggestions );
            throw new SQLParseException(parseErrors, source);

            
        }
    }


    /**
     * This checks syntax without building a helper or parse tree.
     */
    public static void checkSyntax(String source)  throws SQLParseException {
        SyntaxError error =  SyntaxError.checkSQLQuerySyntax(source);
        if (error != null)
            checkErrors(error, source);
    }

    /**
     * Each call lexes and parses afresh into a new Matrix; only the SqlEarley instance is shared.
     */
    public static OracleSQLQueryBuilderHelper getHelper(String source) {
        SqlEarley earleyInstance = SqlEarley.getInstance(); 
        Matrix matrix = new Matrix(earleyInstance);
        List<LexerToken> lexerTokens = LexerToken.parse(source);
        earleyInstance.parse(lexerTokens, matrix);
        ParseNode parseRoot = earleyInstance.forest(lexerTokens, matrix);
        OracleSQLQueryBuilderHelper builder = new OracleSQLQueryBuilderHelper(earleyInstance, matrix, lexerTokens, source, parseRoot);
        Logger logger = DBLog.getLogger(OracleSQLQueryBuilderHelper.class);
            // Dumping the tree walks every node, so it is done only when FINEST logging is on.
            if (logger.isLoggable(Level.FINEST)) { 
            StringWriter stringWriter = new StringWriter();
                builder.print(parseRoot, 0, "0", new PrintWriter(stringWriter, true));
                logger.finest(stringWriter.toString());
            }
        return builder;
    }
    
}
