/*
 * Base for tools that switch the annotate client into a drawing mode with a fresh element.
 * performTool gets the element from makeToolAnnotElem and tags it with a creator id (the runtime
 * class name plus an optional suffix). It then copies color, line width or font from the client's
 * dummy element as the flags allow, loads any option string, optionally counter-rotates the
 * element, and finally sets mode and element on the client. syncTool2 selects the tool when the
 * client's mode matches and either the tool is mode-only or the current element carries this
 * tool's creator id. Subclasses set the flags through the protected setters, and they are read
 * again on each performTool.
 */
package elneRel.beans.awt;

import elneRel.BaseFISTpropsLoader;
import elneRel.FISTpropsObj;
import elneRel.client.AnnotateFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.annot.FISTannotElem;

public class BaseAnnotToolAwtFISTbean extends BaseAnnotateToolAwtFISTbean {
   // -----------------------------------------------------------------------------
   // private data

   private String itsClassName;

   private boolean itsModeOnlyTool = false;
   /**
    * Appended to the class name so that two instances of one class can tell their elements apart.
    */
   private String itsExtraCreatorID = null;

   /**
    * By default color and line width are taken from the dummy element and font properties are not.
    */
   private boolean itsSetRGBcolor  = true;
   private boolean itsSetLineWidth = true;
   private boolean itsSetFontProps = false;

   private boolean itsForceCurrentRotation = false;

   private boolean itsToolSticky = false;
   private String itsToolOptions = null;

   // -----------------------------------------------------------------------------
   // construction

   protected BaseAnnotToolAwtFISTbean() {
      // getClass gives the runtime subclass, so each subclass gets its own creator id.
      itsClassName = getClass().getName();
   }

   // -----------------------------------------------------------------------------
   // protected accessors (to make choice of which properties are propagated, etc.)

   protected void setModeOnlyTool(boolean the_mode_only_tool) {
      itsModeOnlyTool = the_mode_only_tool;
   }

   protected void setExtraCreatorID(String the_extra_creator_id) {
      itsExtraCreatorID = the_extra_creator_id;
   }

   protected void setSetRGBcolor(boolean the_set) {
      itsSetRGBcolor = the_set;
   }

   protected void setSetLineWidth(boolean the_set) {
      itsSetLineWidth = the_set;
   }

   protected void setSetFontProps(boolean the_set) {
      itsSetFontProps = the_set;
   }

   protected void setForceCurrentRotation(boolean the_force) {
      itsForceCurrentRotation = the_force;
   }

   // -----------------------------------------------------------------------------
   // emulation/shunt methods

   protected boolean toolEnabled(AnnotateFISTclient the_client) {
      // Always enabled, whatever the client state.
      return true;
   }

   protected void performTool(AnnotateFISTclient the_client) {
      // The mode is read even if no element is made, because the client is updated in both cases.
      int mode = getToolAnnotateMode();
      FISTannotElem elem = makeToolAnnotElem();

      if (elem != null) {
         // --------------------------------------------------------------------------
         // set creator id

         {
            // For example, class a.B with suffix "2" gives "a.B2"; syncTool2 must build the same
            // string for the tool to reselect.
            String creator_id = itsClassName;

            if (itsExtraCreatorID != null)
               creator_id += itsExtraCreatorID;

            elem.setCreatorID(creator_id);
         }

         // --------------------------------------------------------------------------
         // read default properties

         FISTannotElem dummy_elem = the_client.getDummyElem();

         // With no dummy element, the new element keeps whatever properties it was created with.
         if (dummy_elem != null) {
            if (itsSetRGBcolor)
               elem.setRGBcolor(dummy_elem.getRGBcolor());

            if (itsSetLineWidth)
               elem.setLineWidth(dummy_elem.getLineWidth());

            if (itsSetFontProps) {
               elem.setFontFace(dummy_elem.getFontFace());
               elem.setPointSize(dummy_elem.getPointSize());
            }
         }

         // --------------------------------------------------------------------------
         // load tool options

         if ((itsToolOptions != null) &&
             (elem instanceof FISTpropsObj)) {
            // Only elements that are FISTpropsObj take the option string; the others ignore it.
            BaseFISTpropsLoader.loadTo(itsToolOptions, (FISTpropsObj)elem);
         }

         // --------------------------------------------------------------------------
         // force current rotation

         if (itsForceCurrentRotation) {
            FISTrasterTransform transform = the_client.getTransform();

            if (transform != null) {
               double rotation = transform.getCoarseRotation();

               // A coarse rotation of 90 becomes an internal rotation of -90; zero is skipped.
               if (rotation != 0.0)
                  elem.setInternalRotation(-rotation);
            }
         }
      }

      // -------------------------------------------------------------------------
      // even if the elem is null, set this in and shut up

      the_client.setAnnotateModeAndElem(mode, elem);
   }

   protected void syncTool2(AnnotateFISTclient the_client) {
      boolean enable = false;

      int annot_mode = the_client.getAnnotateMode();
      int our_mode = getToolAnnotateMode();

      // A different mode always deselects, whatever the element.
      if (annot_mode == our_mode) {
         if (itsModeOnlyTool) {
            enable = true;
         } else {
            String creator_id = itsClassName;

            if (itsExtraCreatorID != null)
               creator_id += itsExtraCreatorID;

            FISTannotElem elem = the_client.getAnnotateElem();

            // A null element or a creator id from another tool leaves the tool unselected.
            if ((elem != null) &&
                (creator_id.equals(elem.getCreatorID()))) {
               enable = true;
            }
         }
      }

      // Called on every sync, so this both selects and deselects.
      selectTool(enable);
   }

   // -----------------------------------------------------------------------------
   // methods for extension classes

   protected int getToolAnnotateMode() {
      // -------------------------------------------------------------------------
      // override in subclasses to provide mode value

      return 0;
   }

   /**
    * Returns null by default, and performTool then sets the mode with no element.
    */
   protected FISTannotElem makeToolAnnotElem() {
      // -------------------------------------------------------------------------
      // override in subclasses to provide elem value

      return null;
   }

   // -----------------------------------------------------------------------------
   // UI support

   public boolean getToolSticky() {
      return itsToolSticky;
   }

   public void setToolSticky(boolean the_sticky) {
      itsToolSticky =  the_sticky;
   }

   public String getToolOptions() {
      return itsToolOptions;
   }

   /**
    * The string is parsed by BaseFISTpropsLoader each time performTool runs; null skips loading.
    */
   public void setToolOptions(String the_tool_options) {
      itsToolOptions =  the_tool_options;
   }
}
