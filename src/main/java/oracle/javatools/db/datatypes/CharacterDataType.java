package oracle.javatools.db.datatypes;

import oracle.javatools.db.DBObject;

/**
 * A CharacterDataType is used to store all datatypes that in essence
 * represent characters. It is expected that types like VARCHAR, VARCHAR2,
 * CHAR and similar types are represented by instances of this class and
 * its subclasses.
 */
public class CharacterDataType extends PredefinedDataType {

    /**
     * Create a CharacterDataType
     */
    public CharacterDataType() {
    	super();
        // Every constructor ends with the CHAR value type, so subclasses inherit it unless they
        // change it.
        setValueType(ValueType.CHAR);
    }

    /**
     * Create a CharacterDataType
     * 
     * @param jdbcType
     *            The datatype
     * @param name
     *            The name of the management type
     */
    public CharacterDataType(int jdbcType, String name) {
        // Passes a null description and no attributes, so this type has no size attribute.
        this(jdbcType, name, null);
    }

    /**
     * Create a CharacterDatatype
     * 
     * @param jdbcType Datatype
     * @param name Name of the management type
     * @param description Description of the management type
     * @param attributes the attributes of the management type
     */
    public CharacterDataType(int jdbcType, String name, String description, DataTypeAttribute... attributes) {
        super(jdbcType, name, description,  attributes);
        setValueType(ValueType.CHAR);
    }

    /**
     * Create a CharacterDataType
     * 
     * @param jdbcType
     *            The datatype
     * @param name
     *            The name of the management type
     * @param minSize
     *            The minimal size of the datatype
     * @param maxSize
     *            The maximal size of the datatype
     */
    public CharacterDataType(int jdbcType, String name, long minSize,
                             long maxSize) {
         // Creates a "size" attribute bounded by minSize and maxSize, with no default size given.
         this(jdbcType, name, null, new DataTypeAttribute("size",minSize,maxSize));
    }

    /**
     * Create a CharacterDataType
     * 
     * @param jdbcType
     *            The SQL type code that this datatype is based on
     * @param name
     *            The name of the management type
     * @param description
     *            The description of the management type
     * @param minSize
     *            The minimal size of the datatype
     * @param maxSize
     *            The maximal size of the datatype
     * @param defaultSize
     *            The default size the datatype is initiated with
     * @param variableSize
     *            Whether the datatype can be of variable size
     * @param attributes
     */
    public CharacterDataType(int jdbcType, String name, String description,
            long minSize, long maxSize, long defaultSize, boolean variableSize,  DataTypeAttribute... attributes) {
        this(jdbcType, name, description, attributes);
        // The size attribute is inserted at index 0 so it comes before any attributes passed in,
        // which keeps size first when types are shown or edited.
        addAttribute(new DataTypeAttribute("size","DATATYPE_ATTRIBUTE_LABEL_SIZE",minSize,maxSize,defaultSize,variableSize),0);
    }


	/**
	 * Validate the default value of a certain usage of the type.
	 * No validation is performed.
	 * @param dfltValue	The default value to validate
	 * @param target        The target data type
	 * @param use           The type usage
	 * @param modelObj      The DB object we're validating the value for
	 * @throws DefaultValueValidationException Declared for callers; never thrown
	 * @deprecated
	 */
	@Deprecated
	public static void validateDefaultValue(Object dfltValue, DataType target, DataTypeUsage use, DBObject modelObj) throws DefaultValueValidationException {
	}
}
