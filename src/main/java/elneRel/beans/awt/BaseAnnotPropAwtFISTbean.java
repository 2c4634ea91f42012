package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiChoice;

/**
 * Property tools copy one property between their ui and an annotation elem, using the current elem
 * or else the toolbox dummy elem.
 */
public class BaseAnnotPropAwtFISTbean extends BaseAnnotateToolAwtFISTbean {
   // -----------------------------------------------------------------------------
   // construction

   protected BaseAnnotPropAwtFISTbean() {
   }

   // -----------------------------------------------------------------------------
   // emulate old model methods

   protected boolean canReadFrom(FISTannotElem the_elem) {
      return true;
   }
   
   protected void readFrom(FISTannotElem the_elem) {
   }

   protected boolean canWriteTo(FISTannotElem the_elem) {
      return true;
   }

   protected FISTclientUndo writeTo(FISTannotElem the_elem) {
      return null;
   }

   protected void setToChoice(AwtFISTuiChoice the_button) {
   }

   protected void getFromChoice(AwtFISTuiChoice the_button) {
   }
   
   protected void setToCustom() {
   }

   protected void getFromCustom() {
   }

   // -----------------------------------------------------------------------------
   // enable and push the style

   protected boolean toolEnabled(AnnotateFISTclient the_client) {
      // -------------------------------------------------------------------------
      // if the current elem is null, use the toolbox elem

      FISTannotElem elem = the_client.getAnnotateElem();

      // With no current elem, the dummy elem is used, so settings apply to future annotations.
      if (elem == null)
         elem = the_client.getDummyElem();

      if (elem != null)
         return canWriteTo(elem);

      // With neither elem present, the tool stays enabled.
      return true;
   }

   protected void performTool(AnnotateFISTclient the_client) {
      // -------------------------------------------------------------------------
      // read both the choice and the custom settings

      AwtFISTuiChoice choice = getChoice();

      if (choice != null)
         getFromChoice(choice);

      // Custom settings are read after the choice, so for a single value the custom value wins.
      if (getCustom())
         getFromCustom();

      // -------------------------------------------------------------------------
      // set the properties

      set2(the_client);
   }

   protected void syncTool2(AnnotateFISTclient the_client) {
      // -------------------------------------------------------------------------
      // try to read from the current elem, from the toolbox elem

      boolean did_it = false;

      FISTannotElem elem = the_client.getAnnotateElem();

      if (elem == null)
         elem = the_client.getDummyElem();

      if ((elem != null) &&
          (canReadFrom(elem))) {
         readFrom(elem);

         did_it = true;
      }

      // The ui is updated only when a value was actually read, so an unreadable elem leaves the ui
      // untouched.
      if (did_it) {
         AwtFISTuiChoice choice = getChoice();

         if (choice != null)
            setToChoice(choice);

         if (getCustom())
            setToCustom();
      }
   }

   // -----------------------------------------------------------------------------
   // set values direct to the elem

   protected void set2(AnnotateFISTclient the_client) {
      // -------------------------------------------------------------------------
      // set props on the current elem, or on the toolbox elem

      FISTannotElem elem = the_client.getAnnotateElem();

      if (elem == null)
         elem = the_client.getDummyElem();

      if ((elem != null) &&
          (canWriteTo(elem))) {
         FISTclientUndo undo = writeTo(elem);

         // Only a non-null undo is recorded, so writers that do not support undo return null.
         if (undo != null)
            the_client.addUndo(undo);
      }
   }

   /**
    * Overload used when no client is at hand, for example from the colour dialog thread.
    */
   protected void set2() {
      // ----------------------------------------------------------------------------
      // apply through the current annotate client, if there is one

      AnnotateFISTclient annot_client = getAnnotateClient();

      if (annot_client != null)
         set2(annot_client);
   }

}
