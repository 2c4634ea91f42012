/*
 * Keeps an ordered set of typed, named properties with nested categories, and copies them to other
 * property objects or writes them to a saver. Every entry lives in one Vector in the order it was
 * added, and each lookup scans it; a name can repeat, so each value of a multi property and each
 * sub-name variant is its own entry under that name. A write runs setProp, find, convert and
 * change in turn, hands undeclared names to failedSetProp and sends appended multi values through
 * add. change calls incRevision and stamps the result on the entry, which getPropNamesRevisedAfter
 * then compares. copyTo and saveTo take a snapshot of the entries under the lock and then work
 * through it without holding the lock.
 */
package elneRel;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Properties kept in the order they were added, each with a name, optional sub names, a declared
 * type, a value and option flags, plus named categories that are BaseFISTprops themselves.
 * <p>
 * A property is declared by an add call (with a value or unset) and then read and changed by name.
 * Setting a name that is not declared calls failedSetProp, which here declares it with the value's
 * type. A set converts the value to the declared type where that is plain (an int to a long or
 * double, a number or boolean to its text for a String property; an int selects by value and a
 * String by name in a menu property); other values replace the property's type with their own.
 * <p>
 * A MULTI_PROP property holds a list of values under one name: it keeps a single unset entry
 * while empty, the first value added or set takes that entry and later ones are appended.
 * CONSTANT_PROP properties ignore sets; SILENT_PROP changes raise no revision; TRANSIENT_PROP
 * properties are not saved.
 */
public class BaseFISTprops extends BaseFIST implements FISTpropsObj
{
  /**
   * The value of a declared property that has none; isNull tells it apart.
   */
  private static final Object NULL_VALUE = new String("null");

  /**
   * Position in this Vector is the index used by the indexed getters and setters. Several entries
   * can share one name (multi values, sub-name variants), and find returns the earliest.
   */
  private Vector itsEntries = new Vector();   // BaseFISTpropsEntry
  /**
   * Runs parallel to itsCats: the name at index i belongs to the category at index i. Both are
   * null until the first category is added, and isEmpty depends on that.
   */
  private Vector itsCatNames = null;          // String
  private Vector itsCats = null;              // BaseFISTprops

  public BaseFISTprops()
  {
  }

  /**
   * Copies the properties, their options and the categories (made through newBaseProps(FISTpropsObj)).
   */
  public BaseFISTprops( BaseFISTprops source )
  {
    // The source is locked so its entries and categories cannot change while they are copied one
    // by one.
    synchronized( source ) {
      for( int i = 0; i < source.itsEntries.size(); i++ )
        itsEntries.addElement( copyEntry( (BaseFISTpropsEntry)source.itsEntries.elementAt( i ) ) );
      if( source.itsCats != null ) {
        // The copies come from newBaseProps(FISTpropsObj), so a subclass that overrides it gets
        // categories of its own class. putCategory also passes each copy to ref.
        for( int i = 0; i < source.itsCats.size(); i++ )
          putCategory( (String)source.itsCatNames.elementAt( i ),
                       newBaseProps( (FISTpropsObj)source.itsCats.elementAt( i ) ) );
      }
    }
  }

  /**
   * Sub-name arrays and non-menu values are shared by reference, not cloned. The revision is not
   * copied and stays 0 until change stamps the copy.
   */
  private static BaseFISTpropsEntry copyEntry( BaseFISTpropsEntry e )
  {
    BaseFISTpropsEntry c = new BaseFISTpropsEntry();
    c.name = e.name;
    c.subnames = e.subnames;
    c.type = e.type;
    // A menu gets its own object because convert selects inside the stored menu in place, and a
    // shared menu would change both entries at once.
    c.value = (e.value instanceof FISTmenuProp) ? new FISTmenuProp( (FISTmenuProp)e.value ) : e.value;
    c.options = e.options;
    return c;
  }

  /********************************************************************************************************
  CATEGORIES AND COPIES (subclasses make them of their own class)
  /**/

  protected BaseFISTprops newBaseProps()
  {
    return new BaseFISTprops();
  }

  protected BaseFISTprops newBaseProps( FISTpropsObj source )
  {
    // The source must be a BaseFISTprops; any other FISTpropsObj fails this cast.
    return new BaseFISTprops( (BaseFISTprops)source );
  }

  /**
   * Appends without checking for an existing name. addCategory looks the name up first, and the
   * copy constructor takes its names from a source that already holds them.
   */
  private synchronized void putCategory( String name, BaseFISTprops cat )
  {
    // Both Vectors are created together, so either both are null or neither is.
    if( itsCats == null ) {
      itsCats = new Vector();
      itsCatNames = new Vector();
    }
    itsCatNames.addElement( name );
    itsCats.addElement( cat );
    ref( cat );
  }

