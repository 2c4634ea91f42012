/*
 * Exposes public setters for a view page's name, URL, resolution, size, clipping, messages and
 * properties, and for adding placed parts.
 */
package elneRel.doc;

import elneRel.FISTdimension;
import elneRel.FISTpropsObj;

import java.net.URL;

//Standard doc view page implementation

public class StdFISTdocViewPage extends BaseFISTdocViewPage
{

public void setPageName(String name)
{setName(name);}

public void setPageURL(URL tURL)
{setURL(tURL);}

/**
 * When rendered, getPageDPI gives the output dpi; a value of zero or less leaves the graphic's own
 * dpi unset.
 */
public void setPageDPI(double dpi)
{setDPI(dpi);}

public void setPageDim(FISTdimension tdim)
{setDim(tdim);}

public void setPageClip(boolean tdo_clip)
{setClip(tdo_clip);}

public void addPagePart(FISTdocPart tdocPart, FISTdocViewPlacement tdocViewPlacement)
{addPart(tdocPart, tdocViewPlacement);}

public void setPageErrors(String[] errors)
{setErrors(errors);}

public void setPageWarnings(String[] warnings)
{setWarnings(warnings);}

public void setPageNotifications(String[] notifications)
{setNotifications(notifications);}

public void setPageProps(FISTpropsObj props)
{setProps(props);}

}
