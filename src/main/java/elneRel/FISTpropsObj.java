package elneRel;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

/**
 * The <code>FISTpropsObj</code> interface, derived from
 * {@link FISTobj FISTobj}, represents an object consisting of a
 * group of named properties, each accessed with its name and,
 * optionally, a list of sub-names.  Properties can be grouped into
 * categories, which are themselves FISTpropsObjs.
 * <p>
 * Each property can carry option flags such as
 * {@link #CONSTANT_PROP CONSTANT_PROP}, {@link #TRANSIENT_PROP TRANSIENT_PROP},
 * {@link #SILENT_PROP SILENT_PROP} and {@link #MULTI_PROP MULTI_PROP}.
 */
public interface FISTpropsObj extends FISTobj {

  /**
   * Constant flag bit indicating that a property is CONSTANT.
   */
  final static int CONSTANT_PROP = 1;
  /**
   * Constant flag bit indicating that a property is TRANSIENT.
   */
  final static int TRANSIENT_PROP = 2;
  /**
   * Constant flag bit indicating that a property is SILENT.
   */
  final static int SILENT_PROP = 4;
  /**
   * Constant flag bit indicating that a property is really an encapsulation
   * of multiple properties.
   */
  final static int MULTI_PROP = 256;

  /**
   * Returns <code>true</code> if this object holds multi-properties.
   */
  public boolean isMultiProps();

  /**
   * Returns whether all multi-properties are included.
   */
  public boolean getAllMultiProps();

  /**
   * Returns true if this FISTpropsObj has no properties set.
   */
  public boolean isEmpty();

  /**
   * Returns the names of every category within this property list.
   */
  public String[] getCategoryNames();

  /**
   * Return the subcategory for this FISTpropsObj of the name <code>category</code>.
   */
  public FISTpropsObj getCategory( String category );

  /**
   * Returns a listing of all of the names of the properties within this
   * object.
   */
  public String[] getPropNames();

  /**
   * Returns true if the property <code>name</code> is a constant.
   */
  public boolean propIsConstant( String name );

  /**
   * Returns true if the property <code>name</code> is a transient
   * property.
   */
  public boolean propIsTransient( String name );

  /**
   * Returns true if the property <code>name</code> is a "silent"
   * property.
   */
  public boolean propIsSilent( String name );

  /**
   * Returns true if the property <code>name</code> is a "multi"
   * property, that is, stored as multiple properties that map
   * onto the name.
   */
  public boolean propIsMulti( String name );

  /**
   * Returns a listing of all of the names of the subproperties within the
   * property <code>name</code>.
   */
  public String[] getPropSubNames( String name );

  /**
   * Returns the value of the property of name <code>name</code>.
   */
  public Object getProp( String name );

  /**
   * Returns the value of the property of name <code>name</code>,
   * with the sub-names specified in the string array
   * <code>subnames</code>.
   */
  public Object getProp( String name, String[] subnames );

  /**
   * Sets the property with name <code>name</code> to have the value
   * <code>value</code>.
   */
  public void setProp( String name, Object value );

  /**
   * Sets the property with name <code>name</code>, with sub-names
   * <code>subnames</code>, to have the value <code>value</code>.
   */
  public void setProp( String name, String subnames[], Object value );

  /**
   * Set the property <code>name</code> to the value <code>null</code>.
   */
  public void setNullProp( String name );

  /**
   * Set the property <code>name</code>, with subnames <code>subnames</code>,
   * to the value <code>null</code>.
   */
  public void setNullProp( String name, String subnames[] );

  /**
   * Returns <code>true</code> if the argument is a null-value used to
   * indicate that a property is null.
   * @param value the value to be tested for being a null-value.
   * @return <code>true</code> if the value of <code>value</code>
   * stands for a null property, <code>false</code> otherwise.
   */
  public boolean isNull( Object value );

  /**
   * Return the number of items in the property item
   * <code>name</code>.
   */
  public int getMultiPropCount( String name );

  /**
   * Return the list of sub-names of the n'th value
   * of the property item
   * <code>name</code>.
   */
  public String[] getMultiPropSubNames( String name, int index );

