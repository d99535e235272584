package oracle.javatools.db.validators;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.BuiltInFunction;
import oracle.javatools.db.sql.ParserUtils;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLFragmentExpressionBuilder;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.util.ModelUtil;

/**
 * Validates a new or modified column.  For the following properties
 * the level can be set to {@link ValidationLevel#FULL}:<br>
 * <ul>
 * <li>The usage of the datatype.
 * <li>The notnull property.
 * <li>The default value (including possible column references for new columns).
 * </ul>
 * Default values are only checked by this class when it is created with
 * validateDefaults set to true (see useBaseDefaultValueValidation).
 */
public class ColumnValidator extends AbstractChildDBObjectValidator<Column>
{
  /** the default date format used by Oracle DB */
  private static final String ORACLE_DATE_FORMAT = "DD-MON-RR"; 
  /** default date and time zone format used by Oracle DB */
  private static final String ORACLE_TZ_FORMAT = "DD-MON-RR HH.MI.SSXFF AM TZR";
  /** the default date format used by JavaTools validation */
  private static final String DATE_FORMAT = "ddMMMyy";
  /** various time zone formats used to validate default values */
  private static final String[] SIMPLE_TZ_FORMATS = 
          new String[]{"ddMMMyy", "ddMMMyyhhmm", "ddMMMyyhhmmaa", "ddMMMyyhhmmaazzz",
          "ddMMMyyhhmmss", "ddMMMyyhhmmssaa", "ddMMMyyhhmmssaazzz",
          "ddMMMyyhhmmssSSSaa", "ddMMMyyhhmmssSSSaazzz"};

  /** specifies the earliest year for dates as defined by Oracle DB */
  private static final int ORACLE_FIRST_YEAR = -4712;
  /** specifies the latest year for dates as defined by Oracle DB */
  private static final int ORACLE_LAST_YEAR = 9999;

  private static Collection<String> s_validDateTimeFunctions;

  private boolean m_validateDefaults;

  /** constructor that does not validate default values */
  public ColumnValidator(DBObjectProvider inProvider)
  {
    this(inProvider, false);
  }

  /**
   * Constructor
   * @param inProvider provider
   * @param inValidateDefaults if true, default values are validated
   */
  public ColumnValidator(DBObjectProvider inProvider, boolean inValidateDefaults)
  {
    super(inProvider);
    m_validateDefaults = inValidateDefaults;
  }

  /**
   * @param inColumn to be tested
   * @return true if the column is a column on a view
   */
  protected boolean isViewColumn(Column inColumn)
  {
    return inColumn.getRelation() instanceof SQLQueryOwner;
  }
  
  @DBObjectValidator.PropertyValidator(value="dataTypeUsage", level=ValidationLevel.FULL)
  public void validateDataTypeUsage(Column inOld, Column inNew)
    throws ValidationException
  {
    if (isViewColumn(inNew)) {
      return;
    }
    DBObjectProvider provider = getProvider();
    DataTypeUsage datatype = inNew.getDataTypeUsage();
    DataTypeUsage oldtype = inOld == null ? null : inOld.getDataTypeUsage();

    // Only an actual type change on an existing column is restricted by key usage; new columns
    // skip this check.
    if( oldtype != null && ModelUtil.areDifferent(oldtype, datatype) ) {
      // cannot change datatype if the column is used by a foreign key,
      // or by a key that a foreign key references
      if( ! canChangeColumnDatatype(provider, inNew) ) {
        throw new ValidationException(inOld, APIBundle.format("COLUMN_ERROR_CANNOT_CHANGE",
                                                              new Object []{ formatRelationColumn(inOld, null) }));
      }
    }
    DataType dt = null;
    DBObjectID dtId = datatype == null ? null : datatype.getDataTypeID();

    // A datatype referenced by ID on a live database is not resolved here, so a missing type is
    // not reported for it.
    if( dtId instanceof ReferenceID && "DATATYPE".equals( dtId.getType() ) && getProvider() instanceof Database) {
        // datatype references on a database are not resolved here
    }
    else {
      try {
        dt = DataTypeHelper.getDataType(datatype, false );
      }
      catch( DBException ex ) {
        logException(ex, Level.FINE);
      }
      if( dt == null ) {
        throw new ValidationException(inNew, APIBundle.format("COLUMN_ERROR_MISSING_TYPE", 
              new Object []{ formatRelationColumn(inNew, null) }));
      }
    }

    // Runs for both branches above, so the usage is still validated when dt was not resolved.
    provider.validateObject(oldtype, datatype);
    validateDataTypeUsage( inNew, datatype, dtId, dt);
  }

