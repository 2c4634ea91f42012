package elneRel.beans.awt;

import elneRel.FISTobj;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.FISTclientHelp;

/**
 * Base for tools that follow the auto-registered "AnnotateClient"; reconcile updates the ui and
 * apply performs the tool.
 */
public class BaseAnnotateToolAwtFISTbean extends BaseToolAwtFISTbean {
   // -----------------------------------------------------------------------------
   // private data

   private AnnotateFISTclient itsAutoAnnotateClient = null;

   // -----------------------------------------------------------------------------
   // construction

   protected BaseAnnotateToolAwtFISTbean() {
      monitorAutoObject("AnnotateClient");
   }

   // -----------------------------------------------------------------------------
   // utility

   protected synchronized AnnotateFISTclient getAnnotateClient() {
      return itsAutoAnnotateClient;
   }

   // -----------------------------------------------------------------------------
   // process object autoregistrations

   protected void notifyAutoObjectSet(String the_key, Object the_object) {
      if (the_key.equals("AnnotateClient")) {
         // -------------------------------------------------------------------------
         // cast and set

         AnnotateFISTclient annotate_client = null;

         // A non-client or null object clears the client, so the tool disables on reconcile.
         if (the_object instanceof AnnotateFISTclient)
            annotate_client = (AnnotateFISTclient)the_object;

         // -------------------------------------------------------------------------
         // swap in the new client, stop monitoring the old one and monitor the new one

         AnnotateFISTclient old_client;

         // Only the swap is locked; monitoring and reconcile run outside the lock.
         synchronized (this) {
            old_client = itsAutoAnnotateClient;
            itsAutoAnnotateClient = annotate_client;
         }

         // Re-registering the same client does not redo monitoring.
         if (annotate_client != old_client) {
            unmonitor(old_client);
            monitor(annotate_client);
         }

         // Always run, so the ui follows every notification, including a cleared client.
         reconcile(annotate_client);
      } else {
         super.notifyAutoObjectSet(the_key, the_object);
      }
   }

   // -----------------------------------------------------------------------------
   // autoregistered components call reconcile at suitable times.  this
   // catches-and-shunts the method to the new model

   public void reconcile() {
      AnnotateFISTclient client = getAnnotateClient();

      if (client != null)
         reconcile(client);
   }

   public void apply() {
      AnnotateFISTclient client = getAnnotateClient();

      if (client != null)
         apply(client);
   }

   // -----------------------------------------------------------------------------
   // this component may monitor objects.

   protected void monitoredObjRevised(FISTobj the_obj) {
      // -------------------------------------------------------------------------
      // a monitored object has changed.

      if (the_obj == getAnnotateClient())
         reconcile((AnnotateFISTclient)the_obj);
   }

   // -----------------------------------------------------------------------------
   // get client help instance, if there is one

   protected FISTclientHelp getClientHelp() {
      AnnotateFISTclient client = getAnnotateClient();

      if (client != null)
         return client.getHelp();

      return null;
   }

   // -----------------------------------------------------------------------------
   // new model methods

   protected boolean toolEnabled(AnnotateFISTclient the_client) {
      return false;
   }

   protected void performTool(AnnotateFISTclient the_client) {
   }

   protected void syncTool2(AnnotateFISTclient the_client) {
   }

   // -----------------------------------------------------------------------------
   // tool enabling callbacks:  apply means the tool was invoked to some result;
   // reconcile means reconcile the tool ui state to the client state

   public void apply(AnnotateFISTclient the_client) {
      if (the_client != null) {
         performTool(the_client);
      }
   }

   public void reconcile(AnnotateFISTclient the_client) {
      if (the_client == null) {
         // With no client the tool is disabled, and syncTool2 is skipped.
         enableTool(false);

         return;
      }

      enableTool(toolEnabled(the_client));

      // Called after enabling, so subclasses sync their ui in an already-updated enable state.
      syncTool2(the_client);
   }

   // -----------------------------------------------------------------------------
   // destroy

   protected void localDestroy() {
      // -------------------------------------------------------------------------
      // disconnect and call destroy

      itsAutoAnnotateClient = null;

      super.localDestroy();
   }

}
