/*
 * Builds an image document part around a raster; each constructor passes its arguments to the
 * inherited setters, from type and name through raster and messages to properties.
 */
package elneRel.doc;

import elneRel.FISTpropsObj;
import elneRel.imaging.FISTraster;

//Standard doc image/raster implementation

public class StdFISTdocImage extends BaseFISTdocImage
{

public StdFISTdocImage(FISTraster traster)
{setRaster(traster);}
/**
 * For a raster that comes with error and warning messages but no type or name.
 */
public StdFISTdocImage
   (
   FISTraster traster,
   String[]   errors,
   String[]   warnings
   )
{
setRaster(traster);
setErrors(errors);
setWarnings(warnings);
}

public StdFISTdocImage
   (
   String     type,
   String     name,
   FISTraster traster
   )
{
setType(type);
setName(name);
setRaster(traster);
}
public StdFISTdocImage
   (
   String     type,
   String     name,
   FISTraster traster,
   String[]   errors,
   String[]   warnings,
   String[]   notifications
   )
{
setType(type);
setName(name);
setRaster(traster);
setErrors(errors);
setWarnings(warnings);
setNotifications(notifications);
}
/**
 * The fullest overload, which also attaches a property object.
 */
public StdFISTdocImage
   (
   String      type,
   String      name,
   FISTraster    traster,
   String[]      errors,
   String[]      warnings,
   String[]      notifications,
   FISTpropsObj props
   )
{
setType(type);
setName(name);
setRaster(traster);
setErrors(errors);
setWarnings(warnings);
setNotifications(notifications);
setProps(props);
}

}