  /**
   * Returns the category of that name, making it when there is none.
   */
  protected BaseFISTprops addCategory( String name )
  {
    BaseFISTprops cat;
    // The lookup and the insert share one lock, so two callers asking for the same new name both
    // get the same category instead of two entries.
    synchronized( this ) {
      cat = (BaseFISTprops)getCategory( name );
      if( cat != null ) return cat;
      cat = newBaseProps();
      putCategory( name, cat );
    }
    // The revision is raised only when a category was actually made; returning an existing one
    // changes nothing.
    incRevision();
    return cat;
  }

  public FISTpropsObj addSubCategory( String name )
  {
    return addCategory( name );
  }

  public synchronized String[] getCategoryNames()
  {
    // Returns null rather than an empty array when no category was ever added.
    if( itsCatNames == null ) return null;
    String[] names = new String[itsCatNames.size()];
    // Hands out a copy, so the caller cannot change the internal name list.
    itsCatNames.copyInto( names );
    return names;
  }

  public synchronized int getCategoryIndex( String category )
  {
    return (itsCatNames == null) ? -1 : itsCatNames.indexOf( category );
  }

  public synchronized FISTpropsObj getCategory( String category )
  {
    int i = getCategoryIndex( category );
    return (i < 0) ? null : (FISTpropsObj)itsCats.elementAt( i );
  }

  /********************************************************************************************************
  FINDING ENTRIES
  /**/

  /**
   * Without sub names the first entry of that name; with them the entry with exactly those.
   */
  private BaseFISTpropsEntry find( String name, String[] subnames )
  {
    // Not synchronized itself: every caller already holds this object's lock.
    for( int i = 0; i < itsEntries.size(); i++ ) {
      BaseFISTpropsEntry e = (BaseFISTpropsEntry)itsEntries.elementAt( i );
      // Null sub-names match any entry of the name. Example: with ("size",{"a"}) and
      // ("size",{"b"}), find("size",null) gives the "a" entry and find("size",{"b"}) gives the
      // second.
      if( e.name.equals( name ) && (subnames == null || FISTsysUtils.arraysEqual( e.subnames, subnames )) )
        return e;
    }
    return null;
  }

  private Vector findAll( String name )
  {
    // Results keep entry order, which is why a multi property's index 0 is its earliest value.
    Vector v = new Vector();
    for( int i = 0; i < itsEntries.size(); i++ ) {
      BaseFISTpropsEntry e = (BaseFISTpropsEntry)itsEntries.elementAt( i );
      if( e.name.equals( name ) ) v.addElement( e );
    }
    return v;
  }

  private synchronized BaseFISTpropsEntry entryAt( int index )
  {
    // An index out of range gives null instead of throwing.
    return (index >= 0 && index < itsEntries.size()) ? (BaseFISTpropsEntry)itsEntries.elementAt( index ) : null;
  }

  /********************************************************************************************************
  CHANGING VALUES
  /**/

  /**
   * Changes the entry and notes the revision; SILENT_PROP entries change without one.
   */
  private void change( BaseFISTpropsEntry e, Object value )
  {
    e.value = value;
    // A SILENT_PROP entry keeps its old revision stamp, so getPropNamesRevisedAfter does not
    // report this change.
    if( (e.options & SILENT_PROP) == 0 ) {
      incRevision();
      // The entry stores the object's revision as it stands right after this change.
      e.revision = getRevision();
    }
  }

  /**
   * The value converted to the entry's type, or null when it cannot be (then the value replaces
   * the type). A menu entry is changed in place and returned.
   */
  private static Object convert( BaseFISTpropsEntry e, Object value )
  {
    // The unset marker always passes unchanged, so setting a property to unset keeps its type.
    if( value == NULL_VALUE || e.type.isInstance( value ) ) return value;
    // Applies only while the entry already holds a menu. For an unset menu property an Integer
    // falls through to null, and set then gives the entry type Integer.
    if( e.type == FISTmenuProp.class && e.value instanceof FISTmenuProp ) {
      FISTmenuProp menu = (FISTmenuProp)e.value;
      // An int selects by value through selectVal, a String by name through select. The same menu
      // object comes back, so change stores it again and still raises the revision.
      if( value instanceof Integer ) menu.selectVal( ((Integer)value).intValue() );
      else if( value instanceof String ) menu.select( (String)value );
      else return null;
      return menu;
    }
    // Example: setting Integer 5 on a Long property stores Long 5. A Double property takes any
    // Number (Long 7 becomes 7.0). A String property turns Integer 42 into "42" and Boolean true
    // into "true".
    if( e.type == Long.class && value instanceof Integer ) return Long.valueOf( ((Integer)value).longValue() );
    if( e.type == Double.class && value instanceof Number ) return Double.valueOf( ((Number)value).doubleValue() );
    if( e.type == String.class && (value instanceof Number || value instanceof Boolean) ) return value.toString();
    // No conversion applies, for example a Double given to a Long property; set then adopts the
    // Double type.
    return null;
  }

