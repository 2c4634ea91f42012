/*
 * Creates a link part from the reference type and name it points to, optionally with error and
 * warning messages.
 */
package elneRel.doc;

//Standard doc link implementation

public class StdFISTdocLink extends BaseFISTdocLink
{

public StdFISTdocLink(String ref_type, String ref_name)
{
setRefType(ref_type);
setRefName(ref_name);
}
public StdFISTdocLink
   (
   String    ref_type,
   String    ref_name,
   String[]  errors,
   String[]  warnings
   )
{
setRefType(ref_type);
setRefName(ref_name);
setErrors(errors);
setWarnings(warnings);
}

}
