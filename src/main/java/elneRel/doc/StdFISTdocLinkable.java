package elneRel.doc;

//Standard doc linkable implementation

public class StdFISTdocLinkable extends StdFISTdocLink implements FISTdocLinkable
{

/**
 * Unlike its parent link, this class has a public setter to attach the target part.
 */
public StdFISTdocLinkable(String ref_type, String ref_name)
{super(ref_type, ref_name);}
public StdFISTdocLinkable
   (
   String    ref_type,
   String    ref_name,
   String[]  errors,
   String[]  warnings
   )
{
super(ref_type, ref_name, errors, warnings);
}

//Connects this link to the part it refers to
@Override
public void setLinkedPart(FISTdocPart tdocPart)
{setPart(tdocPart);}

}
