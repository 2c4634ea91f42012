/*
 * Toolbar toggle that switches the display client's interactive quality setting on and off,
 * keeping the button selected while it is on.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class InteractiveQualityAwtFISTbean extends BaseDisplayToolAwtFISTbean
{ public InteractiveQualityAwtFISTbean()
  { super(); setHelpTool("interactivequality");
  }

  protected AwtFISTuiButton makeButton()
  { return new AwtFISTuiButton(new AwtFISTuiIcon("interactivequality")).setTooltip("Interactive Quality");
  }

  protected boolean toolEnabled(DisplayFISTclient tclient)
  { return true;
  }

  protected void performTool(DisplayFISTclient tclient)
  { tclient.setInteractiveQuality(!tclient.getInteractiveQuality());
  }
  
  protected void syncTool2(DisplayFISTclient tclient)
  { selectTool(tclient.getInteractiveQuality());
  }

}
