/*
 * Builds a view of placed parts, optionally typed, named and carrying messages.
 */
package elneRel.doc;

//Standard doc parts view implementation

public class StdFISTdocPartsView extends BaseFISTdocPartsView
{

public StdFISTdocPartsView()
{}
public StdFISTdocPartsView
   (
   String[]  errors,
   String[]  warnings
   )
{
setErrors(errors);
setWarnings(warnings);
}

public StdFISTdocPartsView(String type, String name)
{
setType(type);
setName(name);
}
public StdFISTdocPartsView(String type, String name, String[] errors, String[] warnings)
{
setType(type);
setName(name);
setErrors(errors);
setWarnings(warnings);
}

/**
 * Each part is paired with a placement; when rendering, a null placement means no position, size
 * or rotation and full opacity.
 */
public void addViewPart(FISTdocPart tdocPart, FISTdocViewPlacement tdocViewPlacement)
{addPart(tdocPart, tdocViewPlacement);}

}