  /**
   * Changes the entry to the value converted to its type, or to the value and its own type.
   */
  private void set( BaseFISTpropsEntry e, Object value )
  {
    // The value is never Java null here, because setProp and setIndexedProp replace null with the
    // unset marker first.
    Object converted = convert( e, value );
    if( converted == null ) {
      // The entry's declared type changes for good. Example: an Integer property set to "abc"
      // becomes a String property holding "abc".
      e.type = value.getClass();
      converted = value;
    }
    change( e, converted );
  }

  private static Class typeOf( Object value )
  {
    // Unset values are typed Object, so any later value passes convert's isInstance test
    // unchanged.
    return (value == null || value == NULL_VALUE) ? Object.class : value.getClass();
  }

  /**
   * Declares a property, or gives a declared one a new value (a multi property gets one more).
   */
  private void add( String name, String[] subnames, Class type, Object value )
  {
    // Java null is stored as the unset marker, so entry values are never null.
    if( value == null ) value = NULL_VALUE;
    synchronized( this ) {
      BaseFISTpropsEntry e = find( name, subnames );
      // Appends only when a multi entry already holds a value, the new value is set and no
      // sub-names are given. Example: after addMultiProp("tag",null), adding "a" fills the
      // placeholder; adding "b" then finds "a" and appends a copy holding "b".
      if( e != null && (e.options & MULTI_PROP) != 0 && value != NULL_VALUE && e.value != NULL_VALUE
          && subnames == null ) {
        // The copy inherits the options, so it is a multi entry too; change below replaces its
        // value.
        BaseFISTpropsEntry more = copyEntry( e );
        itsEntries.addElement( more );
        e = more;
      }
      if( e == null ) {
        e = new BaseFISTpropsEntry();
        e.name = name;
        e.subnames = subnames;
        itsEntries.addElement( e );
      }
      // The declared type is always overwritten, even on an existing entry, so declaring again
      // changes the type.
      e.type = type;
      change( e, value );
    }
  }

  /**
   * Called when a set names no declared property: declares it with the value.
   */
  protected void failedSetProp( String name, String[] path, Object value )
  {
    // The path is used as the sub-names. The property is declared with the value's own class,
    // Object when unset. Subclasses can override this to treat undeclared names differently.
    add( name, path, typeOf( value ), value );
  }

  public void setProp( String name, Object value )
  {
    setProp( name, null, value );
  }

  public void setProp( String name, String subnames[], Object value )
  {
    // Setting null makes the property unset rather than removing it.
    if( value == null ) value = NULL_VALUE;
    synchronized( this ) {
      BaseFISTpropsEntry e = find( name, subnames );
      // The name exists only with other sub-names. Example: with ("width",{"left"}) declared,
      // setting ("width",{"right"}) appends an unset entry with the same type and options, which
      // the code below then sets.
      if( e == null && subnames != null && (e = find( name, null )) != null ) {
        // New sub names of a declared property: another entry of the same kind.
        BaseFISTpropsEntry more = copyEntry( e );
        more.subnames = subnames;
        more.value = NULL_VALUE;
        itsEntries.addElement( more );
        e = more;
      }
      if( e != null ) {
        // Sets on a constant are ignored, with no error and no revision.
        if( (e.options & CONSTANT_PROP) != 0 ) return;
        if( (e.options & MULTI_PROP) != 0 && e.value != NULL_VALUE && value != NULL_VALUE && subnames == null ) {
          // Does not overwrite: the value is appended as another multi entry with the entry's type
          // and stored as given, without convert.
          add( name, null, e.type, value );
          return;
        }
        set( e, value );
        return;
      }
    }
    // Reached only when no entry of the name exists at all. It runs outside the lock.
    failedSetProp( name, subnames, value );
  }

  /**
   * On a multi property this resets only the first entry, because an unset value never takes the
   * append path; later values stay.
   */
  public void setNullProp( String name ) { setProp( name, null, NULL_VALUE ); }
  public void setNullProp( String name, String subnames[] ) { setProp( name, subnames, NULL_VALUE ); }

  public boolean isNull( Object value )
  {
    // Compares by identity, so a String whose text is "null" is still a real value.
    return value == NULL_VALUE;
  }

  /**
   * Removes every entry of that name.
   */
  protected void removeProp( String name )
  {
    boolean removed = false;
    synchronized( this ) {
      // Runs backwards so each removal shifts only positions that have already been checked.
      for( int i = itsEntries.size(); --i >= 0; ) {
        if( ((BaseFISTpropsEntry)itsEntries.elementAt( i )).name.equals( name ) ) {
          itsEntries.removeElementAt( i );
          removed = true;
        }
      }
    }
    // The revision rises only when something was removed. Categories are never touched.
    if( removed ) incRevision();
  }

  public synchronized void addPropOptions( String name, int options )
  {
    // Bits are added to every entry of the name, all multi values and sub-name variants included,
    // and are never cleared here.
    Vector all = findAll( name );
    for( int i = 0; i < all.size(); i++ )
      ((BaseFISTpropsEntry)all.elementAt( i )).options |= options;
  }

