/*
 * Adapts a PlSqlInterrogator's fragment tree to the PlSqlParser contract, and every query
 * delegates to that interrogator. Parse nodes passed in and out are PlSqlFragment instances.
 * getParseNode finds the fragment behind a model object, createFragment turns a fragment into a
 * new model object by its type, and getPropertyNodesImpl picks the fragments behind a named
 * property. The root's first child is treated as the object itself and any later children as
 * trailing ALTER statements.
 */
package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.plsql.DBObjectPlSqlFragment;
import oracle.javatools.db.plsql.PlSqlBlock;
import oracle.javatools.db.plsql.PlSqlDatatype;
import oracle.javatools.db.plsql.PlSqlFragment;
import oracle.javatools.db.plsql.PlSqlInterrogator;
import oracle.javatools.db.plsql.PlSqlInterrogatorFactory;
import oracle.javatools.db.plsql.PlSqlParameter;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlStatement;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlVariable;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.util.Tuple;

class LegacyPlSqlParserImpl extends PlSqlParser {

    /**
     * Set once in the constructor and never reassigned; it supplies all tokens, fragments and
     * offsets.
     */
    private PlSqlInterrogator m_pi;

    protected LegacyPlSqlParserImpl(DBObjectProvider dbop, PlSqlSourceObject sourceObject, String source) {
        super(dbop, sourceObject, source);
        
        // With a source object, the interrogator comes from the factory for that object; without
        // one, it is found or created from the source string alone.
        if (sourceObject != null) {
            this.m_pi = PlSqlInterrogatorFactory.getInterrogator(sourceObject);
        }
        else {
            this.m_pi = PlSqlInterrogator.findOrCreate(source);
        }
    }

    public PlSqlToken getTokenAtOffset(int offset) {

        return this.m_pi.getTokenAtOffset(offset);
    }

    public boolean isWrapped() {

        return this.m_pi.isWrapped();
    }

    /**
     * A whole source object maps to the root fragment, and any other object maps to the deepest
     * fragment spanning its offsets. A missing offset defaults to 0 or length-1, so an object with
     * no offsets resolves against the whole text, and null returns null.
     */
    public Object getParseNode(DBObjectPlSqlFragment  dbobj) {
        PlSqlFragment fragment = null;

        if (dbobj instanceof PlSqlSourceObject) {
            fragment = this.m_pi.getRoot();
        }
        else if (dbobj != null) {
            Integer start = dbobj.getStartOffset();
            if (start == null) {
                start = Integer.valueOf(0);
            }
            Integer end = dbobj.getEndOffset();
            if (end == null) {
                end = Integer.valueOf(getSource().length() - 1);
            }
            fragment = findPlSqlFragment(this.m_pi.getRoot(), start, end);
        }

        return fragment;
    }


    /**
     * given start and end offsets within some plsql root, return the deepest plsql fragment that contains those offsets
     */
    private PlSqlFragment findPlSqlFragment(PlSqlFragment root, int start, int end) {
        if (root == null) {
            return null;
        }

        int rootStart = root.getStartOffset();
        int rootEnd = root.getEndOffset();

        // A fragment qualifies only if it fully encloses the range start..end.
        if (rootStart > start || rootEnd < end) {
            return null;
        }

        // Children are tried in order before the root, so the first enclosing child wins and the
        // search goes as deep as it can. For example, with a root at 0-100, a child at 10-50 and a
        // range of 20-30, the child is returned, or a grandchild of it that also encloses 20-30.
        PlSqlFragment[] children = root.getChildren();
        for (PlSqlFragment element : children) {
            PlSqlFragment match = findPlSqlFragment(element, start, end);
            if (match != null) {
                return match;
            }
        }

        return root;
    }

    public List getChildParseNodes(DBObjectPlSqlFragment  dbop, Object parseNode) {
        checkParseNode(parseNode);
        PlSqlFragment frag = (PlSqlFragment) parseNode;

        return Arrays.asList(frag.getChildren());
    }