  protected void validateDataTypeUsage(Column inNew,
                                    DataTypeUsage datatype,
                                    DBObjectID dtId,
                                    DataType dt) 
        throws ValidationException
  {
    // hook for subclasses
  }

	@DBObjectValidator.PropertyValidator(value={"virtualExpression","virtualExpressionSource"})
	public void validateVirtualExpression(ValidationContext<Column> inContext)
		throws ValidationException
  {
		Column column = inContext.getUpdatedObject();
		String source = column.getVirtualExpressionSource();

    if( source != null ) {
      if( ! ModelUtil.hasLength(source) ) {
        throw new ValidationException(column, "virtualExpressionSource", 
                                      APIBundle.get("VIRTUAL_COLUMN_EXPRESSION_MISSING"));
      }
      else if( inContext.getLevel() == ValidationLevel.FULL ) {
  			try {
          // The derived builder must be in place before the expression is built from its source,
          // or the built fragment may be missing.
          getProvider().getObjectFactory().ensureDerivedPropertyBuilder(column);
  				DBUtil.ensureObjectBuilt(column, new String[] { "virtualExpression" });
  			}
        catch( DBException ex ) {
          throw new ValidationException(column, "virtualExpressionSource",
                                        APIBundle.format("VIRTUAL_COLUMN_EXPRESSION_INVALID", new Object [] { ex.getMessage() }));
        }
        SQLFragment fragment = column.getVirtualExpression();

        if (fragment != null) {
          validateVirtualExpressionFragment(column, fragment);
        }
      }
    }
  }
  
  protected void validateVirtualExpressionFragment(Column inColumn, SQLFragment inFragment)
          throws ValidationException
  {
    // Any use of the column inside its own virtual expression is a self reference and is rejected.
    Collection<?> usages = DBUtil.findUsagesIn(inColumn, inFragment);
    if (usages.size() > 0) {
      throw new ValidationException(inColumn, "virtualExpressionSource", 
              APIBundle.format("VIRTUAL_COLUMN_EXPRESSION_INVALID", 
                      new Object [] { APIBundle.get("VIRTUAL_COLUMN_EXPRESSION_SELF_REFERENCE") }));
    }
  }

  @DBObjectValidator.PropertyValidator(value="notNull", level=ValidationLevel.FULL)
  public void validateNotNull(Column inOld, Column inNew)
    throws ValidationException
  {
    if (!inNew.isNotNull()) {
      Relation rel = inNew.getRelation();
      DBObjectID colID = inNew.getID();

      if( rel != null ) {
        PKConstraint con = PKConstraint.getPrimaryKey(rel);

        // A disabled primary key does not force its columns to be not null.
        if( con != null && con.isEnabled() ) {
          DBObjectID ids[] = con.getColumnIDs();
          for (DBObjectID id : ids) {
            if( id.equals(colID) ) {
              throw new ValidationException(inNew, APIBundle.format("COLUMN_ERROR_NOT_NULL_PK", 
                new Object [] { inNew.getName() }));
            }
          }
        }
      }
    }
  }

  @DBObjectValidator.PropertyValidator(value="default", level=ValidationLevel.FULL)
  public void validateDefaultValue(Column inOld, Column inNew)
    throws ValidationException
  {
    if (isViewColumn(inNew)) {
      return;
    }
    Object o = inNew.getDefault();

    if( o != null ) {
      DataTypeUsage usage = inNew.getDataTypeUsage();
      DataType dt = null;

      try {
        dt = DataTypeHelper.getDataType(usage, false );
      }
      catch( DBException ex ) {
        logException(ex, Level.FINE);
      }
      if( dt != null ) {
        validateDefaultValue( inNew, dt );
      }
    }
  }

