/*
 * Forwards pixel writes to another writer but only inside a fixed clip rectangle. Single pixels
 * outside it are dropped and rectangles are trimmed to it. The Around methods paint the part of
 * the clip area that lies outside a given rectangle, using up to four non-overlapping bands. The
 * target writer is registered with ref at construction and set to null in localDestroy, after
 * which every method does nothing.
 */
package elneRel.imaging;

public class ClippedFISTrasterWriter extends BaseFISTimaging
    implements FISTrasterWriter
{
    private FISTrasterWriter itsWriter;
    /**
     * The clip rectangle is half-open: x from itsClipX up to but not including itsClipX +
     * itsClipWidth, and likewise for y.
     */
    private int itsClipX, itsClipY, itsClipWidth, itsClipHeight;

    public ClippedFISTrasterWriter(FISTrasterWriter writer, int clipX, int clipY, int clipWidth, int clipHeight)
    {
        itsWriter = writer;
        ref(writer);
        itsClipX = clipX;
        itsClipY = clipY;
        itsClipWidth = clipWidth;
        itsClipHeight = clipHeight;
    }

    public void clearPixel(int x, int y)
    {
        FISTrasterWriter writer = itsWriter;
        // Left and top edges are included and right and bottom edges are excluded. With a clip of
        // (10, 10, 5, 5), x values 10 to 14 pass and 15 is dropped.
        if (x >= itsClipX &&
            y >= itsClipY &&
            x < itsClipX + itsClipWidth &&
            y < itsClipY + itsClipHeight &&
            writer != null) {
            writer.clearPixel(x, y);
        }
    }

    public void setPixel(int x, int y, int color)
    {
        FISTrasterWriter writer = itsWriter;
        if (x >= itsClipX &&
            y >= itsClipY &&
            x < itsClipX + itsClipWidth &&
            y < itsClipY + itsClipHeight &&
            writer != null) {
            writer.setPixel(x, y, color);
        }
    }

    public void clearPixels(int x, int y, int width, int height)
    {
        FISTrasterWriter writer = itsWriter;
        // Clip
        if (x < itsClipX) {
            width -= (itsClipX - x);
            x = itsClipX;
        }
        if (x + width > itsClipX + itsClipWidth) width = (itsClipX + itsClipWidth - x);
        if (y < itsClipY) {
            height -= (itsClipY - y);
            y = itsClipY;
        }
        if (y + height > itsClipY + itsClipHeight) height = (itsClipY + itsClipHeight - y);
        // Render
        if (width > 0 && height > 0 && writer != null) {
            writer.clearPixels(x, y, width, height);
        }
    }

    public void setPixels(int x, int y, int width, int height, int color)
    {
        // Same trimming as clearPixels, but the surviving rectangle is filled with color instead
        // of cleared.
        FISTrasterWriter writer = itsWriter;
        // Clip
        if (x < itsClipX) {
            width -= (itsClipX - x);
            x = itsClipX;
        }
        if (x + width > itsClipX + itsClipWidth) width = (itsClipX + itsClipWidth - x);
        if (y < itsClipY) {
            height -= (itsClipY - y);
            y = itsClipY;
        }
        if (y + height > itsClipY + itsClipHeight) height = (itsClipY + itsClipHeight - y);
        // Render
        if (width > 0 && height > 0 && writer != null) {
            writer.setPixels(x, y, width, height, color);
        }
    }

    public void clearPixelsAround(int x, int y, int width, int height)
    {
        // Copied into a local so the null check and the later calls use the same reference.
        final FISTrasterWriter writer = itsWriter;
        if (writer == null) {
            return;
        }
        // The overlap test is strict, so a rectangle that only touches the clip edge counts as
        // outside, and the whole clip area is cleared.
        if (x < (itsClipX + itsClipWidth) &&
            (x + width) > itsClipX &&
            y < (itsClipY + itsClipHeight) &&
            (y + height) > itsClipY) {
            // The top and bottom bands span the full clip width. The left and right strips then
            // cover only the rows between them, so no pixel is cleared twice. Clip (0,0,100,100)
            // with rect (20,30,40,10) gives top (0,0,100,30), bottom (0,40,100,60), left
            // (0,30,20,10) and right (60,30,40,10).
            int top = itsClipY;
            int bottom = itsClipY + itsClipHeight;
            if (y > top) {
                writer.clearPixels(itsClipX, top, itsClipWidth, y - top);
                top = y;
            }
            if ((y + height) < bottom) {
                writer.clearPixels(itsClipX, y + height, itsClipWidth, bottom - (y + height));
                bottom = y + height;
            }
            if (x > itsClipX) {
                writer.clearPixels(itsClipX, top, x - itsClipX, bottom - top);
            }
            if ((x + width) < (itsClipX + itsClipWidth)) {
                writer.clearPixels(x + width, top, (itsClipX + itsClipWidth) - (x + width), bottom - top);
            }
        } else {
            writer.clearPixels(itsClipX, itsClipY, itsClipWidth, itsClipHeight);
        }
    }

    public void setPixelsAround(int x, int y, int width, int height, int color)
    {
        // Mirrors clearPixelsAround band for band, filling the area outside the rectangle with
        // color instead of clearing it.
        final FISTrasterWriter writer = itsWriter;
        if (writer == null) {
            return;
        }
        if (x < (itsClipX + itsClipWidth) &&
            (x + width) > itsClipX &&
            y < (itsClipY + itsClipHeight) &&
            (y + height) > itsClipY) {
            int top = itsClipY;
            int bottom = itsClipY + itsClipHeight;
            if (y > top) {
                writer.setPixels(itsClipX, top, itsClipWidth, y - top, color);
                top = y;
            }
            if ((y + height) < bottom) {
                writer.setPixels(itsClipX, y + height, itsClipWidth, bottom - (y + height), color);
                bottom = y + height;
            }
            if (x > itsClipX) {
                writer.setPixels(itsClipX, top, x - itsClipX, bottom - top, color);
            }
            if ((x + width) < (itsClipX + itsClipWidth)) {
                writer.setPixels(x + width, top, (itsClipX + itsClipWidth) - (x + width), bottom - top, color);
            }
        } else {
            writer.setPixels(itsClipX, itsClipY, itsClipWidth, itsClipHeight, color);
        }
    }

    protected void localDestroy()
    {
        // Dropping the writer before the base teardown makes any later pixel call return without
        // forwarding.
        itsWriter = null;
        super.localDestroy();
    }
}
