package oracle.javatools.db.validators;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Collection;

import oracle.javatools.db.AbstractIncrementer;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.resource.APIBundle;

/**
 * A validator for sequences.
 *
 */
class AbstractIncrementerValidator<T extends AbstractIncrementer> extends DBObjectValidator<T>{
  /**
   * Result codes of the private checks; only OK is positive, and each public check maps one error
   * code to a message key.
   */
  private static final int OK                      =  1;
  
  private static final int ERROR_ZERO_INCREMENT    = -2; //getIncrementBy == 0

  private static final int ERROR_INCREMENT_TOO_MANY_DIGITS    = -3; 
                                                         //getIncrementBy must have at most 28 digits
  private static final int ERROR_INCREMENT_TOO_BIG            = -4; 
                                                         //|getIncrementBy| >= |getMaxValue()-getMinValue()|

  private static final int ERROR_START_TOO_MANY_DIGITS         = -5; 
                                                         //getStartWith must have at most 28 digits
  private static final int ERROR_START_LESS_THAN_MIN           = -6; //ascending: getStartWith() >= getMinValue()
  private static final int ERROR_START_GREATER_THAN_MAX        = -7; //descending: getStartWith() <= getMaxValue()
  
  private static final int ERROR_MIN_TOO_MANY_DIGITS           = -8; 
                                                         //getMinValue must have at most 28 digits
  private static final int ERROR_MIN_GREATER_THAN_START        = -9; //getMinValue() <= getStartWith()
  private static final int ERROR_MIN_GREATER_THAN_MAX          = -10;//getMinValue() <= getMaxValue()
  
  private static final int ERROR_MAX_TOO_MANY_DIGITS           = -11; 
                                                         //getMaxValue must have at most 28 digits
  private static final int ERROR_MAX_LESS_THAN_START           = -12;//getMaxValue() >= getStartWith()
  private static final int ERROR_MAX_LESS_THAN_MIN             = -13;//getMaxValue() > getMinValue()
  
  private static final int ERROR_CACHE_TOO_MANY_DIGITS         = -14; 
                                                         //getCacheSize must have at most 28 digits
  private static final int ERROR_CACHE_TOO_SMALL               = -15;//getCacheSize() >= 2
  private static final int ERROR_CACHE_TOO_BIG                 = -16;//cyclic: getCacheSize() <= ceiling(|getMaxValue()-getMinValue()|/abs(getIncrementBy()))
  private static final int ERROR_MAX_REQD_FOR_ASCENDING_CYCLE  = -17;//ascending and cyclic requires a MaxValue 

  /**
   * Effective maximum when none is given and the increment is positive, 10^27.
   */
  private static final BigInteger MAX27 = BigInteger.valueOf(10).pow(27);
  /**
   * Effective minimum when none is given and the increment is negative, -10^26.
   */
  private static final BigInteger MIN26 = BigInteger.valueOf(10).pow(26).negate();
  /**
   * Largest magnitude allowed for any value: 28 nines, so 10^28 itself fails.
   */
  private static final BigInteger DIGITS28 = BigInteger.valueOf(10).pow(28).subtract(BigInteger.ONE);
  
  public AbstractIncrementerValidator(DBObjectProvider provider) {
    super(provider);
  }

  @Override
  protected Collection<String> listAlwaysValidProperties() {
    Collection<String> collection = super.listAlwaysValidProperties();
    // Order and cycle flags are plain booleans with no range, so they are never checked here.
    collection.add("orderFlag");
    collection.add("cycleFlag");
    return collection;
  }