  protected void validateDefaultValue(Column inColumn,
                                      DataType dt) 
    throws ValidationException
  {
    Object o = inColumn.getDefault();

    // Only predefined types get the base checks, and only when default validation was requested at
    // construction.
    if( useBaseDefaultValueValidation() && o != null &&
        DataTypeHelper.isTypeOf(dt, PredefinedDataType.class)) {
      String val = o.toString().trim();

      if( ModelUtil.hasLength(val) ) {
        validateDefaultValue( val, inColumn, inColumn.getDataTypeUsage(), dt );
      }
    }
  }
  
  protected boolean useBaseDefaultValueValidation()
  {
    return m_validateDefaults;
  }

  /**
   * This method validates the default value.  It checks to see 
   * <ul>
   * <li> that any column references are valid
   * <li> if the datatype value and usage and are valid
   * <li> that the type matches the contents of the default value
   * </ul>
   * The subclass can also be perform additional checks  
   * <p>
   * @param inValue the default value
   * @param inColumn the column being validated
   * @param inUsage the datatype usage (required if specified)
   * @param inDataType the datatype as resolved from the usage or the 
   *        database type id.
   */
  protected void validateDefaultValue(String inValue,
                                      Column inColumn,
                                      DataTypeUsage inUsage,
                                      DataType inDataType)
  	throws ValidationException
  {
    try {
      Relation parent = inColumn.getRelation();
      Collection defcolrefs;

    	// Any column reference in a default value is rejected, and all of them are listed in the
    	// message, joined as dotted names.
    	defcolrefs = ParserUtils.getColumnNames(inValue, SQLFragmentExpressionBuilder.ExpressionType.ITEM, getProvider(), parent );

      if( defcolrefs.size() > 0 ) {
        // not allowed
        String refs = null;

      	for (Object obj : defcolrefs) {
					String colref = null;

					for (String str : (String[]) obj) {
						if( colref == null ) {
							colref = str;
						}
						else {
							colref += "."+str;
						}
					}
					if( refs == null ) {
						refs = colref;
					}
					else {
						refs += ", "+colref;
					}
				}
				throw new ValidationException( inColumn, APIBundle.format("DEFAULT_VALUE_ERROR_COLUMN_REF", 
																				new Object [] { refs }));
      }
    }
    catch( SQLQueryException ex ) {
			String val = inValue.trim();

			if( ModelUtil.hasLength(val) ) {
				// When the value cannot be parsed, a leading identifier character is taken as a
				// column reference; other unparsable text falls through to the type checks.
				if( Character.isUnicodeIdentifierStart(val.charAt(0)) ) {
					// most likely the value is not valid - assumption it is a column reference
					throw new ValidationException( inColumn, APIBundle.format("DEFAULT_VALUE_ERROR_COLUMN_REF", 
																					new Object [] { inValue }));
				}
			}
    }
		PredefinedDataType.ValueType vt = null;
    PredefinedDataType pt = DataTypeHelper.unwrapDataType(inDataType, PredefinedDataType.class);

		if( pt != null ) {
			vt = pt.getValueType();
		}
		if( vt == PredefinedDataType.ValueType.CHAR ) {
			// instr dimensions
			validateCharacterDefaultValue( inValue, inColumn, inUsage, inDataType );
		}
		else if( PredefinedDataType.ValueType.isNumericType(vt) ) {
			// number dimension
			validateNumericDefaultValue( inValue, inColumn, inUsage, inDataType );
		}
		else if( vt == PredefinedDataType.ValueType.BINARY ) {
			// instr dimensions
			validateBinaryDefaultValue( inValue, inColumn, inUsage, inDataType );
		}
		else if( vt == PredefinedDataType.ValueType.TIMESTAMP ) {
			// TimeStamp properties
			validateTimestampDefaultValue( inValue, inColumn, inUsage, inDataType );
		}
		else if( vt == PredefinedDataType.ValueType.DATE ) {
			// Date properties
      validateDateDefaultValue( inValue, inColumn, inUsage, inDataType );
		}
  }

