/*
 * Lays out, measures and paints text held as a vector of Strings and Integer codes, and can also
 * map a point or an element index to a position, all through drawCodedVector. The helper methods
 * at the end parse a string with FISTtextUtils into such a vector. They then call drawCodedVector
 * either with draw false and a Rectangle to collect the bounding box, or with draw true to paint.
 * In multiline mode drawCodedVector first rewrites the vector in place to insert soft breaks, then
 * counts lines for vertical alignment. It then measures each line for horizontal alignment and
 * walks it again to draw it, tracking bold, italic, underline, strike and background nesting as it
 * goes.
 */
package elneRel.ui.awt;

import elneRel.FISTtextUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class AwtFISTuiTextCanvas extends AwtFISTuiCanvas {
  /**
   * Last bold and italic flags given to setFont, recorded each time the override below runs.
   */
  private boolean itsSetBold;
  private boolean itsSetItalic;

  /**
   * Applies the font through the parent first, then records the style that was requested.
   */
  @Override
  protected void setFont( Graphics g, boolean bold, boolean italic ) {
    super.setFont( g, bold, italic );

    itsSetBold = bold;
    itsSetItalic = italic;
  }

  /**
   * A String element is drawn as is; an Integer of 1000 or more is a run of code − 999 spaces
   * (1002 gives three); 10 is a hard and 11 a soft line break; 20/21, 22/23, 24/25, 26/27, 40/41
   * and 110/111 raise and lower counters for bold, italic, underline, strike, outline and
   * background, never below zero; 100 draws a vertical line. Alignment 4–6 centres vertically and
   * 7–9 bottom-aligns; 2, 5 and 8 centre horizontally and 3, 6 and 9 right-align. bbox, cursor and
   * cursorBase are filled in when non-null.
   */
  protected void drawCodedVector( Graphics g, Vector codedVector, Color[] colors, int x, int y, int w, int h, int alignment, boolean multiline, Rectangle bbox, boolean draw, int underlineOffset, Point cursor, Point cursorBase ) {
    Color tc = null;
    Color tbc = null;
    Color taltc = null;
    // colors[0] is the text colour, [1] the background fill and the optional [2] the text colour
    // used over that fill; with null colours no colour is set and no background is painted.
    if ( colors != null ) {
      tc = colors[0];
      tbc = colors[1];
      if ( colors.length >= 3 )
        taltc = colors[2];
    }

    int lh = getLineHeight();
    int asc = getAscent();

    String s;
    int boldCount = 0, italicCount = 0;
    int underlineCount = 0, strikeCount = 0;
    int outlineCount = 0, backCount = 0;
    int sw, e;
    int strLen;

    int yInc = 0;
    int curLines = 1;

    // Wrap pass: each line is scanned until a hard break or until its measured width exceeds w,
    // and the vector is edited in place so the drawing pass sees the wraps as code 11.
    if ( multiline ) {
      // style counters at the start of the current line
      int lineBold = boldCount, lineItalic = italicCount;
      int lineUnderline = underlineCount, lineStrike = strikeCount;

      int s_ = 0;  // line start
      while ( s_ < codedVector.size() ) {
        // Counters resume from the end of the previous line, so a style opened on one line keeps
        // its font metrics on the next.
        int curBold = lineBold, curItalic = lineItalic;
        int curUnderline = lineUnderline, curStrike = lineStrike;
        FontMetrics fm = null;
        int curWidth = 0;
        int breakIdx = -1;
        int breakBold = 0, breakItalic = 0;
        int breakUnderline = 0, breakStrike = 0;

        int se_; // line end
        for ( se_ = s_; se_ < codedVector.size(); se_++ ) {
          s = null;
          e = 0;
          Object o = codedVector.elementAt( se_ );
          if ( o instanceof String )
            s = (String) o;
          else if ( o instanceof Integer ) {
            int code = ( (Integer) o ).intValue();
            if ( code >= 1000 ) {
              // a run of spaces is a possible line break
              s = " ";
              for ( int j = 1000; j < code; j++ )
                s += ' ';
              // The latest space run becomes the break candidate; the style counters are saved
              // with it because codes after the space are replayed on the next line.
              breakIdx = se_;
              breakBold = curBold; breakItalic = curItalic;
              breakUnderline = curUnderline; breakStrike = curStrike;
            } else {
              switch ( code ) {
                case 10:  // newline
                  // se_ is moved past the newline so the next line starts after it.
                  se_++;
                  e = 1;
                  break;
                case 11:  // earlier soft break: turn it back into a space and look again
                  codedVector.setElementAt( new Integer( 1000 ), se_ );
                  // Stepping back makes the loop's increment revisit this index, now a space run,
                  // so a wrap from an earlier call is recomputed against the current width.
                  se_--;
                  continue;
                case 20:
                  curBold++;
                  // A style change drops the cached metrics so the next text is measured in the
                  // matching font.
                  fm = null;
                  break;
                case 21:
                  curBold--; if ( curBold < 0 ) curBold = 0;
                  fm = null;
                  break;
                case 22:
                  curItalic++;
                  fm = null;
                  break;
                case 23:
                  curItalic--; if ( curItalic < 0 ) curItalic = 0;
                  fm = null;
                  break;
                case 24:
                  curUnderline++;
                  break;
                case 25:
                  curUnderline--; if ( curUnderline < 0 ) curUnderline = 0;
                  break;
                case 26:
                  curStrike++;
                  break;
                case 27:
                  curStrike--; if ( curStrike < 0 ) curStrike = 0;
                  break;
                default:
                  break;
              }
            }
          }
          if ( s != null ) {
            if ( fm == null ) {
              fm = getFontMetrics( curBold > 0, curItalic > 0 );
              // Without metrics nothing can be measured, so the whole call ends here, leaving bbox
              // and the cursor outputs only partly updated.
              if ( fm == null )
                return;
            }
            curWidth += fm.stringWidth( s );
            // With w = 100, "hello" 60 px, a space 5 px and "world" 50 px, the width reaches 115
            // at "world"; the space becomes code 11, the line ends just after it and the next line
            // starts at "world". A word wider than w with no earlier space on its line is left to
            // overflow.
            if ( curWidth > w && breakIdx >= 0 ) {
              // wrap at the last space, marked as a soft break
              codedVector.setElementAt( new Integer( 11 ), breakIdx );
              curBold = breakBold; curItalic = breakItalic;
              curUnderline = breakUnderline; curStrike = breakStrike;
              se_ = breakIdx + 1;
              e = 1;
            }
          }
          if ( e > 0 )
            break;
        }   // end of loop that calculates the line breaks
        s_ = se_;
        lineBold = curBold; lineItalic = curItalic;
        lineUnderline = curUnderline; lineStrike = curStrike;
      }
    }

    // Lines are one more than the hard and soft breaks, so a trailing newline counts an empty last
    // line.
    for ( int i = 0; i < codedVector.size(); i++ )
      if ( codedVector.elementAt( i ) instanceof Integer )
        if ( ( ( Integer )codedVector.elementAt( i ) ).intValue() == 10 ||
             ( ( Integer )codedVector.elementAt( i ) ).intValue() == 11 )
          curLines++;

    // vertical justification
    switch ( alignment ) {
      case 4:
      case 5:
      case 6:
        // For example h = 100, lh = 20 and three lines give yInc 20 when centred and 40 at the
        // bottom; text taller than h is clamped to start at the top.
        yInc = ( h - curLines * lh ) / 2;
        break;
      case 7:
      case 8:
      case 9:
        yInc = h - curLines * lh;
        break;
      default:
        break;
    }
    if ( yInc < 0 )
      yInc = 0;
    if ( bbox != null ) {
      // start from inverted extremes, the lines below widen it
      bbox.x = x + w;
      bbox.y = y + h;
      // Until the end, width and height hold the right and bottom edges as coordinates, not sizes.
      bbox.width = x;
      bbox.height = y;
    }

    int    s_;  // line start
    int    se_; // line end

    int        cursorIdx = -1;      // element index under the cursor
    int        cursorChar = 0;      // character offset under the cursor
    boolean    baseFound = false;

    if ( draw && tc != null )
      g.setColor( tc );
    for ( s_ = 0; s_ < codedVector.size(); ) {
      FontMetrics fm = null;

      // The width pass copies the drawing counters at the line start without changing them, so the
      // drawing walk below replays the same codes from the same state.
      int        newLineBold = boldCount, newLineItalic = italicCount;
      int        newLineUnderline = underlineCount, newLineStrike = strikeCount;
      int        lineWidth = 0;

      for ( se_ = s_; se_ < codedVector.size(); se_++ ) {
        s = null;
        e = 0;
        Object o = codedVector.elementAt( se_ );
        if ( o instanceof String )
          s = (String) o;
        else if ( o instanceof Integer ) {
          int code = ( (Integer) o ).intValue();
          if ( code >= 1000 ) {
            s = " ";
            for ( int j = 1000; j < code; j++ )
              s += ' ';
          } else {
            switch ( code ) {
              case 10:
              // Both break kinds end the line, with se_ just past the break element.
              case 11:
                se_++;
                e = 1;
                break;
              case 20:
                newLineBold++;
                fm = null;
                break;
              case 21:
                newLineBold--; if ( newLineBold < 0 ) newLineBold = 0;
                fm = null;
                break;
              case 22:
                newLineItalic++;
                fm = null;
                break;
              case 23:
                newLineItalic--; if ( newLineItalic < 0 ) newLineItalic = 0;
                fm = null;
                break;
              case 24:
                newLineUnderline++;
                break;
              case 25:
                newLineUnderline--; if ( newLineUnderline < 0 ) newLineUnderline = 0;
                break;
              case 26:
                newLineStrike++;
                break;
              case 27:
                newLineStrike--; if ( newLineStrike < 0 ) newLineStrike = 0;
                break;
              default:
                break;
            }
          }
        }
        if ( s != null ) {
          if ( fm == null ) {
            fm = getFontMetrics( (newLineBold > 0), (newLineItalic > 0) );
            if ( fm == null )
              return;
          }
          lineWidth += fm.stringWidth( s );
        }
        if ( e > 0 )
          break;
      }   // end of loop that calculates the line width

      // horizontal justification
      int xInc = 0;
      switch ( alignment ) {
        case 2:
        case 5:
        case 8:
          xInc = ( w - lineWidth ) / 2;
          break;
        case 3:
        case 6:
        case 9:
          xInc = w - lineWidth;
          break;
        default:
          break;
      }
      if ( xInc < 0 )
        xInc = 0;
      // Metrics are fetched again for the drawing walk because the style at the line start can
      // differ from the style where the width pass stopped.
      fm = null;

      if ( bbox != null && y + yInc < bbox.y )
        bbox.y = y + yInc;
      boolean onCursorLine = false;
      // The cursor point belongs to this line if its y lies within the line's row; because
      // curLines counts down, the last counted line also takes any y below it. cursorIdx then
      // starts at the line's first element.
      if ( cursor != null && cursor.y >= y + yInc && ( cursor.y < y + yInc + lh || curLines == 1 ) ) {
        cursorIdx = s_;
        onCursorLine = true;
      }
      for ( int i = s_; i < se_; i++ ) {
        s = null;
        int code = 0;
        Object o = codedVector.elementAt( i );
        if ( o instanceof String )
          s = (String) o;
        else if ( o instanceof Integer ) {
          code = ( (Integer) o ).intValue();
          if ( code >= 1000 ) {
            s = " ";
            for ( int j = 1000; j < code; j++ )
              s += ' ';
          } else {
            switch ( code ) {
              case 20:
                boldCount++;
                fm = null;
                break;
              case 21:
                boldCount--; if ( boldCount < 0 ) boldCount = 0;
                fm = null;
                break;
              case 22:
                italicCount++;
                fm = null;
                break;
              case 23:
                italicCount--; if ( italicCount < 0 ) italicCount = 0;
                fm = null;
                break;
              case 24:
                underlineCount++;
                break;
              case 25:
                underlineCount--; if ( underlineCount < 0 ) underlineCount = 0;
                break;
              case 26:
                strikeCount++;
                break;
              case 27:
                strikeCount--; if ( strikeCount < 0 ) strikeCount = 0;
                break;
              case 40:
                outlineCount++;
                break;
              case 41:
                outlineCount--; if ( outlineCount < 0 ) outlineCount = 0;
                break;
              case 100:
                // The vertical line spans one line height at the current pen position and does not
                // advance the pen.
                if ( draw )
                  g.drawLine( x + xInc, y + yInc + underlineOffset, x + xInc, y + yInc + underlineOffset + lh - 1 );
                break;
              case 110:
                backCount++;
                break;
              case 111:
                backCount--; if ( backCount < 0 ) backCount = 0;
                break;
              default:
                break;
            }
          }
        }
        // cursorBase.x comes in as an element index and is replaced by the pen position where that
        // element starts.
        if ( cursorBase != null && !baseFound && i == cursorBase.x ) {
          cursorBase.x = x + xInc;
          cursorBase.y = y + yInc;
          baseFound = true;
        }
        if ( s != null ) {
          if ( fm == null ) {
            fm = getFontMetrics( (boldCount > 0), (italicCount > 0) );
            if ( fm == null )
              return;
            if ( draw ) {
              // The Graphics font is switched only when fm was cleared, which happens at a line
              // start or after a bold or italic code.
              setFont( g, (boldCount > 0), (italicCount > 0) );
            }
          }
          sw = fm.stringWidth( s );
          if ( bbox != null && x + xInc < bbox.x )
            bbox.x = x + xInc;
          if ( onCursorLine ) {
            // Elements wholly left of the cursor advance cursorIdx; for the element under it,
            // cursorChar counts the prefixes that fit, e.g. a cursor 12 px into "abc" with 5 px
            // letters gives 2.
            if ( cursor.x >= x + xInc + sw )
              cursorIdx++;
            else if ( cursor.x >= x + xInc ) {
              strLen = s.length();
              for ( int j = 1; j <= strLen; j++ )
                if ( cursor.x >= x + xInc + fm.stringWidth( s.substring( 0, j ) ) )
                  cursorChar++;
            }
          }
          if ( draw ) {
            // drawing the background
            if ( backCount > 0 && tc != null && tbc != null ) {
              // The fill covers the run's width and the full line height; the text is then drawn
              // in colors[2] if given, and the primary colour is restored after the text.
              g.setColor( tbc );
              g.fillRect( x + xInc, y + yInc + underlineOffset, sw, lh );
              if ( taltc != null )
                g.setColor( taltc );
              else
                g.setColor( tc );
            }
            if ( underlineCount > 0 ) {
              int underlineHeight = getUnderlineHeight();
              // A thin underline is a one-pixel line just below the baseline; a thicker one is a
              // filled bar starting its own height below the baseline.
              if ( underlineHeight <= 1 )
                g.drawLine( x + xInc, y + yInc + underlineOffset + asc+1, x + xInc + sw - 1, y + yInc + underlineOffset + asc+1 );
              else
                g.fillRect( x + xInc, y + yInc + underlineOffset + asc + underlineHeight, sw, underlineHeight );
            }
            // underlineOffset shifts every drawn element down but is left out of the bbox and
            // cursor tests.
            g.drawString( s, x + xInc, y + yInc + underlineOffset + asc );

            if ( strikeCount > 0 ) {
              int strikeoutHeight = getStrikeoutHeight();
              // Strike-through sits about half the ascent below the line top, as a line or as a
              // bar of the given height.
              if ( strikeoutHeight <= 1 )
                g.drawLine( x + xInc, y + yInc + underlineOffset + asc / 2 + 1, x + xInc + sw - 1, y + yInc + underlineOffset + asc / 2 + 1 );
              else
                g.fillRect( x + xInc, y + yInc + underlineOffset + asc / 2 + strikeoutHeight, sw, strikeoutHeight );
            }

            if ( backCount > 0 && tc != null && tbc != null && taltc != null )
              g.setColor( tc );
          }

          xInc += sw;
          if ( bbox != null && x + xInc > bbox.width )
            bbox.width = x + xInc;
        } else
          if ( onCursorLine && cursor.x >= x + xInc ) {
          switch ( code ) {
            case 10:
            case 11:
              break;
            default:
              cursorIdx++;
          }
        }
      }   // end of loop that displays the lines

      s_ = se_;

      // y moves down one row per line while yInc stays fixed, so each line's top is y + yInc.
      y += lh;
      if ( bbox != null && y + yInc > bbox.height )
        bbox.height = y + yInc;

      // curLines ends above zero only when the vector is empty or ends in a break, leaving counted
      // empty lines that are never walked.
      curLines--;
    }   // end of loop that displays the lines

    if ( bbox != null ) {
      // Those unwalked lines still add to the box; e.g. "a" followed by a newline leaves one row,
      // extending the bottom by lh.
      if ( curLines > 0 && y + (curLines * lh) + yInc > bbox.height )
        bbox.height = y + (curLines * lh) + yInc;
      // Edges become sizes: a left edge of 10 and a right edge of 60 give a width of 51.
      bbox.width -= bbox.x - 1;
      bbox.height -= bbox.y - 1;
    }
    if ( cursor != null ) {
      // If no line matched, a point above the top of the last row (y - lh, without yInc) maps to
      // index 0 and any other point to the end of the vector. On return cursor.x is an element
      // index and cursor.y a character offset within it.
      if ( cursorIdx < 0 && codedVector.size() > 0 ) {
        if ( cursor.y < y - lh )
          cursorIdx = 0;
        else
          cursorIdx = codedVector.size();
      }
      cursor.x = cursorIdx;
      cursor.y = cursorChar;
    }
    // An index that was never reached puts cursorBase at the left edge, below the last line.
    if ( cursorBase != null && !baseFound ) {
      cursorBase.x = x;
      cursorBase.y = y + yInc;
    }
  }

  /**
   * Measures without drawing; returns null when no vector is built or the box has no width or
   * height.
   */
  protected Rectangle getTextBounds( Graphics g, String text, int x, int y, int w, int h, int alignment, boolean multiline ) {
    Vector codedVector = FISTtextUtils.makeVector( text );
    if ( codedVector != null ) {
      Rectangle r = new Rectangle();
      drawCodedVector( g, codedVector, null, x, y, w, h, alignment, multiline, r, false, 0, null, null );
      if ( r.width > 0 && r.height > 0 )
        return r;
    }
    return null;
  }

  protected void drawText( Graphics g, String text, int x, int y, int w, int h, int alignment, boolean multiline ) {
    Vector codedVector = FISTtextUtils.makeVector( text );
    if ( codedVector != null )
      drawCodedVector( g, codedVector, null, x, y, w, h, alignment, multiline, null, true, 0, null, null );
  }

  /**
   * Same as drawText, but every drawn element is shifted down by underlineOffset.
   */
  protected void drawTextD( Graphics g, String text, int x, int y, int w, int h, int alignment, boolean multiline, int underlineOffset ) {
    Vector codedVector = FISTtextUtils.makeVector( text );
    if ( codedVector != null )
      drawCodedVector( g, codedVector, null, x, y, w, h, alignment, multiline, null, true, underlineOffset, null, null );
  }

  /**
   * Same measurement as getTextBounds, for text parsed by makeStyledVector.
   */
  protected Rectangle getStyledTextBounds( Graphics g, String text, int x, int y, int w, int h, int alignment, boolean multiline ) {
    Vector codedVector = FISTtextUtils.makeStyledVector( text );
    if ( codedVector != null ) {
      Rectangle r = new Rectangle();
      drawCodedVector( g, codedVector, null, x, y, w, h, alignment, multiline, r, false, 0, null, null );
      if ( r.width > 0 && r.height > 0 )
        return r;
    }
    return null;
  }

  /**
   * Paints text parsed by makeStyledVector, with no offset and no colours set.
   */
  protected void drawStyledText( Graphics g, String text, int x, int y, int w, int h, int alignment, boolean multiline ) {
    Vector codedVector = FISTtextUtils.makeStyledVector( text );
    if ( codedVector != null )
      drawCodedVector( g, codedVector, null, x, y, w, h, alignment, multiline, null, true, 0, null, null );
  }

  protected void drawStyledTextD( Graphics g, String text, int x, int y, int w, int h, int alignment, boolean multiline, int underlineOffset ) {
    Vector codedVector = FISTtextUtils.makeStyledVector( text );
    if ( codedVector != null )
      drawCodedVector( g, codedVector, null, x, y, w, h, alignment, multiline, null, true, underlineOffset, null, null );
  }
}
