package elneRel.imaging;

public interface FISTchannelDest {

    void setChannel(int chan, int x, int y, int w, int h, int comp, short [] src, int offset, int incr);

    /**
     * Lets a destination accept wavelet coefficients directly instead of decoded samples.
     */
    boolean wantsDWTchannels(int desiredRes);
    void startDWTchannels(int w, int h, int resLevels, int numChannels);
    void setDWTchannel(int resLevel, int channel, float [] coeffBuffer, int offset, int incr, int x, int y, int w, int h, int fullW, int fullH);
    void finishDWTchannels();
}