    public DBObjectPlSqlFragment  createFragment(DBObjectPlSqlFragment  dbop, Object parent, Object newNode) throws CancelledException {
        // Returns null when no model object applies, such as for a top-level subprogram, a
        // standalone subprogram's parameter or a fragment type missing from the switch.
        PlSqlFragment node = checkParseNode(newNode);

        DBObjectPlSqlFragment  newObj = null;
        PlSqlFragment parentNode = node.getParent();

        PlSqlFragment.Type frType = node.getFragmentType();

        // BEGIN has no case in the switch, so a BEGIN directly inside a procedure or function is
        // recast as PLSQL_BLOCK; without this it would yield null.
        if (frType == PlSqlFragment.Type.BEGIN && (node.getParent().getFragmentType() == PlSqlFragment.Type.PROCEDURE || node.getParent().getFragmentType() == PlSqlFragment.Type.FUNCTION)) {
            frType = PlSqlFragment.Type.PLSQL_BLOCK;
        }

        switch (frType) {
        case PROCEDURE:
        case FUNCTION:
        case PROCEDURE_FD:
        case FUNCTION_FD:
            // check if top-level or child of a package
            if (parentNode.getFragmentType() != PlSqlFragment.Type.ROOT) {
                // Only a subprogram nested under something other than the root, such as a package,
                // gets a new subprogram object.
                newObj = AbstractPlSqlBuilder.createPlSqlSubProgram(getRoot());
            }
            break;
        case PLSQL_BLOCK:
        case FOR_LOOP:
            newObj = AbstractPlSqlBuilder.createFragment(PlSqlBlock.class);
            break;
        case DECLARATION:
            // TYPE and SUBTYPE declarations become datatypes, and any other declaration becomes a
            // variable.
            if (!node.getFirstToken().matches("TYPE") && !node.getFirstToken().matches("SUBTYPE")) {
                newObj = AbstractPlSqlBuilder.createFragment(PlSqlVariable.class);
            }
            else {
                newObj = AbstractPlSqlBuilder.createFragment(PlSqlDatatype.class);
            }
            break;
        case PARAMETER:
            // a standalone subprogram's parameters come from buildParameters alone
            if (parentNode.getParent().getParent().getFragmentType() != PlSqlFragment.Type.ROOT) {
                // The chain climbs from the parameter list to the subprogram and then to the
                // subprogram's parent.
                newObj = AbstractPlSqlBuilder.createFragment(PlSqlParameter.class);
            }
            break;
        case CURSOR:
            newObj = AbstractPlSqlBuilder.createPlSqlSubProgram(getRoot());
            break;
        case IF:
        case ELSIF:
        case ELSE:
        case LOOP:
        case WHILE_LOOP:
        case STATEMENT:
            newObj = AbstractPlSqlBuilder.createFragment(PlSqlStatement.class);
            break;
        }

        if (newObj != null) {
            // The new object carries the fragment's offsets, which getParseNode uses to look the
            // fragment up again.
            newObj.setStartOffset(node.getStartOffset());
            newObj.setEndOffset(node.getEndOffset());

            if (newObj instanceof PlSqlStatement) {
                // The statement type is looked up by enum name, so it is set only when a fragment
                // type such as IF or LOOP also exists in PlSqlStatement.Type. Otherwise the error
                // is logged at finest level and the type stays unset.
                try {
                    ((PlSqlStatement) newObj).setStatementType(PlSqlStatement.Type.valueOf(node.getFragmentType().toString()));
                }
                catch (Throwable err) {
                    DBLog.getLogger(this).finest("failed to convert fragment type to statement type");
                }
            }
        }

        return newObj;
    }

    protected Object[] getPropertyNodesImpl(DBObjectPlSqlFragment  dbop, String propertyName) throws CancelledException {
        Object parseNode = getParseNode(dbop);
        PlSqlFragment node = checkParseNode(parseNode);
        // For triggers, each known property name maps to one fragment type searched for under the
        // object's node. An unknown name or a missing fragment gives null, not an empty array.
        if (dbop instanceof Trigger) {
            PlSqlFragment.Type type = null;
            PlSqlFragment match = null;
            if ("baseObjectID".equals(propertyName)) {
                type = PlSqlFragment.Type.TRIGGER_TABLE;
            }
            else if ("code".equals(propertyName)) {
                type = PlSqlFragment.Type.PLSQL_BLOCK;
            }
            else if ("columnIDs".equals(propertyName)) {
                type = PlSqlFragment.Type.TRIGGER_COLUMNS;
            }
            else if ("events".equals(propertyName)) {
                type = PlSqlFragment.Type.TRIGGER_EVENTS;
            }
            else if ("referencingNewAs".equals(propertyName) || "referencingOldAs".equals(propertyName)) {
                type = PlSqlFragment.Type.TRIGGER_REFERENCING;
            }
            else if ("statementLevel".equals(propertyName)) {
                type = PlSqlFragment.Type.TRIGGER_ROW_LEVEL;
            }
            else if ("timing".equals(propertyName)) {
                type = PlSqlFragment.Type.TRIGGER_TIMING;
            }
            else if ("whenClause".equals(propertyName)) {
                type = PlSqlFragment.Type.TRIGGER_WHEN;
            }

            if (type != null) {
                match = node.findChild(type, true);
            }

            return match == null ? null : new Object[] { match };
        }
        else if (dbop instanceof Type) {
            PlSqlFragment specFragment = node.findChild(PlSqlFragment.Type.TYPE_SPEC, false);
            if (specFragment == null) {
                return new PlSqlFragment[0];
            }

            List nodes = new ArrayList();

            for (PlSqlFragment fragment:specFragment.getChildren()) {
                PlSqlFragment.Type fragType = fragment.getFragmentType();
                if ((fragType == PlSqlFragment.Type.PROCEDURE_FD || fragType == PlSqlFragment.Type.FUNCTION_FD) && "methods".equals(propertyName)) {
                    nodes.add(fragment);
                }
                else if (fragType == PlSqlFragment.Type.DECLARATION && !fragment.getFirstToken().matches("PRAGMA")) {
                    if ("attributes".equals(propertyName)) {
                        nodes.add(fragment);
                    }
                }
            }

            return nodes.toArray(new PlSqlFragment[nodes.size()]);
        }
        else if ("parameters".equals(propertyName)) {
            node = checkParseNode(parseNode);
            PlSqlFragment parameterList = node.findChild(PlSqlFragment.Type.PARAMETER_LIST, false);
            // a standalone subprogram's list is under the object's own fragment, not the root
            if (parameterList == null && node.getFragmentType() == PlSqlFragment.Type.ROOT && node.getChildren().length > 0) {
                parameterList = node.getChildren()[0].findChild(PlSqlFragment.Type.PARAMETER_LIST, false);
            }

            if (parameterList != null) {
                return parameterList.getChildren();
            }
        }

        return new Object[0];
    }