	protected void validateCharacterDefaultValue(String inValue,
		Column inColumn,
		DataTypeUsage inUsage,
		DataType inDataType)
		throws ValidationException
	{
    SQLFragment frag = parseDefaultValue( inValue, inColumn );

		if( frag != null && ParserUtils.isConstant(frag) && inDataType.hasDataTypeAttribute("size") ) {
			DataTypeAttribute dta = inDataType.getDataTypeAttribute("size");
			Long maxlen;

			// A declarable size comes from the usage; otherwise the type's fixed maximum applies,
			// and the attribute default is the last fallback. With no size at all, length is not
			// checked.
			if( dta.isDeclarable() ) {
				maxlen = DataTypeHelper.getLongAttributeValue(inUsage, "size" );
			}
			else {
				maxlen = dta.getMaxValue();
			}
			if( maxlen == null ) {
				maxlen = (Long)dta.getDefaultValue();
			}
			if( maxlen != null ) {
				String con = ParserUtils.getConstant(frag);
				int len = con.length();

				// A quoted literal's two quote characters do not count toward the length; an
				// unquoted constant is measured as written.
				if( con.charAt(0) == '\'' ) {
					len -= 2;
				}
				if( len > maxlen ) {
					// invalid length
					throw new ValidationException( inColumn, APIBundle.format("DEFAULT_VALUE_ERROR_LENGTH_TOO_LARGE", 
						new Object [] { new Long(len), maxlen }));
				}
			}
		}
	}

	protected void validateBinaryDefaultValue(String inValue,
		Column inColumn,
		DataTypeUsage inUsage,
		DataType inDataType)
		throws ValidationException
	{
		if( isQuoted(inValue) ) {
			validateCharacterDefaultValue( inValue, inColumn, inUsage, inDataType );
		}
	}

