/*
 * Receives image channel data, either as shifted short samples for a rectangle or as float wavelet
 * coefficient blocks. The coefficient blocks are bracketed by start and finish calls.
 */
package elneRel.imaging;

public interface FISTchannelDest {

    void setChannel(int x, int y, int w, int h, int bits, int shift, short [] src, int offset, int incr);

    boolean wantsDWTchannels(int format);
    void startDWTchannels(int x, int y, int w, int h);
    void setDWTchannel(int x, int y, float [] coeffBuffer, int w, int h, int scaleX, int scaleY, int level, int clipMin, int clipMax, int shift);
    void finishDWTchannels();
}
