/*
 * Instead of one button, makeCustom builds four in a single row, each setting a fixed coarse
 * rotation on the display client through a DisplayClientXformWriter. getButton maps ids 1 to 4
 * onto those buttons, and the help, enable and sync loops walk that range. customEvent and
 * getHelpTool tell the buttons apart by comparing the event target with each field. syncTool2
 * keeps pressed only the button matching the client's current coarse rotation. customDestroy
 * releases the buttons and sets the fields to null, and every loop skips null buttons.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayClientXformWriter;
import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

import java.awt.Event;
import java.awt.GridLayout;

/**
 * Rotation buttons (0, 90, 180 and 270) that set the display client's coarse rotation.
 */
public class RotButtonsAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  /**
   * Null until makeCustom runs and null again after customDestroy.
   */
  private AwtFISTuiButton itsRot0Button;
  private AwtFISTuiButton itsRot90Button;
  private AwtFISTuiButton itsRot180Button;
  private AwtFISTuiButton itsRot270Button;

  public RotButtonsAwtFISTbean() {

    // No single help topic; getHelpTool picks one per button from the click target.
    setHelpTool(null);
  }


  // rotId 1..4 maps to 0, 90, 180, 270 degrees
  protected synchronized AwtFISTuiButton getButton(final int rotId) {

    AwtFISTuiButton rv = null;

    // Ids outside 1 to 4 fall through and return null, as do ids whose button is not built yet.
    switch (rotId) {

    case 1:
      rv = itsRot0Button;
      break;

    case 2:
      rv = itsRot90Button;
      break;

    case 3:
      rv = itsRot180Button;
      break;

    case 4:
      rv = itsRot270Button;
      break;

    }

    return rv;
  }

  @Override
  protected boolean makeCustom() {

    itsRot0Button = new AwtFISTuiButton(new AwtFISTuiIcon("rot0"), "Rot 0")
        .setTooltip("Set Image Rotation = 0");
    itsRot90Button = new AwtFISTuiButton(new AwtFISTuiIcon("rot90"), "Rot 90")
        .setTooltip("Set Image Rotation = 90");
    itsRot180Button = new AwtFISTuiButton(new AwtFISTuiIcon("rot180"), "Rot 180")
        .setTooltip("Set Image Rotation = 180");
    itsRot270Button = new AwtFISTuiButton(new AwtFISTuiIcon("rot270"), "Rot 270")
        .setTooltip("Set Image Rotation = 270");

    // One row with as many columns as needed, so the four buttons sit side by side at equal width.
    setLayout(new GridLayout(1, 0));

    add(itsRot0Button);
    add(itsRot90Button);
    add(itsRot180Button);
    add(itsRot270Button);

    return true;
  }

  @Override
  protected void customSetHelp() {

    // Ids 1 to 4 cover all four buttons; null checks let this run before makeCustom or after
    // customDestroy.
    for (int ii = 1; ii <= 4; ii++) {

      final AwtFISTuiButton button = getButton(ii);

      if (button != null) {
        button.setHelp(this);
      }

    }

  }

  @Override
  protected void customEnable(final boolean novTrue) {

    for (int ii = 1; ii <= 4; ii++) {

      final AwtFISTuiButton button = getButton(ii);

      if (button != null) {
        button.setButtonEnabled(novTrue);
      }
    }

  }

  @Override
  protected boolean customEvent(final Event noiEvent) {

    final boolean rv;

    // Only action events are handled; anything else returns false.
    if (noiEvent.id == Event.ACTION_EVENT) {

      // Every matching branch below overwrites this 0, and an unknown target returns before it is
      // used.
      int rot = 0;

      if (noiEvent.target == itsRot0Button) {
        rot = 0;
      }
      else if (noiEvent.target == itsRot90Button) {
        rot = 90;
      }
      else if (noiEvent.target == itsRot180Button) {
        rot = 180;
      }
      else if (noiEvent.target == itsRot270Button) {
        rot = 270;
      }
      else {
        rv = false;
        return rv;
      }

      // Without a client the click is still reported handled, but no rotation is set.
      final DisplayFISTclient tclient = getDisplayClient();

      if (tclient != null) {
        // A fresh writer wraps the client on each click to apply the chosen angle.
        final DisplayClientXformWriter usw = new DisplayClientXformWriter(tclient);

        usw.setCoarseRotation(rot);
      }

      rv = true;
    }
    else {
      rv = false;
    }

    return rv;
  }

  @Override
  protected void customDestroy() {

    // Fields are nulled after destroy so getButton returns null and the loops skip them.
    if (itsRot0Button != null) {
      itsRot0Button.destroy();
      itsRot0Button = null;
    }

    if (itsRot90Button != null) {
      itsRot90Button.destroy();
      itsRot90Button = null;
    }

    if (itsRot180Button != null) {
      itsRot180Button.destroy();
      itsRot180Button = null;
    }

    if (itsRot270Button != null) {
      itsRot270Button.destroy();
      itsRot270Button = null;
    }

  }

  @Override
  protected String getHelpTool(final Object target) {

    final String rv;

    // Identity comparison; any other target gets null.
    if (target == itsRot0Button) {
      rv = "rot0";
    }
    else if (target == itsRot90Button) {
      rv = "rot90";
    }
    else if (target == itsRot180Button) {
      rv = "rot180";
    }
    else if (target == itsRot270Button) {
      rv = "rot270";
    }
    else {
      rv = null;
    }

    return rv;

  }

  @Override
  protected boolean toolEnabled(final DisplayFISTclient tclient) {
    return true;
  }

  @Override
  protected void syncTool2(final DisplayFISTclient tclient) {

    // Stays -1 when there is no transform, so no button matches and all four are released.
    int iRot = -1;

    final FISTrasterTransform xform = tclient.getTransform();

    if (xform != null) {
      iRot = xform.getCoarseRotation();
    }

    final AwtFISTuiButton rot0 = getButton(1);

    if (rot0 != null) {
      // Example: a coarse rotation of 180 presses only the Rot 180 button; any value other than 0,
      // 90, 180 or 270 leaves all four released.
      rot0.setPermaPressed(iRot == 0);
    }

    final AwtFISTuiButton rot90 = getButton(2);

    if (rot90 != null) {
      rot90.setPermaPressed(iRot == 90);
    }

    final AwtFISTuiButton rot180 = getButton(3);

    if (rot180 != null) {
      rot180.setPermaPressed(iRot == 180);
    }

    final AwtFISTuiButton rot270 = getButton(4);

    if (rot270 != null) {
      rot270.setPermaPressed(iRot == 270);
    }

  }

}