  public void addPropObj( String name, String subNames[], Object value )
  {
    add( name, subNames, typeOf( value ), value );
  }

  public void addMultiProp( String name, String subnames[] )
  {
    // The entry must exist before addPropOptions marks it. On a name that is already declared,
    // this also resets the first entry to unset with type Object.
    add( name, subnames, Object.class, null );
    addPropOptions( name, MULTI_PROP );
  }

  /********************************************************************************************************
  READING VALUES
  /**/

  public Object getProp( String name )
  {
    return getProp( name, null );
  }

  public synchronized Object getProp( String name, String[] subnames )
  {
    BaseFISTpropsEntry e = find( name, subnames );
    // Undeclared gives null, declared but unset gives the unset marker; isNull tells the second
    // apart.
    return (e == null) ? null : e.value;
  }

  /**
   * The value, with unset taken as null.
   */
  private Object get( String name )
  {
    Object value = getProp( name );
    // Treats unset and undeclared alike, which lets the typed getters return their defaults.
    return (value == NULL_VALUE) ? null : value;
  }

  public synchronized boolean isEmpty()
  {
    // A category, even an empty one, makes the object non-empty, because itsCats is only dropped
    // by localDestroy.
    return itsEntries.isEmpty() && itsCats == null;
  }

  public synchronized String[] getPropNames()
  {
    Vector names = new Vector();
    for( int i = 0; i < itsEntries.size(); i++ ) {
      String name = ((BaseFISTpropsEntry)itsEntries.elementAt( i )).name;
      // Each name is listed once, in the order of its first entry; with no entries the result is
      // null.
      if( !names.contains( name ) ) names.addElement( name );
    }
    if( names.isEmpty() ) return null;
    String[] result = new String[names.size()];
    names.copyInto( result );
    return result;
  }

  private synchronized boolean hasOption( String name, int option )
  {
    // Reads only the first entry of the name. addPropOptions sets every entry, so the first one
    // represents the name.
    BaseFISTpropsEntry e = find( name, null );
    return e != null && (e.options & option) != 0;
  }

  /**
   * Each of these four checks one option bit through hasOption on the first entry of the name.
   */
  public boolean propIsConstant( String name ) { return hasOption( name, CONSTANT_PROP ); }
  public boolean propIsTransient( String name ) { return hasOption( name, TRANSIENT_PROP ); }
  public boolean propIsSilent( String name ) { return hasOption( name, SILENT_PROP ); }
  public boolean propIsMulti( String name ) { return hasOption( name, MULTI_PROP ); }

  public synchronized boolean isMultiProps()
  {
    for( int i = 0; i < itsEntries.size(); i++ )
      if( (((BaseFISTpropsEntry)itsEntries.elementAt( i )).options & MULTI_PROP) != 0 ) return true;
    return false;
  }

  /**
   * True when there are properties and every one is a multi property.
   */
  public synchronized boolean getAllMultiProps()
  {
    for( int i = 0; i < itsEntries.size(); i++ )
      if( (((BaseFISTpropsEntry)itsEntries.elementAt( i )).options & MULTI_PROP) == 0 ) return false;
    // Without this, an object with no entries would count as all-multi.
    return !itsEntries.isEmpty();
  }

  public synchronized String[] getPropSubNames( String name )
  {
    BaseFISTpropsEntry e = find( name, null );
    return (e == null) ? null : e.subnames;
  }

  public synchronized int getMultiPropCount( String name )
  {
    // Counts every entry of the name. An empty multi property answers 1 because of its unset
    // placeholder, and non-multi sub-name variants are counted too.
    return findAll( name ).size();
  }

  private synchronized BaseFISTpropsEntry multiEntry( String name, int index )
  {
    Vector all = findAll( name );
    // The index counts only entries of this name. Example: with entries a, tag, b, tag, index 1 of
    // "tag" is the fourth entry overall.
    return (index >= 0 && index < all.size()) ? (BaseFISTpropsEntry)all.elementAt( index ) : null;
  }

  public String[] getMultiPropSubNames( String name, int index )
  {
    BaseFISTpropsEntry e = multiEntry( name, index );
    return (e == null) ? null : e.subnames;
  }

  public Object getMultiProp( String name, int index )
  {
    BaseFISTpropsEntry e = multiEntry( name, index );
    // The unset marker is returned as is for an empty multi property's placeholder.
    return (e == null) ? null : e.value;
  }

  public String getStringMultiProp( String name, int index )
  {
    Object value = getMultiProp( name, index );
    return (value == null || value == NULL_VALUE) ? null : value.toString();
  }

  public void setMultiProp( String name, int index, Object value )
  {
    BaseFISTpropsEntry e = multiEntry( name, index );
    // Maps the per-name index to the entry's overall position and goes through setIndexedProp, so
    // conversion and the constant rule apply. An index out of range does nothing.
    if( e != null ) setIndexedProp( itsEntries.indexOf( e ), value );
  }

