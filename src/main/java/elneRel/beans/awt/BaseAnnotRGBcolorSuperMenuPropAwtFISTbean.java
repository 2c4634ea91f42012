package elneRel.beans.awt;

import elneRel.LocalFISTenvironment;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiRGBcolorDialog;

import java.awt.Color;

/**
 * Colour property tool: a menu of fixed colours plus "Choose RGB...", which opens a dialog on a
 * separate thread.
 */
public class BaseAnnotRGBcolorSuperMenuPropAwtFISTbean extends BaseAnnotPropAwtFISTbean implements Runnable {
   // -----------------------------------------------------------------------------
   // private data

   private int                                  itsRGBcolor = 0xff0000;
   private AwtFISTuiRGBcolorDialog           itsRGBcolorDlg = null;

   // -----------------------------------------------------------------------------
   // supporting data

   private static Color   qqq_colors[] = { Color.black, Color.white,
                                           Color.red, Color.green, Color.blue,
                                           Color.cyan, Color.magenta, Color.yellow,
                                           Color.lightGray, Color.gray, Color.darkGray
   };

   /**
    * Must stay index-aligned with qqq_colors; getFromCustom and setToCustom match names and
    * colours by index.
    */
   private static String   qqq_color_names[] = { "Black", "White", 
                                                 "Red", "Green", "Blue",
                                                 "Cyan", "Magenta", "Yellow",
                                                 "Light Gray", "Gray", "Dark Gray"
   };

   // -----------------------------------------------------------------------------
   // construction

   protected BaseAnnotRGBcolorSuperMenuPropAwtFISTbean() {
   }

   // -----------------------------------------------------------------------------
   // abstracts

   protected AwtFISTuiChoice newChoiceButton() {
      // Default colour choice button; subclasses may supply another.
      return new AwtFISTuiChoice(new AwtFISTuiIcon("customrgb"));
   }

   protected boolean supportsNone() {
      return false;
   }

   protected String propName() {
      return "Color";
   }

   protected int readRGBcolor(FISTannotElem the_elem) {
      // -1 means no colour, the same value the "None" item stores.
      return -1;
   }

   protected FISTclientUndo writeRGBcolor(FISTannotElem the_elem, int the_RGBcolor) {
      return null;
   }

   // -------------------------------------------------------------------------------
   // make button

   protected AwtFISTuiButton makeButton() {
      AwtFISTuiChoice button = newChoiceButton();

      if (supportsNone()) {
         // "None" is offered only when supportsNone is true; choosing it stores -1.
         button.addItem("None");
         button.addSeparator();
      }

      for (int index = 0; index < qqq_color_names.length; index++)
         button.addItem(qqq_color_names[index]);

      button.addSeparator();
      button.addItem("Choose RGB...");

      // The tooltip is the property name; setToCustom later adds the current colour.
      return button.setTooltip(propName());
   }

   // -----------------------------------------------------------------------------
   // when the choice button is pressed, we either push a known color now or init the
   // custom selection gizmo.  returning true here makes getFromCustom and
   // setToCustom be called.  when the custom selection gizmo is manipulated, the
   // push routine should be made by hand

   protected synchronized boolean getCustom() {
      // Always true, so performTool and syncTool2 always call getFromCustom and setToCustom.
      return true;
   }