  /**
   * Formats a value for a message, marking it as a default when no value was given.
   * @param value the BigInteger value to format
   * @param effectiveValue the effective value, which may be an inferred default 
   */
  private String formatBigInteger(BigInteger value, BigInteger effectiveValue) {
    // The text shows the effective value even when the user gave none, wrapped in the default
    // marker in that case.
    String s = effectiveValue.toString();
    if( null==value ) {
      s = MessageFormat.format(APIBundle.get("SEQUENCE_DEFAULT"), s);
    }
    return s;
  }
  /**
   * Rolls up the sized check because it is centralized-and-reused rather than validated-in-place-once.
   * @param value the value to check
   * @return true if the value is not within the allowed number of digits; false otherwise 
   */
  private boolean tooBig(BigInteger value) {
    // Compares the absolute value, so negative numbers get the same 28-digit limit as positive
    // ones.
    return value.abs().compareTo(DIGITS28) > 0;
  }
  /**
   * Infers a missing increment value.
   * The effective increment will always be non-zero.
   * @return the effective increment value
   */
  private BigInteger getIncrement(BigInteger incrementBy) {
    // A null or zero increment is treated as 1, so callers can divide by it and test its sign
    // safely.
    BigInteger increment = BigInteger.ONE;
    if( null != incrementBy && !incrementBy.equals(BigInteger.ZERO) ) {
      increment = incrementBy;
    }
    return increment;
  }
  /**
   * Infers a missing maximum value.
   * {@link AbstractIncrementer#getMaxValue() } has a DBMS-specific default.
   * @param increment is always nonzero
   * @return the effective maximum value
   */
  private BigInteger getMaxValue(BigInteger increment, BigInteger maxValue) {
    // With no maximum given, an ascending sequence tops out at 10^27 and a descending one at -1.
    BigInteger result = MAX27;
    if( null != maxValue ) {
      result = maxValue;
    } else if( increment.signum()< 0) {
      result = BigInteger.ONE.negate();
    }
    return result;
  }

  /**
   * Infers a missing minimum value.
   * {@link AbstractIncrementer#getMinValue() } has a DBMS-specific default.
   * @param increment is always nonzero
   * @return the effective minimum value
   */
  private BigInteger getMinValue(BigInteger increment, BigInteger minValue) {
    // With no minimum given, an ascending sequence starts its range at 1 and a descending one at
    // -10^26.
    BigInteger result = BigInteger.ONE;
    if( null != minValue ) {
      result = minValue;
    } else if( increment.signum() < 0 ) {
      result = MIN26;
    }
    return result;
  }

  /**
   * Secondary check to verify {@link AbstractIncrementer#getIncrementBy()} rules.
   * @param previous the old incrementer
   * @param incrementer the potentially new incrementer
   * @throws ValidationException an exception containing validation error details.
   */
   protected void validateIncrement(T previous, T incrementer) throws ValidationException {
    BigInteger incrementBy = incrementer.getIncrementBy();
    BigInteger minValue = incrementer.getMinValue();
    BigInteger maxValue = incrementer.getMaxValue();
    // Only a non-null increment is checked; a null increment always passes here.
    switch(validateIncrement(incrementBy, minValue, maxValue)) {
      case OK:
        break;
      case ERROR_INCREMENT_TOO_BIG: {
        // Recomputes the effective bounds so the message shows the values actually compared, with
        // defaults marked.
        BigInteger increment = getIncrement(incrementBy);
        //default value for min or max depend on actual increment
        BigInteger minValue1 = getMinValue(increment,minValue);
        BigInteger maxValue1 = getMaxValue(increment,maxValue);
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_INCREMENT_TOO_BIG"), 
                                                                         formatBigInteger(incrementBy, increment),
                                                                         formatBigInteger(minValue, minValue1),
                                                                         formatBigInteger(maxValue, maxValue1)));
      }
        