  public synchronized int getTotalPropCount()
  {
    // Every entry counts, so a name with three multi values adds three.
    return itsEntries.size();
  }

  public String getIndexedPropName( int index )
  {
    BaseFISTpropsEntry e = entryAt( index );
    return (e == null) ? null : e.name;
  }

  public String[] getIndexedPropSubNames( int index )
  {
    BaseFISTpropsEntry e = entryAt( index );
    return (e == null) ? null : e.subnames;
  }

  public Object getIndexedProp( int index )
  {
    BaseFISTpropsEntry e = entryAt( index );
    return (e == null) ? null : e.value;
  }

  public void setIndexedProp( int index, Object value )
  {
    if( value == null ) value = NULL_VALUE;
    synchronized( this ) {
      BaseFISTpropsEntry e = entryAt( index );
      // A missing index or a constant entry is ignored. Unlike setProp, this overwrites the entry
      // in place and never appends a multi value.
      if( e == null || (e.options & CONSTANT_PROP) != 0 ) return;
      set( e, value );
    }
  }

  public synchronized String[] getPropNamesRevisedAfter( int revision )
  {
    Vector names = new Vector();
    for( int i = 0; i < itsEntries.size(); i++ ) {
      BaseFISTpropsEntry e = (BaseFISTpropsEntry)itsEntries.elementAt( i );
      // Example: entries a@3, b@7, a@9 with revision 5 give {"b","a"}; each name appears once, in
      // entry order, and null comes back when none qualify.
      if( e.revision > revision && !names.contains( e.name ) ) names.addElement( e.name );
    }
    if( names.isEmpty() ) return null;
    String[] result = new String[names.size()];
    names.copyInto( result );
    return result;
  }

  /********************************************************************************************************
  COPYING AND SAVING
  /**/

  /**
   * Copies one property into props; copyTo calls it for each entry.
   */
  protected void copyProp( String key, String params[], Object obj, BaseFISTprops props )
  {
    // Hook for subclasses. The default goes through the target's setProp, so conversion, multi
    // appends and failedSetProp apply there.
    props.setProp( key, params, obj );
  }

  /**
   * Sets every property of this object on target; a multi property of target is emptied first so
   * it ends with the same values.
   */
  public void copyTo( FISTpropsObj target )
  {
    BaseFISTpropsEntry[] entries;
    // Only the array of entries is taken under the lock; the target's methods then run without
    // this object's lock held.
    synchronized( this ) {
      entries = new BaseFISTpropsEntry[itsEntries.size()];
      itsEntries.copyInto( entries );
    }
    if( target instanceof BaseFISTprops ) {
      BaseFISTprops props = (BaseFISTprops)target;
      Vector emptied = new Vector();
      for( int i = 0; i < entries.length; i++ ) {
        String name = entries[i].name;
        // Each multi name on the target is emptied once, before its first value arrives. Example:
        // target tag holds x, y, z and the source holds a, b; after emptying, a fills the
        // placeholder and b is appended, giving a, b.
        if( props.propIsMulti( name ) && !emptied.contains( name ) ) {
          emptied.addElement( name );
          props.emptyMulti( name );
        }
        // A menu travels as its selected value: a target menu property selects by that value, and
        // an undeclared name becomes an Integer property.
        Object value = (entries[i].value instanceof FISTmenuProp)
          ? Integer.valueOf( ((FISTmenuProp)entries[i].value).getSelVal() ) : entries[i].value;
        // positions and dimensions change in place, so the copy gets its own
        if( value instanceof FISTposition ) value = new FISTposition( (FISTposition)value );
        else if( value instanceof FISTdimension ) value = new FISTdimension( (FISTdimension)value );
        copyProp( name, entries[i].subnames, value, props );
      }
    }
    else {
      // A target of another class gets the stored values by reference, the unset marker and menu
      // objects included.
      for( int i = 0; i < entries.length; i++ )
        target.setProp( entries[i].name, entries[i].subnames, entries[i].value );
    }
  }

  /**
   * Leaves a multi property with its single unset entry.
   */
  private synchronized void emptyMulti( String name )
  {
    Vector all = findAll( name );
    // Only the first entry survives and keeps its sub-names. Other entries of the name are removed
    // even when they differ only by sub-names.
    for( int i = 1; i < all.size(); i++ ) itsEntries.removeElement( all.elementAt( i ) );
    // Set directly rather than through change, so emptying raises no revision.
    if( all.size() > 0 ) ((BaseFISTpropsEntry)all.elementAt( 0 )).value = NULL_VALUE;
  }

