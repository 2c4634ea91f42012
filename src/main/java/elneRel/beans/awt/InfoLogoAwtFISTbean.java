/*
 * System info bean that passes its terms and option flags to the base class unchanged and shows
 * the logo.gif image, loaded through AwtFISTuiUtils, as its icon.
 */
package elneRel.beans.awt;

import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiUtils;

public class InfoLogoAwtFISTbean extends BaseSystemInfoAwtFISTbean
{ 
  public InfoLogoAwtFISTbean(String[] terms,boolean newbrowser,boolean newmemory,boolean newextensions,boolean newlocal,boolean newurls)
  { super(terms,newbrowser,newmemory,newextensions,newlocal,newurls); setHelpTool("systeminfo");
  } 

  protected AwtFISTuiIcon getIcon()
  { return new AwtFISTuiIcon(AwtFISTuiUtils.getIcon("logo.gif"));
  } 
}