      case ERROR_INCREMENT_TOO_MANY_DIGITS:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_INCREMENT_TOO_MANY_DIGITS"),
                                                                   incrementer.getName()));
      case ERROR_ZERO_INCREMENT:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_ZERO_INCREMENT"),
                                                                   incrementer.getName()));
      default:
    }
   }
   /**
    * Validates the increment value, applying min and max values rules for +- signum increments.
    * @param incrementBy the increment, or null
    * @param minValue the minimum value, or null
    * @param maxValue the maximum value, or null
    * @return OK or an error code
    */
   private int validateIncrement(BigInteger incrementBy, BigInteger minValue, BigInteger maxValue) {
    int result = OK;
    //get the increment value
    if( null != incrementBy ) {
      if( incrementBy.equals(BigInteger.ZERO) ) {
        result = ERROR_ZERO_INCREMENT;
      } else if( tooBig(incrementBy) ) {
        result = ERROR_INCREMENT_TOO_MANY_DIGITS;
      } else {
        BigInteger increment = incrementBy;
        //add constraints for non-null min and max
        //default value for min or max depend on actual increment
        BigInteger maxValue1 = getMaxValue(increment,maxValue);
        BigInteger minValue1 = getMinValue(increment,minValue);
        // The step must be strictly smaller than the range width. For example, increment 5 with
        // min 1 and max 5 gives width 4, so 5 >= 4 fails; with no bounds, increment 1 gives width
        // 10^27 - 1.
        if( increment.abs().compareTo(maxValue1.subtract(minValue1).abs()) >= 0 ) {
          result = ERROR_INCREMENT_TOO_BIG;
        }
      }
    }
    return result;
   }
   
  /**
   * Secondary check to verify {@link AbstractIncrementer#getStartWith()} rules.
   * @param previous the old incrementer
   * @param incrementer the potentially new incrementer
   * @throws ValidationException an exception containing validation error details.
   */
   protected void validateStartWith(T previous, T incrementer) throws ValidationException  {
     BigInteger incrementBy = incrementer.getIncrementBy();
     // The effective increment picks which default bound the message shows, matching the private
     // check.
     BigInteger increment = getIncrement(incrementBy);
     BigInteger startWith = incrementer.getStartWith();
     BigInteger minValue = incrementer.getMinValue();
     BigInteger maxValue = incrementer.getMaxValue();
     int result = validateStartWith(startWith, incrementBy, minValue, maxValue);
     switch(result) {
       
      case OK:
        break;
      case ERROR_START_GREATER_THAN_MAX: {
        // startWith is non-null here, because that check returns OK for a null start.
        String s = startWith.toString();
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_START_GREATER_THAN_MAX"),
                                                                         s, formatBigInteger(maxValue,getMaxValue(increment, maxValue)))); }

      case ERROR_START_LESS_THAN_MIN:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_START_LESS_THAN_MIN"),
                                                                         startWith, formatBigInteger(minValue,getMinValue(increment, minValue)))); 

      case ERROR_START_TOO_MANY_DIGITS:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_START_TOO_MANY_DIGITS"),
                                                                         incrementer.getName()));
      default:
    }
   }
   private int validateStartWith(BigInteger startWith, BigInteger incrementBy, BigInteger minValue, BigInteger maxValue) throws ValidationException {
    int result = OK;
    if( null!=startWith ) {
      if( tooBig(startWith) ) {
        result = ERROR_START_TOO_MANY_DIGITS;
      } else {
        BigInteger increment = getIncrement(incrementBy);
        BigInteger value = startWith;
        // Only the bound the sequence moves away from is checked: the minimum when ascending, the
        // maximum when descending.
        if( increment.signum() > 0 ) {
          //start should be at least min
          if( value.compareTo(getMinValue(increment, minValue)) < 0 ) {
            result = ERROR_START_LESS_THAN_MIN;
          }
        } else {
          //start should be no more than max
          if( value.compareTo(getMaxValue(increment, maxValue)) > 0 ) {
            result = ERROR_START_GREATER_THAN_MAX;
          }
        }
      }
    }
    return result;
   }

  /**
   * Secondary check to verify {@link AbstractIncrementer#getMinValue()} rules.
   * @param previous the old incrementer
   * @param incrementer the potentially new incrementer
   * @throws ValidationException an exception containing validation error details.
   */
   protected void validateMinValue(T previous, T incrementer) throws ValidationException {
     BigInteger startWith = incrementer.getStartWith();
     // Start and max are used as given with no defaults, so a null start or max skips the matching
     // comparison.
     int result = validateMinValue(incrementer.getMinValue(), startWith, incrementer.getMaxValue());
     switch(result) {
       
      case OK:
        break;
      case ERROR_MIN_GREATER_THAN_MAX:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_MIN_GREATER_THAN_MAX"),
                                                                         incrementer.getMinValue(), incrementer.getMaxValue()));

      case ERROR_MIN_GREATER_THAN_START:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_MIN_GREATER_THAN_START"),
                                                                         incrementer.getMinValue(), incrementer.getStartWith()));
      case ERROR_MIN_TOO_MANY_DIGITS:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_MIN_TOO_MANY_DIGITS"),
                                                                         incrementer.getName()));
      default:
    }
   }
   private int validateMinValue(BigInteger minValue, BigInteger startWith, BigInteger maxValue) throws ValidationException  {
    int result = OK;
    if( null != minValue ) {
      if( tooBig(minValue) ) {
        result = ERROR_MIN_TOO_MANY_DIGITS;
      } else {
          // Both comparisons run, so when both fail the later max error replaces the start error.
          if( null != startWith && minValue.compareTo(startWith) > 0 ) {
            result = ERROR_MIN_GREATER_THAN_START;
          }
          // An equal min and max passes here but fails the stricter max check, which needs max >
          // min.
          if( null != maxValue && minValue.compareTo(maxValue) > 0 ) {
            result = ERROR_MIN_GREATER_THAN_MAX;
          }
      }
    }
    return result;
  }

  /**
   * Secondary check to verify {@link AbstractIncrementer#getMaxValue()} rules.
   * @param previous the old incrementer
   * @param incrementer the potentially new incrementer
   * @throws ValidationException an exception containing validation error details.
   */
   protected void validateMaxValue(T previous, T incrementer) throws ValidationException {
     BigInteger startWith = incrementer.getStartWith();
     BigInteger minValue = incrementer.getMinValue();
     // The cycle flag is passed because an ascending cyclic sequence must have an explicit
     // maximum.
     int result = validateMaxValue(incrementer.getMaxValue(), startWith, minValue, incrementer.getIncrementBy(), incrementer.getCycleFlag());
     switch(result) {
       
      case OK:
        break;
        
      case ERROR_MAX_LESS_THAN_MIN:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_MAX_LESS_THAN_MIN"),
                                       incrementer.getMaxValue(), incrementer.getMinValue()));

      case ERROR_MAX_LESS_THAN_START:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_MAX_LESS_THAN_START"),
                                       incrementer.getMaxValue(), incrementer.getStartWith()));

      case ERROR_MAX_TOO_MANY_DIGITS:
        throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_MAX_TOO_MANY_DIGITS"),
                                       incrementer.getName()));

      case ERROR_MAX_REQD_FOR_ASCENDING_CYCLE:
        throw new ValidationException( incrementer, APIBundle.get("SEQUENCE_ERROR_ASC_CYCLIC_NO_MAXVALUE"));
      default:
    }
  }
  private int validateMaxValue(BigInteger maxValue, BigInteger startWith, BigInteger minValue, BigInteger incrementBy, Boolean cycleFlag) throws ValidationException {
    int result = OK;
    BigInteger increment = getIncrement(incrementBy);
    // Needs a positive effective increment; a null increment counts as 1, so it also requires a
    // maximum.
    if( null != cycleFlag && cycleFlag.equals(Boolean.TRUE) &&
        increment.signum()>0 && 
        maxValue == null ) {
      result = ERROR_MAX_REQD_FOR_ASCENDING_CYCLE;
    } else if( null != maxValue ) {
      if( tooBig(maxValue) ) {
        result = ERROR_MAX_TOO_MANY_DIGITS;
      } else {
        //max should be at least start
        if( null != startWith && maxValue.compareTo(startWith)<0 ) {
          result = ERROR_MAX_LESS_THAN_START;
        }
        //min should be less than max
        if( null != minValue && maxValue.compareTo(minValue)<=0 ) {
          result = ERROR_MAX_LESS_THAN_MIN;
        }
      } 
    }
    return result;
  }
  /**
   * Secondary check to verify {@link AbstractIncrementer#getCacheSize()} rules.
   * @param previous the old incrementer
   * @param incrementer the potentially new incrementer
   * @throws ValidationException an exception containing validation error details.
   */
   protected void validateCache(T previous, T incrementer) throws ValidationException {
     BigInteger incrementBy = incrementer.getIncrementBy();
     BigInteger cacheSize = incrementer.getCacheSize();
     BigInteger minValue = incrementer.getMinValue();
     BigInteger maxValue = incrementer.getMaxValue();
     Boolean cycleFlag = incrementer.getCycleFlag();
    
     Boolean cacheFlag = incrementer.getCacheFlag();
     boolean defaulted = false;
     // Only an explicit false cache flag skips the check, since that leaves an effective cache of
     // 1.
     if( (cacheFlag == null || !cacheFlag.equals(Boolean.FALSE)) ) {
       //with cacheFlag=false, cacheSize is effectively = 1, implying it is already acceptable
       //else correct when null or out of range
       if( cacheFlag == null && cacheSize==null ) {
         // If both flag and size are absent, the default cache of 20 is validated, and defaulted
         // picks a separate message.
         cacheSize = BigInteger.valueOf(20);
         defaulted = true;
       }
       if( cacheSize == null ) { //i know, this doesn't use SEQUENCE NULL
         // Reached only when the cache flag is true but no size is given; the size argument is
         // blank.
         throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_CACHE_TOO_SMALL"),"",incrementer.getName()));
       } else {
          switch( validateCache(cacheSize, incrementBy, minValue, maxValue, cycleFlag) ) {
           case OK:
            break;
    
           case ERROR_CACHE_TOO_MANY_DIGITS:
            throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_CACHE_TOO_MANY_DIGITS"),incrementer.getName()));
            
           case ERROR_CACHE_TOO_SMALL:
            throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_CACHE_TOO_SMALL"), cacheSize.toString()));
            
           case ERROR_CACHE_TOO_BIG: {
            BigInteger maxCache = maxCacheSize(incrementBy, minValue, maxValue);
            // A defaulted cache has no user value to show, so only the limit is reported.
            if( defaulted ) {
              throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_DFLT_CACHE_TOO_BIG"), 
                                             maxCache.toString()));
            }
            throw new ValidationException( incrementer, MessageFormat.format(APIBundle.get("SEQUENCE_ERROR_CACHE_TOO_BIG"), 
                                          cacheSize.toString(), maxCache.toString()));
           }
            
           default:
          }
          
       }
     }
  }
  private int validateCache(BigInteger cacheSize, BigInteger incrementBy, BigInteger minValue, BigInteger maxValue, Boolean cycleFlag) throws ValidationException {
    int result = OK;
    if( null != cacheSize ) {
        if( tooBig(cacheSize) ) {
          result = ERROR_CACHE_TOO_MANY_DIGITS;
        } else if( cacheSize.compareTo(BigInteger.valueOf(2)) < 0 ) {
          result = ERROR_CACHE_TOO_SMALL;
        } else if( null != cycleFlag && 
                   cycleFlag.equals(Boolean.TRUE) &&
                   cacheSize.compareTo(maxCacheSize(incrementBy, minValue, maxValue))>0 ) {
          result = ERROR_CACHE_TOO_BIG;
        }
      }
    return result;
  }
  /**
   * Counts the values in one cycle as ceiling(|max - min| / |increment|) from effective bounds.
   * Example: min 1, max 10, increment 4 gives 9 / 4 = 2 remainder 1, so 3.
   */
  private BigInteger maxCacheSize(BigInteger incrementBy, BigInteger minValue, BigInteger maxValue) {
    
       BigInteger increment = getIncrement(incrementBy);
       //default value for min or max depend on actual increment
       BigInteger[] quotientRemainder = 
                    getMaxValue(increment, maxValue).subtract(getMinValue(increment, minValue)).abs().
                    divideAndRemainder(increment.abs());
       BigInteger count = quotientRemainder[0];
       // The remainder is never negative because the dividend is an absolute value, so a positive
       // remainder means rounding up.
       if( quotientRemainder[1].signum()>0 ) {
         count = count.add(BigInteger.ONE);
       }
       return count;
      }
}
