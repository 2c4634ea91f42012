/*
 * Base for one-shot operator tools: it routes the tool methods toolEnabled and performTool to
 * opEnabled and performOp. These default to disabled and no-op, so a subclass overrides only the
 * op pair.
 */
package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;

public class BaseAnnotOpAwtFISTbean extends BaseAnnotateToolAwtFISTbean {
   // ----------------------------------------------------------------------------
   // construction

   protected BaseAnnotOpAwtFISTbean() {
   }

   // ----------------------------------------------------------------------------
   // new model method for operator tools

   protected boolean opEnabled(AnnotateFISTclient the_client) {
      return false;
   }

   protected void performOp(AnnotateFISTclient the_client) {
   }

   // ----------------------------------------------------------------------------
   // standard method emulation/shunt

   protected boolean toolEnabled(AnnotateFISTclient the_client) {
      // Enabling is decided per client by opEnabled on every reconcile.
      return opEnabled(the_client);
   }

   protected void performTool(AnnotateFISTclient the_client) {
      performOp(the_client);
   }
}
