/*
 * Toolbar toggle that shows or hides the raster layers of the display client, and keeps the button
 * selected while they are hidden.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class HideLayersAwtFISTbean extends BaseDisplayToolAwtFISTbean
{ public HideLayersAwtFISTbean()
  { super(); setHelpTool("hidelayers");
  }

  protected AwtFISTuiButton makeButton()
  { return new AwtFISTuiButton(new AwtFISTuiIcon("Rlayers")).setTooltip("Hide Layers");
  }

  protected boolean toolEnabled(DisplayFISTclient tclient)
  { return true;
  }

  protected void performTool(DisplayFISTclient tclient)
  { tclient.setHideRasters(!tclient.getHideRasters());
  }
  
  protected void syncTool2(DisplayFISTclient tclient)
  { selectTool(tclient.getHideRasters());
  }
}