	protected void validateNumericDefaultValue(String inValue,
		Column inColumn,
		DataTypeUsage inUsage,
		DataType inDataType)
		throws ValidationException
	{
		SQLFragment frag = parseDefaultValue( inValue, inColumn );

		if( ParserUtils.isConstant(frag) ) {
			BigDecimal value = null;

			try {
        String con = ParserUtils.getConstant(frag);

        if( con.length() > 0 && con.startsWith("'") ) {
          // strip the quotes of a string literal
          con = con.substring(1, con.length()-1 );
        }

        // An empty quoted literal passes, but one holding only spaces is reported as not numeric.
        if( con.length() == 0 ) {
          // nothing to validate for an empty literal
          return;
        }
        con = con.trim();

        if( con.length() == 0 ) {
          throw new ValidationException( inColumn, APIBundle.get("DEFAULT_VALUE_ERROR_NOT_A_NUMERIC"));
        }
				value = new BigDecimal(con);
			}
			catch( NumberFormatException ex ) {
				// not a valid number
				throw new ValidationException( inColumn, APIBundle.get("DEFAULT_VALUE_ERROR_NOT_A_NUMERIC"));
			}

      DataTypeAttribute precAttr = inDataType.getDataTypeAttribute("precision");
      DataTypeAttribute scaleAttr = inDataType.getDataTypeAttribute("scale");
      Long max = DataTypeHelper.getLongAttributeValue(inUsage, "precision" );

      if( max == null && precAttr != null ) {
        max = (Long)precAttr.getDefaultValue();
      }
      Long min = DataTypeHelper.getLongAttributeValue(inUsage, "scale" );

      if( min == null && scaleAttr != null ) {
        min = (Long)scaleAttr.getDefaultValue();
      }
			// The precision/scale digit counting below needs both values, so when either is
			// missing only the type's own min/max range is checked.
			if( max == null || min == null ) {
				// use the predefined values
        boolean valid = false;
        // Any non-null "unsigned" attribute value counts as unsigned.
        boolean unsigned = inUsage.getAttributeValue("unsigned") != null;
				PredefinedDataType pt = DataTypeHelper.unwrapDataType(inDataType, PredefinedDataType.class);
				PredefinedDataType.ValueType vt = pt.getValueType();

        if( vt == PredefinedDataType.ValueType.FLOAT ) {
          BigDecimal bMin = pt.getMinValue();
          BigDecimal bMax = pt.getMaxValue();
          BigDecimal bN_Min = bMin == null ? null : bMin.negate();
          BigDecimal bN_Max = bMax == null ? null : bMax.negate();

          // allow 0 to 0
          valid = (value.compareTo(BigDecimal.ZERO) == 0) ||
                       (bMin == null || value.compareTo(bMin) >= 0) &&
                       (bMax == null || value.compareTo(bMax) <= 0);
          if( !unsigned ) {
            valid = valid ||
                       (bN_Max == null || value.compareTo(bN_Max) >= 0) &&
                       (bN_Min == null || value.compareTo(bN_Min) <= 0);
          }
        }
        else {
          BigDecimal bMin = pt.getMinValue();
          BigDecimal bMax = pt.getMaxValue();
          BigDecimal bMid = null;

          if( vt == PredefinedDataType.ValueType.SIGNED_INT && bMax != null ) {
            // For a signed integer type, the unsigned variant's upper bound is derived as 2*max+1,
            // e.g. 127 becomes 255, and the lower bound becomes zero.
            bMid = bMax.multiply(BigDecimal.valueOf(2)).add(BigDecimal.ONE);
          }

          if( vt == PredefinedDataType.ValueType.SIGNED_INT ) {
              if( unsigned ) {
                  bMin = BigDecimal.ZERO; 
                  bMax = bMid;
              }
              valid = (bMin == null || value.compareTo(bMin) >= 0) &&
                      (bMax == null || value.compareTo(bMax) <= 0);
          }
          else if( vt == PredefinedDataType.ValueType.UNSIGNED_INT ) {
              valid = (bMin == null || value.compareTo(bMin) >= 0) &&
                      (bMax == null || value.compareTo(bMax) <= 0);
          }
          else {
            getLogger().fine("Min Max range not defined for "+ inDataType.getName() );
            valid = true;
          }
        }
        if( !valid ) {
          throw new ValidationException( inColumn, APIBundle.format("DEFAULT_VALUE_ERROR_RANGE", new Object [] { inValue }));
        }
			}
      else {
        // need to count the digits
        BigDecimal absNum = value.abs();
        int scale = value.scale();
        String digits = absNum.unscaledValue().toString();
        int digitCount = digits.length();
        int i;

        // Walks back over trailing zeros inside the fraction only: for 12.500 (unscaled "12500",
        // scale 3) two zeros are dropped, leaving digitCount 3, so the effective scale checked
        // below is 3 minus 2, computed on the next line.
        for( i = 0; digitCount > 0 && i < scale; i++, digitCount-- ) {
          if( digits.charAt(digitCount-1) != '0' ) {
            // trailing zeros do not count.
            break;
          }
        }
        // Only a positive scale loses the dropped zeros (a zero such as 0.00 gets scale 0); scale 0
        // stays 0, and a negative scale such as 1.2E+3 is kept and counts as negative.
        if( scale > 0 ) {
          scale = (digitCount == 0) ? 0 : scale - (digits.length() - digitCount);
        }

        // A negative scale from the usage means rounding left of the point, so any fraction at all
        // is rejected instead of being compared.
        if( min >= 0 ) {
          // valid digits are 0 to scale
          if( scale > min ) {
            // scale is too high - this includes anything right of the decimal point
            // (Trailing zeros are involved.)
            throw new ValidationException( inColumn, APIBundle.format("DEFAULT_VALUE_ERROR_SCALE_TOO_LARGE", 
              new Object [] { new Long(scale), min }));
          }
        }
        else {
          if( scale > 0 ) {
            throw new ValidationException( inColumn, APIBundle.get("DEFAULT_VALUE_ERROR_INVALID_FRACTION"));
          }
        }
        // Integer digits left of the point. With max 5 and min 2, 123.45 gives digitCount 5, scale
        // 2 and precision 3, which equals max-min and passes; 1234.5 gives 4 and fails.
        int precision = digitCount - scale;

        if( precision > (max-min) ) {
          // precision is too high
          throw new ValidationException( inColumn, APIBundle.format("DEFAULT_VALUE_ERROR_VALUE_TOO_LARGE", 
            new Object [] { inValue, max, min }));
        }
      }
		}
	}

