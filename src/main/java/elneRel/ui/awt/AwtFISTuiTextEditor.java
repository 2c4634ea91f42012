/*
 * Collects text settings through setters, shows them in a modal OK/Cancel dialog and, when
 * confirmed, stores back what the user changed for the getters to return. edit builds the dialog
 * afresh on each call: a panel for existing text if any was given, face and size lists only when a
 * face or a positive size was set, and the main text area. Callers set values first, then call
 * edit, then read userCancelled and the getters. The dialog and its panels exist only while edit
 * runs.
 */
package elneRel.ui.awt;

import elneRel.FISTmodalPool;
import elneRel.FISTtextUtils;
import elneRel.ui.FISTuiTextEditor;

import java.awt.Container;

public class AwtFISTuiTextEditor implements FISTuiTextEditor {

  private Container itsDialogParent;
  private String itsTitle = null;
  private String itsText = null;
  /**
   * -1 and null mean unset; alignment and size read back from the dialog are applied only when
   * non-negative.
   */
  private int itsTextAlignment = -1;
  private boolean itsTextLocked;
  private String itsFontFace = null;
  private int itsPointSize = -1;
  /**
   * Shown in its own panel above the main text only when non-null; its lock flag is passed to that
   * panel.
   */
  private String itsExistingText = null;
  private boolean itsExistingTextLocked;
  private boolean itsUserCancelled = false;

  private AwtFISTuiOkCancelDialog itsDialog = null;
  private AwtFISTuiListPanel itsDialogFacePanel;
  private AwtFISTuiListPanel itsDialogSizePanel;
  private AwtFISTuiTextPanel itsDialogTextPanel;
  private AwtFISTuiTextPanel itsDialogExistingTextPanel;

  public AwtFISTuiTextEditor( Container dialogParent ) {
    itsDialogParent = dialogParent;
  }

  @Override
  public void setTitle( String title ) {
    itsTitle = title;
  }

  @Override
  public void setText( String text ) {
    itsText = text;
  }

  @Override
  public void setTextAlignment( int alignment ) {
    itsTextAlignment = alignment;
  }

  @Override
  public void setTextLocked( boolean lock ) {
    itsTextLocked = lock;
  }

  @Override
  public void setFontFace( String fontFace ) {
    itsFontFace = fontFace;
  }

  @Override
  public void setPointSize( int pointSize ) {
    itsPointSize = pointSize;
  }

  @Override
  public void setExistingText( String text, boolean lock ) {
    itsExistingText = text;
    itsExistingTextLocked = lock;
  }

