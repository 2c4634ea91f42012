/*
 * System info bean that passes its terms and option flags to the base class unchanged and shows
 * the "horizsysteminfo" icon.
 */
package elneRel.beans.awt;

import elneRel.ui.awt.AwtFISTuiIcon;

public class HorizSystemInfoAwtFISTbean extends BaseSystemInfoAwtFISTbean
{ 
  public HorizSystemInfoAwtFISTbean(String[] terms,boolean newbrowser,boolean newmemory,boolean newextensions,boolean newlocal,boolean newurls)
  { super(terms,newbrowser,newmemory,newextensions,newlocal,newurls); setHelpTool("systeminfo");
  }

  protected AwtFISTuiIcon getIcon()
  { return new AwtFISTuiIcon("horizsysteminfo"); 
  }
}