	protected void validateDateDefaultValue(String inValue,
		Column inColumn,
		DataTypeUsage inUsage,
		DataType inDataType)
		throws ValidationException
	{
	  String msg = validateDateTime(inColumn, inValue, new SimpleDateFormat(DATE_FORMAT), ORACLE_DATE_FORMAT);
		if( msg != null ) {
			throw new ValidationException( inColumn, msg );
		}
	}

	protected void validateTimestampDefaultValue(String inValue,
		Column inColumn,
		DataTypeUsage inUsage,
		DataType inDataType)
		throws ValidationException
	{
	  String msg = null;
	  // Tries each pattern in turn and stops at the first that parses; the error reported is the
	  // one from the last pattern tried.
	  for (String tzFormat : SIMPLE_TZ_FORMATS) {
	    msg = validateDateTime(inColumn, inValue, new SimpleDateFormat(tzFormat), ORACLE_TZ_FORMAT);
	    if (msg == null) {
	      break;
	    }
	  }
    if (msg != null) {
	    throw new ValidationException(inColumn, msg);
	  }
	}

	protected String validateDateTime(Column inColumn,
		String value,
		SimpleDateFormat simpleDateFormat,
		String oracleFormat)
		throws ValidationException
	{
	  String msg = null;
    GlobalSettings settings = GlobalSettings.getInstance();
    // The literal NULL is never checked as a date, and date checks are skipped entirely when the
    // global setting is off or absent.
    if (settings != null && settings.isValidateDateTime() && !value.equalsIgnoreCase("null")) {
      
      if (isQuoted(value)) {
        // validate against a simple format
        msg = validateUsingFormat(value, simpleDateFormat, oracleFormat);
      } else {
        // parse and check against the allowed date/time functions
        msg = validateDateExpr(inColumn, value);
      }
    }
    
    return msg;
	}

	/*
	 * Validate a date expression against the allowed date/time functions
	 */
	private String validateDateExpr(Column inColumn, String value) 
	  throws ValidationException 
  {
    String exceptionMsg = null;
    String msg = null;
    // try to parse the expression
    SQLFragment frag = null; 
    try {
      frag = parseDefaultValue( value, inColumn );
    } catch (ValidationException e) {
      exceptionMsg = APIBundle.format("DEFAULT_VALUE_ERROR_INVALID_EXPRESSION", 
        new Object [] { e.getMessage() });
    }
    // A failed parse leaves frag null; that case also reaches this check, and its message replaces
    // the parser's message.
    if (!ParserUtils.isAllowedExpression(frag, getValidDateTimeFunctions())) {
      // unrecognised expression
      exceptionMsg = APIBundle.format("DEFAULT_VALUE_ERROR_INVALID_EXPRESSION", 
        new Object [] { value });
    }
    if (exceptionMsg != null) {
      msg = APIBundle.format("DEFAULT_VALUE_ERROR_NOT_A_DATE_TIME_EXPR", 
        new Object [] { exceptionMsg });
    }
    return msg;
  }
	/*
	 * Return a string describing the first point where the value timestamp doesn't
	 * match the given format.
	 */
	private String validateUsingFormat(String value,
	    SimpleDateFormat simpleDateFormat,
	    String oracleFormat) 
  {
	  String msg = null;
    // strip spaces and separators out
    Map<Integer,Integer> map = new HashMap<Integer,Integer>();
    // The map records, for each character kept, its offset in the original value, so a parse error
    // index in the stripped text can be reported as the unparsed tail of the original.
    String stripped = stripSpacesAndSeperators(value, map);
    boolean valid = true;
    int errorOffset = 0;
    String extra = "";

    // parse with the simple format
    ParsePosition pos = new ParsePosition(0);
    Date date = simpleDateFormat.parse(stripped, pos);
    // The whole stripped string must be consumed; a date that parses only a prefix is treated as a
    // format error.
    if (null != date && pos.getIndex() == stripped.length()) {
      // format ok
      valid = true;
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      int year = calendar.get(Calendar.YEAR);
      if (year < ORACLE_FIRST_YEAR || year > ORACLE_LAST_YEAR) {
        valid = false;
        extra = APIBundle.format("DEFAULT_VALUE_ERROR_INVALID_YEAR", 
          new Object [] { Integer.toString(year)});
      }
    } else {
      // format error
      valid = false;
      errorOffset = pos.getErrorIndex();
      // When no error index was set, the parse stopped at the current index, so that index marks
      // the unrecognised fragment.
      if ( -1 == errorOffset) {
        errorOffset = pos.getIndex();
      }
    }

    if (!valid) {
      String fragmentMsg = "";
      Integer sbindex = map.get(errorOffset);
      if (sbindex!=null) {
        String errFrag = value.substring(sbindex.intValue());
        fragmentMsg = APIBundle.format("DEFAULT_VALUE_ERROR_FRAGMENT_NOT_RECOGNISED", 
          new Object [] { errFrag });
      }
      msg = APIBundle.format("DEFAULT_VALUE_ERROR_NOT_A_DATE_TIME", 
        new Object [] { fragmentMsg, extra, oracleFormat });
    }
    return msg;
	}
  