  public void addFrom( FISTpropsObj source )
  {
    int count = source.getTotalPropCount();
    for( int i = 0; i < count; i++ ) {
      Object value = source.getIndexedProp( i );
      // The source's own unset marker is mapped to this object's, because isNull compares by
      // identity.
      if( source.isNull( value ) ) value = NULL_VALUE;
      else if( value instanceof FISTmenuProp ) value = new FISTmenuProp( (FISTmenuProp)value );
      // Each source entry goes through add, so the type comes from the value (Object when unset),
      // a matching non-multi entry is overwritten and a matching multi entry gains a value.
      addPropObj( source.getIndexedPropName( i ), source.getIndexedPropSubNames( i ), value );
    }
  }

  /**
   * Writes each property with a value as one writeSet, then each category between CAT="name" and
   * ENDCAT, all on the saver's current line. Left out are unset properties, TRANSIENT_PROP ones,
   * those whose options share a bit with flags, those named as keys in options (when given) and
   * values the saver has no form for (actions). A menu property is written as its selected value.
   */
  public void saveTo( FISTsaver saver, Hashtable options, int flags )
  {
    BaseFISTpropsEntry[] entries;
    // Taken under the lock so the writes below see a fixed list of entries.
    synchronized( this ) {
      entries = new BaseFISTpropsEntry[itsEntries.size()];
      itsEntries.copyInto( entries );
    }
    for( int i = 0; i < entries.length; i++ ) {
      BaseFISTpropsEntry e = entries[i];
      Object v = e.value;
      // Any option bit shared with flags excludes the entry. Example: passing SILENT_PROP as flags
      // also leaves out every silent property.
      if( v == NULL_VALUE || (e.options & (TRANSIENT_PROP | flags)) != 0 ) continue;
      // Only the table's keys are checked; its values are not used.
      if( options != null && options.containsKey( e.name ) ) continue;
      String n = e.name;
      String[] s = e.subnames;
      // Menus are tested first and written as their selected int. A value of a class not listed
      // below, such as an action, writes nothing.
      if( v instanceof FISTmenuProp ) saver.writeSet( n, s, ((FISTmenuProp)v).getSelVal() );
      else if( v instanceof String ) saver.writeSet( n, s, (String)v );
      else if( v instanceof Boolean ) saver.writeSet( n, s, ((Boolean)v).booleanValue() );
      else if( v instanceof Integer ) saver.writeSet( n, s, ((Integer)v).intValue() );
      else if( v instanceof Long ) saver.writeSet( n, s, ((Long)v).longValue() );
      else if( v instanceof Double ) saver.writeSet( n, s, ((Double)v).doubleValue() );
      else if( v instanceof int[] ) saver.writeSet( n, s, (int[])v );
      else if( v instanceof short[] ) saver.writeSet( n, s, (short[])v );
      else if( v instanceof byte[] ) saver.writeSet( n, s, (byte[])v );
      else if( v instanceof FISTposition ) saver.writeSet( n, s, (FISTposition)v );
      else if( v instanceof FISTdimension ) saver.writeSet( n, s, (FISTdimension)v );
      else if( v instanceof Date ) saver.writeSet( n, s, (Date)v );
      else if( v instanceof URL ) saver.writeSet( n, s, (URL)v );
      else if( v instanceof File ) saver.writeSet( n, s, (File)v );
    }
    // Categories are written after all of this object's properties, each one recursively with the
    // same options and flags.
    String[] cats = getCategoryNames();
    for( int i = 0; cats != null && i < cats.length; i++ ) {
      saver.writeSet( "CAT", null, cats[i] );
      ((FISTpropsObj)getCategory( cats[i] )).saveTo( saver, options, flags );
      saver.writeSet( "ENDCAT" );
    }
  }

  /********************************************************************************************************
  TYPED ADDS
  /**/

  public void addBooleanProp( String name ) { add( name, null, Boolean.class, null ); }
  /**
   * The typed adds only fix the declared type. Without a value the property is declared unset, and
   * on a multi property a value adds another entry.
   */
  public void addBooleanProp( String name, boolean value ) { add( name, null, Boolean.class, Boolean.valueOf( value ) ); }
  public void addBooleanProp( String name, String subnames[], boolean value ) { add( name, subnames, Boolean.class, Boolean.valueOf( value ) ); }

  public void addIntegerProp( String name ) { add( name, null, Integer.class, null ); }
  public void addIntegerProp( String name, int value ) { add( name, null, Integer.class, Integer.valueOf( value ) ); }
  public void addIntegerProp( String name, String subnames[], int value ) { add( name, subnames, Integer.class, Integer.valueOf( value ) ); }

  public void addLongProp( String name ) { add( name, null, Long.class, null ); }
  public void addLongProp( String name, long value ) { add( name, null, Long.class, Long.valueOf( value ) ); }
  public void addLongProp( String name, String subnames[], long value ) { add( name, subnames, Long.class, Long.valueOf( value ) ); }

  public void addDoubleProp( String name ) { add( name, null, Double.class, null ); }
  public void addDoubleProp( String name, double value ) { add( name, null, Double.class, Double.valueOf( value ) ); }
  public void addDoubleProp( String name, String subnames[], double value ) { add( name, subnames, Double.class, Double.valueOf( value ) ); }