    public PlSqlToken getTypeToken() {
        return this.m_pi.getRoot().getFirstToken();
    }

    public PlSqlToken getSchemaToken() {
        PlSqlToken name = getNameToken();
        PlSqlToken schemaToken = null;

        // Walks back over dotted qualifiers. For a.b.c the name token c steps to b and then to a,
        // so the leftmost qualifier is returned, and a bare name gives null.
        while (name != null && name.getPrevCodeToken() != null && name.getPrevCodeToken().matches(".")) {
            name = name.getPrevCodeToken().getPrevCodeToken();
            schemaToken = name;
        }

        return schemaToken;
    }

    public PlSqlToken getNameToken() {
        return this.m_pi.getTokenAtOffset(this.m_pi.getNameOffset());
    }

    public int getStartOffsetOfObject() {
        return this.m_pi.getRoot().getStartOffset();
    }

    public int getEndOffsetOfObject() {
        int end = 0;

        PlSqlFragment root = this.m_pi.getRoot();
        if (root != null) {
            PlSqlFragment[] children = root.getChildren();
            // With more than one root child, the object ends where the first child ends, because
            // later children are the statements returned by getAlterStatements. Otherwise the
            // root's end is used, and with no root the result is 0.
            if (children.length > 1) {
                end = children[0].getEndOffset();
            }
            else {
                end = root.getEndOffset();
            }
        }

        return end;
    }

    public List<Tuple<PlSqlToken, PlSqlToken>> getAlterStatements() {
        List<Tuple<PlSqlToken,PlSqlToken>> result = new ArrayList<Tuple<PlSqlToken, PlSqlToken>>();

        PlSqlFragment root = this.m_pi.getRoot();
        if (root != null) {
            PlSqlFragment[] children = root.getChildren();
            // Index 0 is the object's own fragment; each later root child is returned as its first
            // and last token.
            for (int i = 1; i < children.length; i++) {
                result.add(new Tuple<PlSqlToken, PlSqlToken>(children[i].getFirstToken(), children[i].getLastToken()));
            }
        }
        return result;
    }

    public Object getParseNode(int fidx) {
        return this.m_pi.getFragmentAtOffset(fidx);
    }

    public int getStartOffset(Object node) throws IllegalArgumentException {
        checkParseNode(node);
        return node != null ? ((PlSqlFragment) node).getStartOffset() : 0;
    }

    public int getEndOffset(Object node) throws IllegalArgumentException {
        checkParseNode(node);
        return node != null ? ((PlSqlFragment) node).getEndOffset() : 0;
    }

    /**
     * Without a root source object there is nothing to check, so the result is empty.
     */
    public List<Issue> getIssues() throws CancelledException {
        PlSqlSourceObject root = getRoot();
        if (root != null) {
            return PlSqlParserHelper.getIssues(root, getProvider());
        }
        else {
            return Collections.emptyList();
        }
    }

    public List<Issue> getIssues(String option) {
        return PlSqlParserHelper.getIssues(getSource());
    }

    /**
     * Null, or anything that is not a PlSqlFragment, raises IllegalArgumentException.
     */
    private PlSqlFragment checkParseNode(Object node) throws IllegalArgumentException {
        if (!(node instanceof PlSqlFragment)) {
            throw new IllegalArgumentException("parse node must be a PlSqlFragment");
        }
        return (PlSqlFragment) node;
    }
}