  protected boolean isQuoted(String inStr)
  {
    String val = inStr.trim();
    return val.length() > 1 && val.startsWith("'") && val.endsWith("'");  
  }
  
  protected SQLFragment parseDefaultValue(String inValue, Column inColumn)
  	throws ValidationException
  {
		SQLFragment frag = null;

    try {
      frag = SQLFragmentExpressionBuilder.getExpressionOrFail(getProvider(), inColumn.getRelation(), 
          SQLFragmentExpressionBuilder.ExpressionType.ITEM, inValue );
    }
    catch( SQLQueryException ex ) {
  		 throw new ValidationException( inColumn, APIBundle.format("DEFAULT_VALUE_ERROR_INVALID_EXPRESSION", 
  			  new Object [] { ex.getMessage() }));
    }
		return frag;
  }

	/*
	 * Strip space and separators out
	 */
	private static String stripSpacesAndSeperators(String input, Map<Integer,Integer> map) 
	{
		StringBuilder sb = new StringBuilder();
		char[] chars = input.toCharArray();
		int offset = 0;
		int counter = 0;
		
		// strip out all spaces, sepearators and record their points
		while (offset < chars.length) {
			// strip out whitespace until the next character or to the end
			while (offset < chars.length && Character.isWhitespace(chars[offset])) {
				offset++;
			}
			// are we done?
			if (chars.length == offset) {
				break;
			}
			// skip one separator
			if (!Character.isLetterOrDigit(chars[offset])) {
				offset++;
			}
			// strip out whitespace until the next character or to the end
			while (offset < chars.length && Character.isWhitespace(chars[offset])) {
				offset++;
			}
			// are we done?
			if (chars.length == offset) {
				break;
			} else {
				sb.append(chars[offset]);
				map.put(new Integer(counter++), new Integer(offset));
				offset++;
			}
		}
		
		return sb.toString();
	}

	private boolean isDateTimeType(DBObjectID inDatatype)
  	throws ValidationException
  {
  	boolean valid = false;

		try {
			DBObject obj = inDatatype == null ? null : inDatatype.resolveID();
      
			if( obj instanceof PredefinedDataType ) {
        PredefinedDataType.ValueType vt = ((PredefinedDataType)obj).getValueType();

				valid =  vt == PredefinedDataType.ValueType.DATE || vt == PredefinedDataType.ValueType.TIMESTAMP;
			}
		}
		catch( DBException ex ) {
      logException(ex, Level.FINE);
		}
		return valid;
  }

	private boolean isDateTimeFunction(BuiltInFunction inFunction)
  	throws ValidationException
  {
  	boolean valid = false;
		DBObjectID dtid = inFunction.getReturnTypeID();

		if( dtid != null ) {
			valid = isDateTimeType( dtid );
		}
		return valid;
	}  	

