package oracle.javatools.db.datatypes;

/**
 * Base class for binary data types
 */
public class BinaryDataType extends PredefinedDataType {
    /**
     * Create a binary data type
     */
    public BinaryDataType() {
        // The no-argument form sets only the value type; no size attribute is added.
        setValueType(ValueType.BINARY);
    }

    /**
     * Create a binary data type
     *
     * @param jdbcType
     *            Data type
     * @param name
     *            The name of the management type
     */
    public BinaryDataType(int jdbcType, String name) {
        // Passes a null description and no attributes, so this type has no size attribute.
        this(jdbcType, name, null);
    }


    /**
     * Create a binary data type
     * @param jdbcType Data type
     * @param name Name
     * @param description Description
     */
    public BinaryDataType(int jdbcType, String name, String description, DataTypeAttribute... attributes) {
        super(jdbcType, name, description,  attributes);
        setValueType(ValueType.BINARY);
    }

    /**
     * Create a binary data type
     * @param jdbcType Data type
     * @param name Name
     * @param minSize Minimum size
     * @param maxSize Maximum size
     */
    public BinaryDataType(int jdbcType, String name, long minSize, long maxSize) {
         // Creates a "size" attribute bounded by minSize and maxSize, with no default size given.
         this(jdbcType, name, null, new DataTypeAttribute("size",minSize,maxSize));
    }

    /**
     * Create a binary data type
     *
     * @param jdbcType
     *            Data type
     * @param name
     *            The name of the management type
     * @param description
     *            The description of the management type
     * @param minSize
     *            minSize
     * @param maxSize
     *            maxSize
     * @param defaultSize
     *            defaultSize
     * @param variableSize
     *            variableSize
     */
    public BinaryDataType(int jdbcType, String name, String description,
                          long minSize, long maxSize, long defaultSize,
                          boolean variableSize, DataTypeAttribute... attributes) {
        this(jdbcType, name, description,  attributes);
        // The size attribute is inserted at index 0 so it comes before any attributes passed in.
        addAttribute(new DataTypeAttribute("size","DATATYPE_ATTRIBUTE_LABEL_SIZE",minSize,maxSize,defaultSize,variableSize),0);
    }
}