   protected void getFromCustom() {
      // -----------------------------------------------------------------------------
      // we need to manipulate the color

      boolean make_custom_dlg = true;

      // -----------------------------------------------------------------------------
      // color button

      AwtFISTuiButton button = getButton();

      if (button instanceof AwtFISTuiChoice) {
         // --------------------------------------------------------------------------
         // can we map this to a fixed choice

         String rgb_string = ((AwtFISTuiChoice)button).getSelectedItem();

         // "Choose RGB..." matches no fixed name, so make_custom_dlg stays true and the dialog
         // opens.
         if (!rgb_string.equals("None")) {
            for (int index = 0; index < qqq_colors.length; index++) {
               if (rgb_string.equals(qqq_color_names[index])) {
                  // The alpha byte is masked off, so the value is 24-bit RGB, e.g. red becomes
                  // 0xFF0000.
                  itsRGBcolor = (qqq_colors[index].getRGB() & 0xFFFFFF);

                  make_custom_dlg = false;

                  break;
               }
            }
         } else {
            itsRGBcolor = -1;
            make_custom_dlg = false;
         }
      }

      if (make_custom_dlg) {
         // -----------------------------------------------------------------------
         // if we are already asynchronously working on an rgb color dialog, just
         // return for now.  at some point in the future, when that color dialog is
         // finally concluded, we'll set the current color to that (make somewhat of
         // a discontinuity for the last choice menu selection), but the ui user
         // won't otherwise suffer an anoying flickering furball of color selection
         // forms.
        
         if (itsRGBcolorDlg != null)
            return;

         // -----------------------------------------------------------------------
         // no, the current color does not have a mapping, so we need to instantiate
         // a color selection dialog

         itsRGBcolorDlg = new AwtFISTuiRGBcolorDialog();
         // The dialog starts from the last colour in use.
         itsRGBcolorDlg.setRGBcolor(itsRGBcolor);

         // The dialog runs modally on its own thread (run), so this returns before a colour is
         // chosen; the colour is pushed later through set2.
         LocalFISTenvironment.newThread(this).start();
      }
   }

   protected void setToCustom() {
      AwtFISTuiButton button = getButton();

      if (button instanceof AwtFISTuiChoice) {
         // --------------------------------------------------------------------------
         // figure out the current color

         String the_tooltip_string = propName();

         for (int index = 0; index < qqq_colors.length; index++) {
            // A colour with no fixed-name match leaves the tooltip as the plain property name.
            if (itsRGBcolor == (qqq_colors[index].getRGB() & 0xFFFFFF)) {
               the_tooltip_string += (" (currently " + qqq_color_names[index] + ")");

               break;
            }
         }
         
         button.setTooltip(the_tooltip_string);
      }
   }

   // -----------------------------------------------------------------------------
   // when setting the color, assume that the button has been directly pushed

   protected void readFrom(FISTannotElem the_elem) {
      itsRGBcolor = readRGBcolor(the_elem);
   }

   protected FISTclientUndo writeTo(FISTannotElem the_elem) {
      return writeRGBcolor(the_elem, itsRGBcolor);
   }


   // -----------------------------------------------------------------------------
   // run -- to run the custom color selection dialog

   public void run() {
      // -------------------------------------------------------------------------
      // this routine presumes that control was passed here via a custom RGB color
      // selection.  it posts the color selection dialog, gathers the
      // selection if there is one and sets the tool to that color choice.

      if (itsRGBcolorDlg == null)
         return; // no dialog to run

      // -------------------------------------------------------------------------
      // add this form as modal.  post the form as modal.  always destroy the form

      AnnotateFISTclient client = getAnnotateClient();

      if (client != null)
         client.addModal(itsRGBcolorDlg);

      // Blocks this worker thread until the dialog closes; zero means cancelled.
      int did_it = itsRGBcolorDlg.doModalComp(this);

      if (client != null)
         client.removeModal(itsRGBcolorDlg);

      {
         // Unused local.
         AwtFISTuiRGBcolorDialog dlg = itsRGBcolorDlg; // alias for paranoia sake!

         // A confirmed colour is stored, shown in the tooltip and pushed to the elem straight
         // away.
         if (did_it != 0) {
            // -------------------------------------------------------------------------
            // load instantiator

            itsRGBcolor = itsRGBcolorDlg.getRGBcolor();

            // -------------------------------------------------------------------------
            // set color gizmo to color

            setToCustom();

            // -------------------------------------------------------------------------
            // it's not a chocie selection, it's a push

            set2();

            // -------------------------------------------------------------------------
            // deallocate the dialog and defuncticate it

            itsRGBcolorDlg.destroy();
            // Cleared on both paths so the next "Choose RGB..." can open a new dialog.
            itsRGBcolorDlg = null;
         } else {
            itsRGBcolorDlg.destroy();
            itsRGBcolorDlg = null;
         }
      }
   }
}
