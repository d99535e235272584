/*
 * Writes the SXML description of a PL/SQL method; readNode reads nothing back, so this direction
 * is write-only. populateNode chooses the wrapper element: constructors get CONSTRUCTOR_FUNCTION,
 * while other methods get an element named by their method type holding FUNCTION when a return
 * type ID exists and PROCEDURE otherwise. populateSubProgramNode then fills that element in order
 * with the name or UDT datatype, the parameters (each delegated to the parent generator), the
 * return information, and either a call spec or a SQLJ external name.
 */
package oracle.javatools.db.ora.sxml;

import oracle.javatools.db.plsql.PlSqlMethod;
import oracle.javatools.db.plsql.PlSqlParameter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Generates the SXML for {@link PlSqlMethod} objects.
 */
class PlSqlMethodGenerator extends SXMLFragmentGenerator
{

    /**
     * Adds the subprogram node for the given {@link PlSqlMethod}, depending on
     * the method type and the return type.
     */
    @Override
    protected void populateNode(Node domNode, Document doc, Object object)
    {
        // Objects that are not PlSqlMethod are ignored and leave domNode unchanged.
        if (!(object instanceof PlSqlMethod))
            return;
        final PlSqlMethod m = (PlSqlMethod) object;
        if (m.getMethodType().equals(PlSqlMethod.MethodType.CONSTRUCTOR))
        {
            populateSubProgramNode(
                    createNode(doc, domNode, "CONSTRUCTOR_FUNCTION"), doc, m,
                    true);
        }
        else
        {
            // The element name is the enum's toString, so that text has to be a valid SXML element
            // name.
            String methodType = m.getMethodType().toString();
            Node typeNode = createNode(doc, domNode, methodType);
            String subProgType = m.getReturnTypeID() == null ? "PROCEDURE"
                    : "FUNCTION";
            Node subProgNode = createNode(doc, typeNode, subProgType);
            populateSubProgramNode(subProgNode, doc, m, false);
        }
    }

    /**
     * add method properties to the given node
     * 
     * @param domNode the already created proper node
     * @param doc
     * @param m the property source method
     * @param constructor if true then constructor
     */
    private void populateSubProgramNode(Node domNode, Document doc,
            PlSqlMethod m, boolean constructor)
    {
        if (constructor)
        {
            // constructor does have a datatype
            Node datatypeNode = createNode(doc, domNode, "DATATYPE");
            datatypeNode.appendChild(doc.createTextNode("UDT"));
        }
        else
        {
            Node namenode = createNode(doc, domNode, "NAME");
            String methodname = m.getName();
            // A signature-style name is cut at the first "(", so "GET_AREA(NUMBER)" becomes
            // "GET_AREA"; a name without "(" is written whole.
            int lindex = methodname.indexOf("(");
            if (lindex < 0)
                namenode.appendChild(doc.createTextNode(methodname));
            else
                namenode.appendChild(doc.createTextNode(methodname.substring(0,
                        lindex)));
        }
        // arguments
        for (PlSqlParameter arg : m.getParameters())
        {
            // PARAMETER_LIST is created only when at least one parameter exists and is reused for
            // later parameters, while each parameter gets a fresh PARAMETER_LIST_ITEM.
            Node plistNode = findOrCreateNode(doc, domNode, "PARAMETER_LIST");
            Node plNode = createNode(doc, plistNode, "PARAMETER_LIST_ITEM");
            getParentGenerator().populateNode(plNode, doc, arg);
        }
        if (constructor)
            createNode(doc, domNode, "RETURN_SELF");
        else
        {
            // A SQLJ method that returns its own owning type is written as RETURN_SELF instead of
            // RETURN; a method with a null return type ID gets neither element.
            if ((m.getSqljSigName() != null || m.getSqljSigVarName() != null)
                    && m.getReturnTypeID() != null
                    && m.getReturnTypeID().equals(m.getParent().getID()))
            {
                // this is an SQLJ type method that holds SQLJ specific
                // properties
                createNode(doc, domNode, "RETURN_SELF");
            }
            else if (m.getReturnTypeID() != null)
            {
                Node returnnode = createNode(doc, domNode, "RETURN");
                // A new DataTypeSXMLGenerator linked to the same parent writes the return
                // datatype, so any further delegation goes through the same generator chain; it is
                // passed the method itself.
                DataTypeSXMLGenerator gen = new DataTypeSXMLGenerator();
                gen.setParentGenerator(getParentGenerator());
                gen.populateNode(returnnode, doc, m);
            }
        }
        // Only one of CALL_SPEC, EXTERNAL_NAME and EXTERNAL_VARIABLE_NAME is written: a call spec
        // language wins, and after it the SQLJ signature name wins over the variable name.
        if (m.getCallSpecLanguage() != null)
        {
            Node callspecNode = createNode(doc, domNode, "CALL_SPEC");
            Node langnode = createNode(doc, callspecNode, "LANGUAGE");
            // Any call spec language other than JAVA is written as C.
            if (m.getCallSpecLanguage() == PlSqlMethod.CallSpecLanguage.JAVA)
            {
                createNode(doc, langnode, "JAVA");
            }
            else
            {
                createNode(doc, langnode, "C");
            }
            if (m.getCallSpecName() != null)
            {
                Node namenode = createNode(doc, callspecNode, "NAME");
                namenode.appendChild(doc.createTextNode(m.getCallSpecName()));
            }
            if (m.getCallSpecLibName() != null)
            {
                Node libNode = createNode(doc, callspecNode, "LIBRARY");
                libNode.appendChild(doc.createTextNode(m.getCallSpecLibName()));
            }
            if (m.isCallSpecWithContext())
                createNode(doc, callspecNode, "WITH_CONTEXT");
        }
        else if (m.getSqljSigName() != null)
        {
            Node ensnode = createNode(doc, domNode, "EXTERNAL_NAME");
            ensnode.appendChild(doc.createTextNode(m.getSqljSigName()));
        }
        else if (m.getSqljSigVarName() != null)
        {
            Node ensnode = createNode(doc, domNode, "EXTERNAL_VARIABLE_NAME");
            ensnode.appendChild(doc.createTextNode(m.getSqljSigVarName()));
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void readNode(Node domNode, Object target)
    {
        // nothing is read here
    }

}
