/*
 * Builds an AWT panel that hosts a raster annotation view and binds it to an annotate client and
 * to a display engine that arrives by auto-registration. Setting a client hands it the view,
 * passes on any engine already known, and publishes the client to other beans under the keys
 * "DisplayClient" and "AnnotateClient". The engine and the client can arrive in either order.
 * Whichever comes second completes the link, and both paths do so under this object's lock.
 * localDestroy unhooks the view from the client and destroys the view before the base class tears
 * down.
 */
package elneRel.beans.awt;

import elneRel.FISTawtUtils;
import elneRel.client.AnnotateFISTclient;
import elneRel.engine.DisplayFISTengine;
import elneRel.ui.FISTuiRasterAnnotate;
import elneRel.ui.awt.AwtFISTuiRasterAnnotate;

import java.awt.BorderLayout;
import java.awt.Component;

// tie together the annotation ui, the client, etc.
public class AnnotateAwtFISTbean extends BaseAwtFISTbean {
   // -----------------------------------------------------------------------------
   // private data

   private AwtFISTuiRasterAnnotate  itsRasterAnnotate;

   private DisplayFISTengine     itsDisplayEngine;
   private AnnotateFISTclient       itsAnnotateFISTclient;

   // -----------------------------------------------------------------------------
   // construction

   public AnnotateAwtFISTbean() {
      // -------------------------------------------------------------------------
      // create the client first

      this(new AnnotateFISTclient());
   }

   public AnnotateAwtFISTbean(AnnotateFISTclient the_client) {
      // The engine is delivered later through notifyAutoObjectSet, so this key must match the
      // string tested there.
      monitorAutoObject("DisplayEngine");

      // -------------------------------------------------------------------------
      // register this component for keyboard control

      FISTawtUtils.registerComponent(this);

      // -------------------------------------------------------------------------
      // layout user interface

      setLayout(new BorderLayout());

      // The view has to exist before setAnnotateFISTclient runs below, because that call hands it
      // to the client; swapping the order would give the client a null view.
      itsRasterAnnotate = new AwtFISTuiRasterAnnotate();
      add("Center", itsRasterAnnotate);

      // -------------------------------------------------------------------------
      // register with the client

      setAnnotateFISTclient(the_client);

      // -------------------------------------------------------------------------
      // wake up the mouse wheel handler

      enableMouseWheel(itsRasterAnnotate);
   }
   
   // -----------------------------------------------------------------------------
   // process object autoregistrations

   protected void notifyAutoObjectSet(String the_key, Object the_object) {
      if (the_key.equals("DisplayEngine")) {
         // An object of another type under this key is ignored, and the previous engine stays in
         // place.
         if (the_object instanceof DisplayFISTengine) {
            synchronized (this) {
               itsDisplayEngine = (DisplayFISTengine)the_object;

               // With no client yet, the engine is only stored, and setAnnotateFISTclient pushes
               // it when a client arrives.
               if (itsAnnotateFISTclient != null)
                  itsAnnotateFISTclient.setDisplayEngine(itsDisplayEngine);
            }
         }
      } else {
         // Keys other than "DisplayEngine" go to the base class so its own registrations still
         // work.
         super.notifyAutoObjectSet(the_key, the_object);
      }
   }
      
   // -----------------------------------------------------------------------------
   // destroy

   protected void localDestroy() {
      // -------------------------------------------------------------------------
      // unregister client

      if (itsAnnotateFISTclient != null) {
         // Detach the view first so the client drops its reference to a component that is about to
         // be destroyed.
         itsAnnotateFISTclient.setUiRasterDisplay(null);
         itsAnnotateFISTclient = null;
      }

      itsDisplayEngine = null;

      // -------------------------------------------------------------------------
      // destroy components

      if (itsRasterAnnotate != null) {
         itsRasterAnnotate.destroy();
      itsRasterAnnotate = null;
      }

      // The base teardown runs last, after this class has released its own parts.
      super.localDestroy();
   }

   // -----------------------------------------------------------------------------
   // utilities

   public FISTuiRasterAnnotate getRasterAnnotate() {
      return itsRasterAnnotate;
   }

   // -----------------------------------------------------------------------------
   // manage client

   public void setAnnotateFISTclient(AnnotateFISTclient annotate_client) {
      // The new client (null is accepted) is ref'd before the lock is taken, while the old one is
      // deref'd only after the lock is released.
      ref(annotate_client);

      AnnotateFISTclient temp_client;

      synchronized (this) {
         if (itsAnnotateFISTclient != null) {
            // The outgoing client is detached from the view before the swap, so at no point do two
            // clients share it.
            itsAnnotateFISTclient.setUiRasterDisplay(null);
         }

         temp_client = itsAnnotateFISTclient;
         itsAnnotateFISTclient = annotate_client;

         if (itsAnnotateFISTclient != null) {
            itsAnnotateFISTclient.setUiRasterDisplay(itsRasterAnnotate);

            if (itsDisplayEngine != null) {
               // If the engine arrived before this client, it is handed over here.
               itsAnnotateFISTclient.setDisplayEngine(itsDisplayEngine);
            }
         }

         // ----------------------------------------------------------------------
         // notify all autoregistered objects

         registerAutoObject("DisplayClient", itsAnnotateFISTclient);
         // The same client, or null when clearing, is published under both keys so listeners on
         // either key see the change.
         registerAutoObject("AnnotateClient", itsAnnotateFISTclient);
      } // synchronized

      deref(temp_client);
   }

   // -----------------------------------------------------------------------------
   // get component to respond to keyboard events

   public Component getFocusable() {
      // Keyboard focus goes to the annotation view, not to the surrounding panel.
      return itsRasterAnnotate;
   }

}
