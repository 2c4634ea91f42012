/*
 * A BaseFISTdoc whose only addition is setting its name at construction; its localDestroy just
 * runs the base teardown.
 */
package elneRel.doc;

 public class CreatedFISTdoc
  extends BaseFISTdoc
  {
  //------------------------------------------------------------
  // construction
  //------------------------------------------------------------

  public CreatedFISTdoc( String docName )
    { 
    super();
    setName(docName);
    }

  //------------------------------------------------------------
  // memory management
  //------------------------------------------------------------

  protected void localDestroy()
    { 
    super.localDestroy();
    }

  }
