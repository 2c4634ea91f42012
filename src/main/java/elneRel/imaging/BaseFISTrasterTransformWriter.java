/*
 * Wraps another transform writer and forwards every command to it. setZoom is first multiplied by
 * getZoomScale. Rotation changes can also rewrite the pan. When doConstantRot is true and a
 * constant source is set, the source's pan is rotated back into the unrotated frame and then into
 * the new rotation. The pan range is cleared and the adjusted pan is written to the destination.
 * When doConstantRot is false, noConstantPostRot runs after the rotation has been forwarded.
 */
package elneRel.imaging;

public class BaseFISTrasterTransformWriter
    implements FISTrasterTransformWriter
{
    /**
     * Receives every command; the constructor does not check it for null.
     */
    private FISTrasterTransformWriter itsDest;
    /**
     * Is only read from, for its pan and coarse rotation; while it is null, rotations are
     * forwarded without any pan adjustment.
     */
    private FISTrasterTransform itsConstantSource = null;

    protected BaseFISTrasterTransformWriter(
        FISTrasterTransformWriter dest )
    {
        itsDest = dest;
    }

    protected void setConstantSource(
        FISTrasterTransform constantSource )
    {
        itsConstantSource = constantSource;
    }

    /**
     * Multiplies every setZoom value by this factor, and the base factor of 1.0 leaves zoom
     * unchanged; scaleZoom and loadFrom pass through without it.
     */
    protected double getZoomScale()
    {
        return 1.0;
    }

    /**
     * Decides, once per rotation call, whether the pan is adjusted or noConstantPostRot runs
     * afterwards.
     */
    protected boolean doConstantRot()
    {
        return true;
    }

    /**
     * Does nothing here; it runs after the destination has been rotated, and only when
     * doConstantRot returned false.
     */
    protected void noConstantPostRot()
    {
    }

    public void setZoomRange( double minZoom, double maxZoom )
    {
        itsDest.setZoomRange( minZoom, maxZoom );
    }

    public void clearZoomRange()
    {
        itsDest.clearZoomRange();
    }

    public void setPanRangeX( int minPanX, int maxPanX )
    {
        itsDest.setPanRangeX( minPanX, maxPanX );
    }

    public void clearPanRangeX()
    {
        itsDest.clearPanRangeX();
    }

    public void setPanRangeY( int minPanY, int maxPanY )
    {
        itsDest.setPanRangeY( minPanY, maxPanY );
    }

    public void clearPanRangeY()
    {
        itsDest.clearPanRangeY();
    }

    public void clearPanRange()
    {
        itsDest.clearPanRange();
    }

    public void setFlip( boolean flipHor, boolean flipVer )
    {
        itsDest.setFlip( flipHor, flipVer );
    }

    /**
     * Writes the adjusted pan before forwarding the new rotation. For example, with an old
     * rotation of 90 and a pan of (10, 3), undoing the old turn gives (3, -10). A new rotation of
     * 0 keeps (3, -10), while a new rotation of 90 restores (10, 3). Rotation values outside 0,
     * 90, 180 and 270 leave the pan as it is in either step.
     */
    public void setCoarseRotation( int newCoarseRotation )
    {
        boolean fixConstantRot = doConstantRot();

        if( fixConstantRot )
        {
            if( itsConstantSource != null )
            {
                int oldCoarseRotation =
                    itsConstantSource.getCoarseRotation();

                // Skips the adjustment when the rotation is unchanged, so the destination's pan
                // and pan range stay as they were.
                if( newCoarseRotation != oldCoarseRotation )
                {
                    /*
                      Undo the old rotation on the constant
                      source's pan, then apply the new one,
                      so the pan stays fixed across the
                      rotation change.
                    */

                    int constantPanX =
                        itsConstantSource.getPanX();
                    int constantPanY =
                        itsConstantSource.getPanY();

                    int temp;

                    // Each case here is the inverse of the matching case in the second switch, so
                    // rotating back to the old angle restores the original pan.
                    switch( oldCoarseRotation )
                    {
                        case 0:
                            break;
                        case 90:
                            temp=constantPanX;
                            constantPanX=constantPanY;
                            constantPanY=-temp;
                            break;
                        case 180:
                            constantPanX=-constantPanX;
                            constantPanY=-constantPanY;
                            break;
                        case 270:
                            temp=constantPanX;
                            constantPanX=-constantPanY;
                            constantPanY=temp;
                            break;
                    }

                    switch( newCoarseRotation )
                    {
                        case 0:
                            break;
                        case 90:
                            temp=constantPanX;
                            constantPanX=-constantPanY;
                            constantPanY=temp;
                            break;
                        case 180:
                            constantPanX=-constantPanX;
                            constantPanY=-constantPanY;
                            break;
                        case 270:
                            temp=constantPanX;
                            constantPanX=constantPanY;
                            constantPanY=-temp;
                            break;
                    }
                    // Clears any pan range set earlier through setPanRangeX or setPanRangeY, so
                    // callers that rely on a range must set it again after a rotation change.
                    itsDest.clearPanRange();
                    itsDest.setPan(
                        constantPanX, constantPanY );
                }
            }
        }

        // Forwards the rotation in every case, including when no pan adjustment was made.
        itsDest.setCoarseRotation( newCoarseRotation );

        if( ! fixConstantRot )
            noConstantPostRot();
    }

    public void setRot45( double newRot45 )
    {
        itsDest.setRot45( newRot45 );
    }

    public void setZoom( double newZoom )
    {
        itsDest.setZoom( newZoom * getZoomScale() );
    }

    public void setPan( int newPanX, int newPanY )
    {
        itsDest.setPan( newPanX,newPanY );
    }

    public void setPanX( int newPanX )
    {
        itsDest.setPanX( newPanX );
    }

    public void setPanY( int newPanY )
    {
        itsDest.setPanY( newPanY );
    }

    public void flip( boolean flipHor, boolean flipVer )
    {
        itsDest.flip( flipHor, flipVer );
    }

    /**
     * Reads the constant source's rotation again after forwarding the relative delta, so the
     * second step uses the angle the source reports then. For example, with a rotation of 90
     * before the call, a pan of (10, 3) and a reported rotation of 180 afterwards, the pan becomes
     * (3, -10) and then (-3, 10). Unlike setCoarseRotation, this path rewrites the pan and clears
     * the range even when the delta leaves the angle unchanged.
     */
    public void coarseRotate( int delta )
    {
        boolean fixConstantRot = doConstantRot();

        if( fixConstantRot )
        {
            if( itsConstantSource != null )
            {
                int constantPanX =
                    itsConstantSource.getPanX();
                int constantPanY =
                    itsConstantSource.getPanY();

                int constantRotBefore =
                    itsConstantSource.getCoarseRotation();

                int temp;

                switch( constantRotBefore )
                {
                    case 0:
                        break;
                    case 90:
                        temp=constantPanX;
                        constantPanX=constantPanY;
                        constantPanY=-temp;
                        break;
                    case 180:
                        constantPanX=-constantPanX;
                        constantPanY=-constantPanY;
                        break;
                    case 270:
                        temp=constantPanX;
                        constantPanX=-constantPanY;
                        constantPanY=temp;
                        break;
                }

                itsDest.coarseRotate( delta );

                // re-read: the rotation may have changed above
                switch( itsConstantSource.getCoarseRotation() )
                {
                    case 0:
                        break;
                    case 90:
                        temp=constantPanX;
                        constantPanX=-constantPanY;
                        constantPanY=temp;
                        break;
                    case 180:
                        constantPanX=-constantPanX;
                        constantPanY=-constantPanY;
                        break;
                    case 270:
                        temp=constantPanX;
                        constantPanX=constantPanY;
                        constantPanY=-temp;
                        break;
                }
                itsDest.clearPanRange();
                itsDest.setPan(
                    constantPanX, constantPanY );
            }
            else
                itsDest.coarseRotate(delta);
        }
        else
            itsDest.coarseRotate( delta );

        if( ! fixConstantRot )
            noConstantPostRot();
    }

    public void scaleZoom( double delta )
    {
        itsDest.scaleZoom( delta );
    }

    public void pan( int deltaX, int deltaY )
    {
        itsDest.pan( deltaX, deltaY );
    }

    /**
     * Hands the source straight to the destination, so a zoom loaded this way is not multiplied by
     * getZoomScale.
     */
    public void loadFrom( FISTrasterTransform source )
    {
        itsDest.loadFrom( source );
    }
}
