package oracle.javatools.db.ora.sql;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

/**
 * These helpers map relation aliases in a view query to the relations they stand for.
 */
public class OracleSQLViewContextHelper {
    /**
     * An allias could be associated to many relations if used multiple times in different 
     * scopes; the relation name is only returned when exactly one relation matches the alias.
     * @param viewSelect
     * @param alias
     */
    public static String getRelationNameFromAlias(String viewSelect, String alias) {
        String relationName = null;
        Collection<RelationAlias> aliases = getAliases(viewSelect, alias);
        // Null is returned unless exactly one alias matches, and the relation name is upper-cased.
        if (aliases != null && aliases.size() == 1)
            relationName = ((RelationAlias)aliases.toArray()[0]).getRelation().toUpperCase();
        return relationName;
    }
    
    public static Collection<RelationAlias> getAliases(String viewSelect) {
        return getAliases(viewSelect, null);
    }
    
    /**
     * RelationAlias does not override equals or hashCode, so the set keeps repeated relation and
     * alias pairs as separate entries. Such a repeat makes getRelationNameFromAlias return null.
     */
    public static Collection<RelationAlias> getAliases(String viewSelect, String aliasName) {
        Collection<RelationAlias> aliases = new HashSet<RelationAlias>();
        // The helper's node indexes refer into this list, which is lexed from the same text.
        List<LexerToken> lexerTokens = LexerToken.parse(viewSelect);
        OracleSQLQueryBuilderHelper helper = OracleSQLQueryBuilderHelper.getHelper(viewSelect);
        List<ParseNode> primaryNodes = helper.findRuleNodes(helper.getRaptorRoot(), "table_reference"); 
        for (ParseNode pNode : primaryNodes) {
            List<ParseNode> nodes = helper.getOrderedChildren(pNode);
               RelationAlias alias = getAlias(nodes, lexerTokens);
               // Only pairs with both a relation and an alias are kept. A null aliasName keeps all
               // of them; otherwise the match is exact and case-sensitive.
               if (alias != null && alias.isComplete() &&(aliasName == null || alias.getAlias().equals(aliasName)))
                    aliases.add(alias);
        }
        return aliases;
    }


    /**
     * This never returns null, and a reference with fewer than two children stays incomplete. Only
     * the token at each child's start is checked: the first identifier is the relation and any
     * later one overwrites the alias. For "emp e" this gives relation emp and alias e.
     */
    private static RelationAlias getAlias(List<ParseNode> nodes, List<LexerToken> lexerTokens) {
        RelationAlias alias = new RelationAlias();
        if (nodes.size() > 1) {
            for (ParseNode node : nodes ) {
                if ( lexerTokens.get(node.from).type.toString().equalsIgnoreCase("identifier")) {
                    if (alias.getRelation() == null) {
                        alias.setRelation(lexerTokens.get(node.from).content);
                    } else {
                        alias.setAlias(lexerTokens.get(node.from).content);
                        // Should be last item if there is one
                    }
                }
            }
        }
        return alias;
    }
    
    public static class RelationAlias {
        String m_relation;
        String m_alias;
        
        /**
         * Set the value of reference.
         * @param relationRef reference to set.
         */
        public void setRelation(String relationRef) {
            m_relation = relationRef;
        }

        /**
         * Get the current value of reference.
         * @return the relation name
         */
        public String getRelation() {
            return m_relation;
        }

        /**
         * Set the alias name
         * @param alias
         */
        public void setAlias(String alias) {
            this.m_alias = alias;
        }



        /**
         * Retrieve the alias for this object
         * @return the alias name
         */
        public String getAlias() {
            return m_alias;
        }
        /**
         * Only the alias is printed, and it is null when none was set.
         */
        public String toString() {
            return m_alias;
        }
        public boolean isComplete() {
            return (m_alias != null && m_relation != null);
        }
    }
}
