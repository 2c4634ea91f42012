/*
 * Receives parsed entries from a loader and writes each one as a typed property on a FISTpropsObj.
 * loadTo binds the destination, runs StdFISTloader over the file with this object as its callback,
 * then unbinds it. A CAT entry with a value enters the named category, saving the current object
 * on a stack. A valueless ENDCAT entry pops back to the saved object. Every setter does nothing
 * while no destination is bound.
 */
package elneRel;

/**
 * FISTloaderDest remplissant un FISTpropsObj à partir du fichier chargé.
 */
public class BaseFISTpropsLoader implements FISTloaderDest
{

  private FISTpropsObj itsProps;

  private java.util.Stack itsCatStack;

  /**
   * charge les propriétés depuis le fichier.
   *
   * @param fileName nom du fichier à charger
   * @param dest objet sur lequel seront placées les propriétés chargées
   */
  public static void loadTo(String fileName, FISTpropsObj dest)
  {
    BaseFISTpropsLoader vLoader = new BaseFISTpropsLoader();
    vLoader.setProps(dest);
    StdFISTloader vFL = new StdFISTloader(fileName);
    vFL.load(vLoader);
    // Unbinding also empties the category stack, so the loader keeps no reference once loading
    // ends.
    vLoader.setProps(null);
  }

  protected void setProps(FISTpropsObj pProps)
  {
    // Rebinding discards any categories that an unbalanced file left open.
    if (itsCatStack != null)
    {
      itsCatStack.removeAllElements();
      itsCatStack = null;
    }
    itsProps = pProps;
  }

  public BaseFISTpropsLoader()
  {
    itsProps = null;
    itsCatStack = null;
  }

  public void loaderStart()
  {
    ;
  }

  public void loaderSet(String prop, String refs[])
  {
    if (itsProps == null) return;

    // ENDCAT with no value pops the object saved by the matching CAT, and it is ignored when the
    // stack is empty; any other valueless entry is stored as boolean true.
    if (prop.equals("ENDCAT")) {
      if (itsCatStack != null) {
        FISTpropsObj vPopCat = (FISTpropsObj) itsCatStack.pop();
        // The stack is dropped once it is empty, so the next CAT starts a fresh one.
        if (itsCatStack.empty()) itsCatStack = null;
        if (vPopCat != null) itsProps = vPopCat;
      }
    } else
      itsProps.setBooleanProp(prop, refs, true);
  }

  public void loaderSet(String prop, String refs[], String value)
  {
    if (itsProps == null) return;

    // CAT pushes the current object even when the category is missing, so the following ENDCAT
    // stays balanced. In that case the entries keep going to the current object. Example: CAT a,
    // then x=1, then ENDCAT sets x inside category a and returns to the parent.
    if (prop.equals("CAT")) {
      FISTpropsObj vCat = itsProps.getCategory(value);
      if (itsCatStack == null) itsCatStack = new java.util.Stack();
      itsCatStack.push(itsProps);
      if (vCat != null) itsProps = vCat;
    } else
      itsProps.setStringProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], boolean value)
  {
    if (itsProps == null) return;
    itsProps.setBooleanProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], int value)
  {
    if (itsProps == null) return;
    itsProps.setIntegerProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], long value)
  {
    if (itsProps == null) return;
    itsProps.setLongProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], double value)
  {
    if (itsProps == null) return;
    itsProps.setDoubleProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], int value[])
  {
    if (itsProps == null) return;
    itsProps.setIntArrayProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], short value[])
  {
    if (itsProps == null) return;
    itsProps.setShortArrayProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], FISTposition value)
  {
    if (itsProps == null) return;
    itsProps.setPositionProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], FISTdimension value)
  {
    if (itsProps == null) return;
    itsProps.setDimensionProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], FISTaction value)
  {
    if (itsProps == null) return;
    itsProps.setActionProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], java.util.Date value)
  {
    if (itsProps == null) return;
    itsProps.setDateProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], java.net.URL value)
  {
    if (itsProps == null) return;
    itsProps.setURLProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], java.io.File value)
  {
    if (itsProps == null) return;
    itsProps.setFileProp(prop, refs, value);
  }

  public void loaderSet(String prop, String refs[], byte value[])
  {
    if (itsProps == null) return;
    itsProps.setDataProp(prop, refs, value);
  }

  public void loaderEOL()
  {
    ;
  }

  public void loaderEOF()
  {
    ;
  }

}
