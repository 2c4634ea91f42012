/*
 * Image selection tool: for each display client it creates a SelectImageFISTclient configured by
 * two flags. It is enabled when the display has a raster or a graphic to select from.
 */
package elneRel.beans.awt;

import elneRel.client.BaseSelectFISTclient;
import elneRel.client.DisplayFISTclient;
import elneRel.client.SelectImageFISTclient;
import elneRel.engine.DisplayFISTengine;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class SelectImageAwtFISTbean extends BaseSelectAwtFISTbean {

  /**
   * Both flags are read only when a select client is created, so a later change affects only
   * clients made afterwards.
   */
  private boolean itsUseDisplayEngine = false;
  private boolean itsUseCurrentZoom   = false;

  public SelectImageAwtFISTbean() {
    setHelpTool("selectimage");
  }

  protected BaseSelectFISTclient newSelectClient(DisplayFISTclient displayClient) {
    SelectImageFISTclient selectClient = new SelectImageFISTclient();
    // The display engine is attached only when the flag is set and the display actually has one.
    if (itsUseDisplayEngine) {
      DisplayFISTengine displayEngine = displayClient.getDisplayEngine();
      if (displayEngine != null) {
        selectClient.useDisplayEngine(displayEngine);
      }
    }
    selectClient.useCurrentZoom(itsUseCurrentZoom);
    return selectClient;
  }

  protected String getCopyTooltip() {
    return "Click to Copy Selected Image";
  }

  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(new AwtFISTuiIcon("selectimage","selectimageC"),"Select Image")
               .setTooltip("Select Image");
  }

  /**
   * Either a raster or a graphic is enough to enable the tool.
   */
  protected boolean toolEnabled(DisplayFISTclient displayClient) {
    if (displayClient.getRaster() != null) return true;
    if (displayClient.getGraphic() != null) return true;
    return false;
  }

  public void setUseDisplayEngine(boolean itsUseDisplayEngine) {
    this.itsUseDisplayEngine = itsUseDisplayEngine;
  }

  public void setUseCurrentZoom(boolean itsUseCurrentZoom) {
    this.itsUseCurrentZoom = itsUseCurrentZoom;
  }

}
