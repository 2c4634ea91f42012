package elneRel.imaging;

public interface QueryFISTgraphicDest
    extends FISTgraphicDest
{
    public double queryGetDPI();
    public double[] queryGetCurrentPosition();
    public double queryGetCurrentPenWidth();
    public double[] queryGetTextDimensions(String text);
    /**
     * Answers whether Y grows upward or downward when drawing text.
     */
    public boolean queryGetTextPositiveY();      // is Y positive up or down
                                                 // when drawing text
    public boolean queryRectInOutputClip(int x0, int y0, int x1, int y1);
}