  /**
   * Return the value of the n'th value
   * of the property item
   * <code>name</code>.
   * <p>
   * Refer to the methods <code>getMultiPropCount</code> and
   * <code>getMultiPropSubNames</code>.
   */
  public Object getMultiProp( String name, int index );

  /**
   * Sets the n'th value of the property item <code>name</code>
   * to the value <code>value</code>.
   */
  public void setMultiProp( String name, int index, Object value );

  /**
   * Returns the total number of properties, permitting them to be
   * traversed with the indexed accessors.
   */
  public int getTotalPropCount();

  /**
   * Returns the name of the <code>index</code>'th property contained within
   * this FISTpropsObj.
   */
  public String getIndexedPropName( int index );

  /**
   * Return the list of subnames of the property at position
   * <code>index</code> in this FISTpropsObj.
   */
  public String[] getIndexedPropSubNames( int index );

  /**
   * Return the value of the property that occurs at position
   * <code>index</code> within this FISTpropsObj.
   */
  public Object getIndexedProp( int index );

  /**
   * Set the value of the property that occurs at position
   * <code>index</code> within this FISTpropsObj.
   */
  public void setIndexedProp( int index, Object value );

  /**
   * Return the index of the category <code>category</code>.
   */
  public int getCategoryIndex( String category );

  /**
   * Adds a new FISTpropsObj as a subcategory of this FISTpropsObj,
   * having the name <code>name</code>.
   * @return the new internal object just added.
   */
  public FISTpropsObj addSubCategory( String name );

  /**
   * Add the object <code>value</code> as the property <code>name</code>,
   * with sub-names <code>subNames</code>.
   */
  public void addPropObj( String name, String subNames[], Object value );

  /**
   * Add an empty multi-property to this FISTpropsObj, with property
   * name <code>name</code>, and sub-property names <code>subnames</code>.
   */
  public void addMultiProp( String name, String subnames[] );

  /**
   * Add a boolean-type value into this FISTpropsObj, having the name
   * <code>name</code>.
   */
  public void addBooleanProp( String name );

  /**
   * Add a boolean-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addBooleanProp( String name, boolean value );

  /**
   * Add a boolean-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addBooleanProp( String name, String subnames[], boolean value );

  /**
   * Add an integer-type value into this FISTpropsObj, having the name
   * <code>name</code>.
   */
  public void addIntegerProp( String name );

  /**
   * Add an integer-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addIntegerProp( String name, int value );

  /**
   * Add an integer-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addIntegerProp( String name, String subnames[], int value );

  /**
   * Add a long-type value into this FISTpropsObj, having the name
   * <code>name</code>.
   */
  public void addLongProp( String name );

  /**
   * Add a long-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addLongProp( String name, long value );

  /**
   * Add a long-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addLongProp( String name, String subnames[], long value );

  /**
   * Add a double-type value into this FISTpropsObj, having the name
   * <code>name</code>.
   */
  public void addDoubleProp( String name );

  /**
   * Add a double-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addDoubleProp( String name, double value );

  /**
   * Add a double-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addDoubleProp( String name, String subnames[], double value );

  /**
   * Add an integer-array-type value into this FISTpropsObj,
   * having the name <code>name</code>.
   */
  public void addIntArrayProp( String name );

  /**
   * Add an integer-array-type value having value <code>randValue</code>
   * into this FISTpropsObj, with property name <code>name</code>.
   */
  public void addIntArrayProp( String name, int[] randValue );

  /**
   * Add an integer-array-type value having value <code>randValue</code>
   * into this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addIntArrayProp( String name, String subnames[], int[] randValue );

  /**
   * Add a short-array-type value into this FISTpropsObj,
   * having the name <code>name</code>.
   */
  public void addShortArrayProp( String name );

  /**
   * Add a short-array-type value having value <code>randValue</code>
   * into this FISTpropsObj, with property name <code>name</code>.
   */
  public void addShortArrayProp( String name, short[] randValue );