  @Override
  public boolean edit( FISTmodalPool modalPool ) {
    // Reset first so an earlier cancel does not carry over into this call.
    itsUserCancelled = false;

    itsDialog = new AwtFISTuiOkCancelDialog();
    if ( itsTitle != null )
      itsDialog.setMessage( itsTitle );
    else
      itsDialog.setMessage( "Edit Text" );

    // Panels stack in the order added: existing text, font lists, then the main text area.
    AwtFISTuiVertToolbar toolbar = new AwtFISTuiVertToolbar().setAlignment( 5 );
    if ( itsExistingText != null ) {
      itsDialogExistingTextPanel = new AwtFISTuiTextPanel( false, false );
      AwtFISTuiTextArea existingTextPanel = itsDialogExistingTextPanel.getTextArea();
      existingTextPanel.setPrefSize( 250, 100 );
      toolbar.addTool( itsDialogExistingTextPanel );
      existingTextPanel.setText( itsExistingText );
      existingTextPanel.setLocked( itsExistingTextLocked );
    }
    // Each list shows four lines of fixed choices; the face or size typed or picked in the field
    // is what is read back after OK.
    if ( itsFontFace != null || itsPointSize > 0 ) {
      AwtFISTuiHorizToolbar fontToolbar = new AwtFISTuiHorizToolbar();

        itsDialogFacePanel = new AwtFISTuiListPanel().textField( true );
        AwtFISTuiList list = itsDialogFacePanel.getList();
        list.setPrefLines( 4 );
        String[] fontFaces = new String[] { "TimesRoman", "Helvetica", "Courier" };
        for ( int i = 0; i < fontFaces.length; i++ )
          list.addItem( fontFaces[i] ).setSelectable();
        itsDialogFacePanel.setTriggerActionEvents( true );
      fontToolbar.addTool( new AwtFISTuiEnclosure( itsDialogFacePanel, 10 ) );

        itsDialogSizePanel = new AwtFISTuiListPanel().textField( false );
        list = itsDialogSizePanel.getList();
        list.setPrefLines( 4 );
        String[] fontSizes = new String[] { "9", "10", "11", "12", "14", "18", "20", "24", "30", "36", "72", "144" };
        for ( int i = 0; i < fontSizes.length; i++ )
          list.addItem( fontSizes[i] ).setSelectable();
      fontToolbar.addTool( new AwtFISTuiEnclosure( itsDialogSizePanel, 10 ) );

      toolbar.addTool( fontToolbar );
    }
    itsDialogTextPanel = new AwtFISTuiTextPanel();
    AwtFISTuiTextArea textPanel = itsDialogTextPanel.getTextArea();
    textPanel.setPrefSize( 250, 150 );
    toolbar.addTool( itsDialogTextPanel );

    itsDialog.setMain( toolbar );
    itsDialog.setInitialFocus( textPanel );

    if ( itsDialogFacePanel != null )
      itsDialogFacePanel.setText( itsFontFace );
    if ( itsDialogSizePanel != null )
      itsDialogSizePanel.setText( itsPointSize + "" );
    textPanel.setAlignment( itsTextAlignment );
    textPanel.setFontFace( itsFontFace );
    textPanel.setText( itsText );
    textPanel.setLocked( itsTextLocked );

    boolean changed = false;
    // The dialog is listed in the modal pool only while doModal runs, and is removed again before
    // any results are read.
    if ( modalPool != null )
      modalPool.addModal( itsDialog );
    int res = itsDialog.doModal( itsDialogParent );
    if ( modalPool != null )
      modalPool.removeModal( itsDialog );
    // A result of 0 counts as a cancel: nothing is read back and edit returns false.
    if ( res == 0 ) {
      itsUserCancelled = true;
    } else {
      String text = null;
      int alignment = -1;
      textPanel = itsDialogTextPanel.getTextArea();
      if ( textPanel != null ) {
        text = textPanel.getText();
        alignment = textPanel.getAlignment();
      }
      String fontFace = null;
      if ( itsDialogFacePanel != null )
        fontFace = itsDialogFacePanel.getText();
      int pointSize = -1;
      // A size field that is not a whole number leaves pointSize at -1, so the stored size is
      // kept.
      if ( itsDialogSizePanel != null )
        try {
          pointSize = Integer.parseInt( itsDialogSizePanel.getText() );
        } catch ( NumberFormatException nfe ) {}

      // Each value replaces the stored one only when it was read and differs, and any such
      // replacement makes edit return true.
      if ( text != null && !FISTtextUtils.equal( text, itsText ) ) {
        itsText = text;
        changed = true;
      }
      if ( alignment >= 0 && alignment != itsTextAlignment ) {
        itsTextAlignment = alignment;
        changed = true;
      }
      if ( fontFace != null && !FISTtextUtils.equal( fontFace, itsFontFace ) ) {
        itsFontFace = fontFace;
        changed = true;
      }
      if ( pointSize >= 0 && pointSize != itsPointSize ) {
        itsPointSize = pointSize;
        changed = true;
      }

      // The existing text is read back as well and can alone make edit report a change.
      if ( itsDialogExistingTextPanel != null ) {
        textPanel = itsDialogExistingTextPanel.getTextArea();
        if ( textPanel != null ) {
          String text2 = textPanel.getText();
          if ( text2 != null && !FISTtextUtils.equal( text2, itsExistingText ) ) {
            itsExistingText = text2;
            changed = true;
          }
        }
      }
    }

    // References are cleared after every edit, cancelled or not, so the next call builds new
    // panels and the null checks reflect only that call.
    itsDialog.destroy();
    itsDialog = null;
    itsDialogFacePanel = null;
    itsDialogSizePanel = null;
    itsDialogTextPanel = null;
    itsDialogExistingTextPanel = null;
    return changed;
  }

  @Override
  public boolean userCancelled() {
    return itsUserCancelled;
  }

  @Override
  public String getText() {
    return itsText;
  }

  @Override
  public int getTextAlignment() {
    return itsTextAlignment;
  }

  @Override
  public String getFontFace() {
    return itsFontFace;
  }

  @Override
  public int getPointSize() {
    return itsPointSize;
  }

  @Override
  public String getExistingText() {
    return itsExistingText;
  }
}