  /*
   * Return any functions that can return a date or timestamp and can be used to populate the default value
   * @throws ValidationException on error
   */
  private Collection<String> getValidDateTimeFunctions() 
    throws ValidationException 
  {
    // The list is built once per class and shared across instances, so it reflects the descriptor
    // of the first provider that asks.
    if (s_validDateTimeFunctions == null) {
      s_validDateTimeFunctions = new ArrayList<String>();
      Collection<BuiltInFunction> functions =
          (List<BuiltInFunction>) (List) getProvider().getDescriptor().listBuiltInFunctions();

      for (BuiltInFunction function : functions) {
        if (isDateTimeFunction(function)) {
          s_validDateTimeFunctions.add(function.getName());
        }
      }
      // Always include functions that accept date time types 
      s_validDateTimeFunctions.add("ROUND");
      s_validDateTimeFunctions.add("LEAST");
      s_validDateTimeFunctions.add("GREATEST");
      
      // date +(- numeric) = date
      // timestamp +(- numeric) = timestamp
      s_validDateTimeFunctions.add("+");
      s_validDateTimeFunctions.add("-");
    }
    return s_validDateTimeFunctions;
  }

  private boolean canChangeColumnDatatype(DBObjectProvider inProvider, Column inNewColumn) 
    throws ValidationException
  {
    try {
    	Relation rel = inNewColumn.getRelation();
      DBObject orig = TemporaryObjectID.getOriginalObject(rel);
			// may be new, then the orig is null
      DBObjectID rid = orig == null ? null : orig.getID();
			Constraint[] cons = rel.getConstraints();
      
			// The column's datatype is locked when it is in a foreign key, or in a primary or
			// unique key that a foreign key references.
			for( int cnt = 0; cnt < cons.length; cnt++ ) {
				Collection<?> usages = DBUtil.findUsagesIn(inNewColumn, cons[cnt]);

				Iterator<?> it = usages.iterator();

				while( it.hasNext() ) {
					DBObject obj = (DBObject) it.next();

					if( obj instanceof FKConstraint ) {
						// cannot change datatype
              return false;
					}
          else if( obj instanceof PKConstraint || obj instanceof UniqueConstraint ) {
            Constraint[] tcons = rel.getConstraints();

            for( Constraint con : Arrays.asList(tcons) ) {
              if( con instanceof FKConstraint) {
                // A foreign key on the same relation that points at this key also blocks the
                // change.
                if( ((FKConstraint)con).getReferenceID().resolveID() == obj ) {
                  return false;
                }
              }
            }
            DBObjectID objid = obj.getID();

            // Referencing keys are looked up on the original object, since a temporary copy has no
            // recorded references.
            if( objid instanceof TemporaryObjectID ) {
              TemporaryObjectID toid = (TemporaryObjectID)objid;

              obj = toid.getOriginalObject();
            }
            FKConstraint[] fks = DBUtil.getReferences((Constraint)obj, inProvider);

            if( null != fks ) {
          		// found a referencing foreign key.
          		// any foreign key from a relation other than the column's relation blocks the change
          		for( FKConstraint fk : Arrays.asList(fks) ) {
          			DBObjectID tid = fk.getParent().getID();

          			//need to test if the relations are the same as defined above
          			if( ! tid.equals(rid) ) {
                  return false;
                }
          		}
          	}
					}
				}
			}
      return true;
    }
    catch( DBException ex ) {
      // If the lookup fails, the change is allowed rather than blocked.
      logException(ex, Level.WARNING);
			// no way to determine since this type of validation would not have happened.
      // allow the change
      return true;
    }
  }
  
  public static String formatRelationColumn(Column inColumn, Relation inRelation) 
  {
    StringBuilder sb = new StringBuilder();

    if( inColumn != null ) {
      Relation rel2 = inColumn.getRelation();

      // The passed relation is used only when the column has no parent of its own; the result is
      // "relation.column" or just the column name.
      if( rel2 == null ) {
        rel2 = inRelation;
      }
      if( rel2 != null ) {
        String relname = rel2.getName();

        if( ModelUtil.hasLength(relname) ) {
          sb.append(relname);
          sb.append(".");
        }
      }
      sb.append(inColumn.getName());
    }
    return sb.toString();
  } 
}