  /**
   * Add a short-array-type value having value <code>randValue</code>
   * into this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addShortArrayProp( String name, String subnames[], short[] randValue );

  /**
   * Add a string-type value into this FISTpropsObj,
   * having the name <code>name</code>.
   */
  public void addStringProp( String name );

  /**
   * Add a string-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addStringProp( String name, String value );

  /**
   * Add a string-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addStringProp( String name, String subnames[], String value );

  /**
   * Add a menu-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addMenuProp( String name, FISTmenuProp value );

  /**
   * Add a menu-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addMenuProp( String name, String subnames[], FISTmenuProp value );

  /**
   * Add a position-type value into this FISTpropsObj,
   * having the name <code>name</code>.
   */
  public void addPositionProp( String name );

  /**
   * Add a position-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addPositionProp( String name, FISTposition value );

  /**
   * Add a position-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addPositionProp( String name, String subnames[], FISTposition value );

  /**
   * Add a dimension-type value into this FISTpropsObj,
   * having the name <code>name</code>.
   */
  public void addDimensionProp( String name );

  /**
   * Add a dimension-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addDimensionProp( String name, FISTdimension value );

  /**
   * Add a dimension-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addDimensionProp( String name, String subnames[], FISTdimension value );

  /**
   * Add an action item into this FISTpropsObj, with
   * property name <code>name</code>.
   */
  public void addActionProp( String name );

  /**
   * Add an action item having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addActionProp( String name, FISTaction value );

  /**
   * Add an action item having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addActionProp( String name, String subnames[], FISTaction value );

  /**
   * Add a date-type value into this FISTpropsObj,
   * having the name <code>name</code>.
   */
  public void addDateProp( String name );

  /**
   * Add a date-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addDateProp( String name, Date value );

  /**
   * Add a date-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addDateProp( String name, String subnames[], Date value );

  /**
   * Add a URL-type value into this FISTpropsObj,
   * having the name <code>name</code>.
   */
  public void addURLProp( String name );

  /**
   * Add a URL-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addURLProp( String name, URL value );

  /**
   * Add a URL-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addURLProp( String name, String subnames[], URL value );

  /**
   * Add a File-type value into this FISTpropsObj,
   * having the name <code>name</code>.
   */
  public void addFileProp( String name );

  /**
   * Add a File-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>.
   */
  public void addFileProp( String name, File value );

  /**
   * Add a File-type value having value <code>value</code> into
   * this FISTpropsObj, with property name <code>name</code>,
   * and sub-property names <code>subnames</code>.
   */
  public void addFileProp( String name, String subnames[], File value );

  /**
   * Add options to the property <code>name</code>.  The options value
   * contains constant flag bits such as
   * {@link #CONSTANT_PROP CONSTANT_PROP},
   * {@link #TRANSIENT_PROP TRANSIENT_PROP},
   * {@link #SILENT_PROP SILENT_PROP} and
   * {@link #MULTI_PROP MULTI_PROP}.
   */
  public void addPropOptions( String name, int options );

  /**
   * Adds the properties of the FISTpropsObj <code>source</code> into this
   * FISTpropsObj.
   */
  public void addFrom( FISTpropsObj source );