  public void addIntArrayProp( String name ) { add( name, null, int[].class, null ); }
  /**
   * The array is stored by reference, not copied, so later changes to the caller's array show in
   * the property without a revision.
   */
  public void addIntArrayProp( String name, int[] randValue ) { add( name, null, int[].class, randValue ); }
  public void addIntArrayProp( String name, String subnames[], int[] randValue ) { add( name, subnames, int[].class, randValue ); }

  public void addShortArrayProp( String name ) { add( name, null, short[].class, null ); }
  public void addShortArrayProp( String name, short[] randValue ) { add( name, null, short[].class, randValue ); }
  public void addShortArrayProp( String name, String subnames[], short[] randValue ) { add( name, subnames, short[].class, randValue ); }

  public void addStringProp( String name ) { add( name, null, String.class, null ); }
  public void addStringProp( String name, String value ) { add( name, null, String.class, value ); }
  public void addStringProp( String name, String subnames[], String value ) { add( name, subnames, String.class, value ); }

  /**
   * There is no unset menu form here. The stored menu object is changed in place by later int or
   * String sets.
   */
  public void addMenuProp( String name, FISTmenuProp value ) { add( name, null, FISTmenuProp.class, value ); }
  public void addMenuProp( String name, String subnames[], FISTmenuProp value ) { add( name, subnames, FISTmenuProp.class, value ); }

  public void addPositionProp( String name ) { add( name, null, FISTposition.class, null ); }
  public void addPositionProp( String name, FISTposition value ) { add( name, null, FISTposition.class, value ); }
  public void addPositionProp( String name, String subnames[], FISTposition value ) { add( name, subnames, FISTposition.class, value ); }

  public void addDimensionProp( String name ) { add( name, null, FISTdimension.class, null ); }
  public void addDimensionProp( String name, FISTdimension value ) { add( name, null, FISTdimension.class, value ); }
  public void addDimensionProp( String name, String subnames[], FISTdimension value ) { add( name, subnames, FISTdimension.class, value ); }

  /**
   * Action values are held, but saveTo has no form for them and skips them.
   */
  public void addActionProp( String name ) { add( name, null, FISTaction.class, null ); }
  public void addActionProp( String name, FISTaction value ) { add( name, null, FISTaction.class, value ); }
  public void addActionProp( String name, String subnames[], FISTaction value ) { add( name, subnames, FISTaction.class, value ); }

  public void addDateProp( String name ) { add( name, null, Date.class, null ); }
  public void addDateProp( String name, Date value ) { add( name, null, Date.class, value ); }
  public void addDateProp( String name, String subnames[], Date value ) { add( name, subnames, Date.class, value ); }

  public void addURLProp( String name ) { add( name, null, URL.class, null ); }
  public void addURLProp( String name, URL value ) { add( name, null, URL.class, value ); }
  public void addURLProp( String name, String subnames[], URL value ) { add( name, subnames, URL.class, value ); }

  public void addFileProp( String name ) { add( name, null, File.class, null ); }
  public void addFileProp( String name, File value ) { add( name, null, File.class, value ); }
  public void addFileProp( String name, String subnames[], File value ) { add( name, subnames, File.class, value ); }

  /**
   * A byte array property that saveTo writes through its byte[] case.
   */
  protected void addDataProp( String name ) { add( name, null, byte[].class, null ); }

  /********************************************************************************************************
  TYPED SETS
  /**/

