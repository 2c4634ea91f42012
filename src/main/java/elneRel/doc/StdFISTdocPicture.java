/*
 * Builds a picture document part around a graphic; each constructor hands its arguments to the
 * inherited setters, from type and name through graphic and messages to properties.
 */
package elneRel.doc;

import elneRel.FISTpropsObj;
import elneRel.imaging.FISTgraphic;

//Standard doc picture/graphic implementation

public class StdFISTdocPicture extends BaseFISTdocPicture
{

public StdFISTdocPicture(FISTgraphic tgraphic)
{setGraphic(tgraphic);}
/**
 * For a graphic that comes with error and warning messages but no type or name.
 */
public StdFISTdocPicture
   (
   FISTgraphic tgraphic,
   String[]    errors,
   String[]    warnings
   )
{
setGraphic(tgraphic);
setErrors(errors);
setWarnings(warnings);
}

public StdFISTdocPicture
   (
   String      type,
   String      name,
   FISTgraphic tgraphic
   )
{
setType(type);
setName(name);
setGraphic(tgraphic);
}
/**
 * Adds notification messages to the named form.
 */
public StdFISTdocPicture
   (
   String      type,
   String      name,
   FISTgraphic tgraphic,
   String[]    errors,
   String[]    warnings,
   String[]    notifications
   )
{
setType(type);
setName(name);
setGraphic(tgraphic);
setErrors(errors);
setWarnings(warnings);
setNotifications(notifications);
}
/**
 * The fullest overload, which also attaches a property object.
 */
public StdFISTdocPicture
   (
   String      type,
   String      name,
   FISTgraphic   tgraphic,
   String[]      errors,
   String[]      warnings,
   String[]      notifications,
   FISTpropsObj props
   )
{
setType(type);
setName(name);
setGraphic(tgraphic);
setErrors(errors);
setWarnings(warnings);
setNotifications(notifications);
setProps(props);
}

}