  /** Set the boolean property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setBooleanProp( String name, boolean value );

  /** Set the boolean property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setBooleanProp( String name, String[] subnames, boolean value );

  /** Set the integer property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setIntegerProp( String name, int value );

  /** Set the integer property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setIntegerProp( String name, String[] subnames, int value );

  /** Set the long property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setLongProp( String name, long value );

  /** Set the long property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setLongProp( String name, String[] subnames, long value );

  /** Set the double property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setDoubleProp( String name, double value );

  /** Set the double property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setDoubleProp( String name, String[] subnames, double value );

  /** Set the integer array property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setIntArrayProp( String name, int[] value );

  /** Set the integer array property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setIntArrayProp( String name, String[] subnames, int[] value );

  /** Set the short array property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setShortArrayProp( String name, short[] value );

  /** Set the short array property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setShortArrayProp( String name, String[] subnames, short[] value );

  /** Set the string property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setStringProp( String name, String value );

  /** Set the string property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setStringProp( String name, String[] subnames, String value );

  /** Set the menu property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setMenuProp( String name, FISTmenuProp value );

  /** Set the menu property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setMenuProp( String name, String[] subnames, FISTmenuProp value );

  /** Set the position property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setPositionProp( String name, FISTposition value );

  /** Set the position property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setPositionProp( String name, String[] subnames, FISTposition value );

  /** Set the dimension property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setDimensionProp( String name, FISTdimension value );

  /** Set the dimension property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setDimensionProp( String name, String[] subnames, FISTdimension value );

  /** Set the action property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setActionProp( String name, FISTaction value );

  /** Set the action property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setActionProp( String name, String[] subnames, FISTaction value );

  /** Set the date property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setDateProp( String name, Date value );

  /** Set the date property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setDateProp( String name, String[] subnames, Date value );

  /** Set the URL property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setURLProp( String name, URL value );

  /** Set the URL property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setURLProp( String name, String[] subnames, URL value );

  /** Set the File property <code>name</code> of this FISTpropsObj
   * to the value <code>value</code>.
   */
  public void setFileProp( String name, File value );

  /** Set the File property <code>name</code> with subnames <code>subnames</code>
   * to the value <code>value</code>.
   */
  public void setFileProp( String name, String[] subnames, File value );

  /** Set the data property <code>name</code> of this FISTpropsObj
   * to the byte array <code>value</code>.
   */
  public void setDataProp( String name, byte[] value );

  /** Set the data property <code>name</code> with subnames <code>subnames</code>
   * to the byte array <code>value</code>.
   */
  public void setDataProp( String name, String[] subnames, byte[] value );

  /** Get the boolean property <code>name</code> of this FISTpropsObj.
   */
  public boolean getBooleanProp( String name );

  /** Get the integer property <code>name</code> of this FISTpropsObj.
   */
  public int getIntegerProp( String name );

  /** Get the long property <code>name</code> of this FISTpropsObj.
   */
  public long getLongProp( String name );

  /** Get the double property <code>name</code> of this FISTpropsObj.
   */
  public double getDoubleProp( String name );

  /** Get the integer array property <code>name</code> of this FISTpropsObj.
   */
  public int[] getIntArrayProp( String name );

  /** Get the short integer array property <code>name</code> of this FISTpropsObj.
   */
  public short[] getShortArrayProp( String name );

  /** Get the string property <code>name</code> of this FISTpropsObj.
   */
  public String getStringProp( String name );

  /** Get the menu property <code>name</code> of this FISTpropsObj.
   */
  public FISTmenuProp getMenuProp( String name );

  /** Get the position property <code>name</code> of this FISTpropsObj.
   */
  public FISTposition getPositionProp( String name );

  /** Get the dimension property <code>name</code> of this FISTpropsObj.
   */
  public FISTdimension getDimensionProp( String name );

  /** Get the action property <code>name</code> of this FISTpropsObj.
   */
  public FISTaction getActionProp( String name );

  /** Get the date property <code>name</code> of this FISTpropsObj.
   */
  public Date getDateProp( String name );

  /** Get the URL property <code>name</code> of this FISTpropsObj.
   */
  public URL getURLProp( String name );

  /** Get the File property <code>name</code> of this FISTpropsObj.
   */
  public File getFileProp( String name );

  /** Get the data property <code>name</code> of this FISTpropsObj.
   */
  public byte[] getDataProp( String name );

  /** Get the n'th value of the property item <code>name</code> as a string.
   */
  public String getStringMultiProp( String name, int index );

  /**
   * Return an array listing the properties that have been added or
   * modified after the revision <code>revision</code>.
   */
  public String[] getPropNamesRevisedAfter( int revision );

  /**
   * Copies the properties of this FISTpropsObj into <code>target</code>.
   */
  public void copyTo( FISTpropsObj target );

  /**
   * Save this FISTpropsObj using the FISTsaver <code>saver</code>.
   */
  public void saveTo( FISTsaver saver, Hashtable options, int flags );
}