  public void setBooleanProp( String name, boolean value ) { setProp( name, null, Boolean.valueOf( value ) ); }
  public void setBooleanProp( String name, String[] subnames, boolean value ) { setProp( name, subnames, Boolean.valueOf( value ) ); }
  /**
   * An int set on a Long property becomes Long and on a menu selects by value; on an undeclared
   * name it declares an Integer property.
   */
  public void setIntegerProp( String name, int value ) { setProp( name, null, Integer.valueOf( value ) ); }
  public void setIntegerProp( String name, String[] subnames, int value ) { setProp( name, subnames, Integer.valueOf( value ) ); }
  public void setLongProp( String name, long value ) { setProp( name, null, Long.valueOf( value ) ); }
  public void setLongProp( String name, String[] subnames, long value ) { setProp( name, subnames, Long.valueOf( value ) ); }
  public void setDoubleProp( String name, double value ) { setProp( name, null, Double.valueOf( value ) ); }
  public void setDoubleProp( String name, String[] subnames, double value ) { setProp( name, subnames, Double.valueOf( value ) ); }
  public void setIntArrayProp( String name, int[] value ) { setProp( name, null, value ); }
  public void setIntArrayProp( String name, String[] subnames, int[] value ) { setProp( name, subnames, value ); }
  public void setShortArrayProp( String name, short[] value ) { setProp( name, null, value ); }
  public void setShortArrayProp( String name, String[] subnames, short[] value ) { setProp( name, subnames, value ); }
  /**
   * A null String makes the property unset rather than storing null.
   */
  public void setStringProp( String name, String value ) { setProp( name, null, value ); }
  public void setStringProp( String name, String[] subnames, String value ) { setProp( name, subnames, value ); }
  /**
   * A menu passes convert's isInstance test, so the given object replaces the stored menu without
   * being copied.
   */
  public void setMenuProp( String name, FISTmenuProp value ) { setProp( name, null, value ); }
  public void setMenuProp( String name, String[] subnames, FISTmenuProp value ) { setProp( name, subnames, value ); }
  public void setPositionProp( String name, FISTposition value ) { setProp( name, null, value ); }
  public void setPositionProp( String name, String[] subnames, FISTposition value ) { setProp( name, subnames, value ); }
  public void setDimensionProp( String name, FISTdimension value ) { setProp( name, null, value ); }
  public void setDimensionProp( String name, String[] subnames, FISTdimension value ) { setProp( name, subnames, value ); }
  public void setActionProp( String name, FISTaction value ) { setProp( name, null, value ); }
  public void setActionProp( String name, String[] subnames, FISTaction value ) { setProp( name, subnames, value ); }
  public void setDateProp( String name, Date value ) { setProp( name, null, value ); }
  public void setDateProp( String name, String[] subnames, Date value ) { setProp( name, subnames, value ); }
  public void setURLProp( String name, URL value ) { setProp( name, null, value ); }
  public void setURLProp( String name, String[] subnames, URL value ) { setProp( name, subnames, value ); }
  public void setFileProp( String name, File value ) { setProp( name, null, value ); }
  public void setFileProp( String name, String[] subnames, File value ) { setProp( name, subnames, value ); }
  /**
   * On an undeclared name this declares a byte[] property through failedSetProp.
   */
  public void setDataProp( String name, byte[] value ) { setProp( name, null, value ); }
  public void setDataProp( String name, String[] subnames, byte[] value ) { setProp( name, subnames, value ); }

  /********************************************************************************************************
  TYPED GETS (an unset or missing property gives false, 0 or null; a menu its selection)
  /**/

  public boolean getBooleanProp( String name )
  {
    Object v = get( name );
    // Unset, undeclared or non-Boolean values all read as false.
    return (v instanceof Boolean) && ((Boolean)v).booleanValue();
  }

  public int getIntegerProp( String name )
  {
    Object v = get( name );
    // A menu gives its selected value.
    if( v instanceof FISTmenuProp ) return ((FISTmenuProp)v).getSelVal();
    // Narrowed with intValue, so a Double 3.9 gives 3 and a Long beyond int range wraps.
    return (v instanceof Number) ? ((Number)v).intValue() : 0;
  }

  public long getLongProp( String name )
  {
    Object v = get( name );
    // A menu is not a Number, so it reads as 0 here, unlike getIntegerProp.
    return (v instanceof Number) ? ((Number)v).longValue() : 0;
  }

  public double getDoubleProp( String name )
  {
    Object v = get( name );
    return (v instanceof Number) ? ((Number)v).doubleValue() : 0.0;
  }

  public String getStringProp( String name )
  {
    Object v = get( name );
    // A menu gives its selected text; other non-String values give null rather than their text.
    if( v instanceof FISTmenuProp ) return ((FISTmenuProp)v).getSelString();
    return (v instanceof String) ? (String)v : null;
  }

  /**
   * Arrays are returned by reference, so changes made through them raise no revision.
   */
  public int[] getIntArrayProp( String name ) { Object v = get( name ); return (v instanceof int[]) ? (int[])v : null; }
  public short[] getShortArrayProp( String name ) { Object v = get( name ); return (v instanceof short[]) ? (short[])v : null; }
  public FISTmenuProp getMenuProp( String name ) { Object v = get( name ); return (v instanceof FISTmenuProp) ? (FISTmenuProp)v : null; }
  public FISTposition getPositionProp( String name ) { Object v = get( name ); return (v instanceof FISTposition) ? (FISTposition)v : null; }
  public FISTdimension getDimensionProp( String name ) { Object v = get( name ); return (v instanceof FISTdimension) ? (FISTdimension)v : null; }
  public FISTaction getActionProp( String name ) { Object v = get( name ); return (v instanceof FISTaction) ? (FISTaction)v : null; }
  public Date getDateProp( String name ) { Object v = get( name ); return (v instanceof Date) ? (Date)v : null; }
  public URL getURLProp( String name ) { Object v = get( name ); return (v instanceof URL) ? (URL)v : null; }
  public File getFileProp( String name ) { Object v = get( name ); return (v instanceof File) ? (File)v : null; }
  public byte[] getDataProp( String name ) { Object v = get( name ); return (v instanceof byte[]) ? (byte[])v : null; }

  protected void localDestroy()
  {
    // Drops the entries and both category Vectors before the inherited cleanup runs.
    itsEntries.removeAllElements();
    itsCats = null;
    itsCatNames = null;
    super.localDestroy();
  }
}
