/*
 * Builds function objects from PL/SQL source: it first sets the inherited source-object
 * properties, then runs a token-pattern search over the function's source. When the search finds a
 * RETURN datatype, that span is turned into a data type reference and stored as the function's
 * return type; if the source does not match or has no RETURN datatype, the return type is left
 * untouched.
 */
package oracle.javatools.db.plsql.parser;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.datatypes.DataTypeReference;
import oracle.javatools.db.plsql.Function;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlToken;

public class FunctionBuilder extends PlSqlSourceObjectBuilder<Function> {

    public FunctionBuilder(AbstractDBObjectProvider provider) {
        super(provider, "FUNCTION");
    }

    @Override
    protected void buildObjectProperties(Function fn, PlSqlParser parser) throws CancelledException {
        super.buildObjectProperties(fn, parser);
        PlSqlSearch search = new PlSqlSearch("[create [or replace]] FUNCTION <signature {^{RETURN|AS|IS|;}}... [RETURN <datatype ?%>]>");
        if (search.matches(fn.getSource()) && search.getNamedMatchStartToken("datatype") != null) {
            PlSqlToken dtStart = search.getNamedMatchStartToken("datatype");
            PlSqlToken dtEnd = search.getNamedMatchEndToken("datatype");
            DataTypeReference dtRef = findDataTypeReference(dtStart, dtEnd, "returnTypeReference", parser);
            fn.setReturnTypeReference(dtRef);
        }
    }
}
