package elneRel.ui.awt;

import java.awt.Image;

/**
 * The images of one list icon: normal, hilighted and disabled.
 */
class AwtFISTuiListIcon
{
   /**
    * The fields are package-level and there are no accessors; the list reads and sets them
    * directly.
    */
   Image image;
   Image image_h;
   Image disabled_image;
}
