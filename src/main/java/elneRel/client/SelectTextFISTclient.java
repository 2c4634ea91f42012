/*
 * Lets the user select text inside a vector graphic and copy it as a string. On a selection
 * change, the graphic is indexed once, through this object's FISTindexer callbacks, into a cached
 * set of word and break polygons. The selection rectangle then picks the overlapping polygons, by
 * plain rectangle overlap or by continuous overlap depending on the mode fixed at construction,
 * and those polygons are mirrored onto the client selection. performCopy joins the selected
 * polygons' text line by line and places it on the clipboard.
 */
package elneRel.client;

import elneRel.FISTindexer;
import elneRel.FISTselection;
import elneRel.FISTsystemUI;
import elneRel.LocalFISTenvironment;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTpolys;
import elneRel.imaging.LineFISTgrouper;
import elneRel.imaging.StdFISTgraphicIndexer;
import elneRel.imaging.StdFISTpolys;

public class SelectTextFISTclient extends BaseSelectFISTclient implements FISTindexer
  {
  private boolean itsRectMode;
  /**
   * Graphic the cached index was built from; compared by identity, so the index is rebuilt only
   * when a different graphic is selected.
   */
  private FISTgraphic itsIndexGr;
  private StdFISTpolys itsIndexPolys;
  private FISTpolys itsSelectedPolys;

  // Construction

  public SelectTextFISTclient(boolean trectMode)
    {itsRectMode = trectMode;}

  // Non-public methods

  protected FISTgraphic getGraphic(FISTselection tsel)
    {
    Object lobj = tsel.getRef();

    if (lobj instanceof FISTgraphic)
      {
      return (FISTgraphic)lobj;
      }

    else if (lobj instanceof DisplayFISTclient)
      {
      DisplayFISTclient ldispClient = (DisplayFISTclient)lobj;
      FISTgraphic lgr = ldispClient.getGraphic();

      if (lgr!=null)
        {return lgr;}
      }

    return null;
    }

  /**
   * Concatenates, without separators, every polygon reference that is a String, in polygon order;
   * returns null when there are none.
   */
  protected String getText(FISTpolys tpolys)
    {
    if (tpolys!=null)
      {
      StringBuffer lsb = null;
      int lpolys = tpolys.getNumPolys();

      for (int ln=0; ln<lpolys; ln++)
        {
        Object lpref = tpolys.getPolyRef(ln);

        if (lpref instanceof String)
          {
          if (lsb==null)
            {lsb = new StringBuffer();}

          lsb.append((String)lpref);
          }
        }

      if (lsb!=null)
        {return new String(lsb);}
      }

    return null;
    }

  /**
   * Splits the polygons into lines with LineFISTgrouper and joins each line's text with newlines,
   * skipping lines without text. Lines with text ab and cd give ab, a newline, then cd; returns
   * null when no line has text.
   */
  protected String getLinedText(FISTpolys tpolys)
    {
    if (tpolys!=null)
      {
      FISTpolys[] tlinePolys = tpolys.split(new LineFISTgrouper());

      if (tlinePolys!=null)
        {
        StringBuffer lsb = null;

        for (int ln=0; ln<tlinePolys.length; ln++)
          {
          String ltext = getText(tlinePolys[ln]);

          if (ltext!=null)
            {
            if (lsb==null)
              {lsb = new StringBuffer();}

            else
              {lsb.append("\n");}

            lsb.append(ltext);
            }
          }

        if (lsb!=null)
          {return new String(lsb);}
        }
      }

    return null;
    }

  // BaseSelectFISTclient methods

  @Override
  protected void uiSelectionChanged(FISTselection tsel)
    {
    FISTselection lclSel = getClientSelection();

    if (lclSel!=null)
      {
      FISTpolys lselectedPolys = null;

      FISTgraphic lgr = getGraphic(tsel);
      int[] lselectedRect = tsel.getSelectedRect();

      if (lselectedRect!=null && lgr!=null)
        {
        // While index runs, it calls back indexWord and indexBreak, which add each token and its
        // rectangle to itsIndexPolys. The new set must therefore be assigned before indexing
        // starts.
        if (lgr!=itsIndexGr)
          {
          // Need to re-index the graphic.

          itsIndexGr = lgr;

          deref(itsIndexPolys);

          ref(itsIndexPolys = new StdFISTpolys());

          StdFISTgraphicIndexer lindexer = new StdFISTgraphicIndexer(!itsRectMode,true);

          lindexer.index(lgr,this);

          lindexer.destroy();
          }

        if (itsIndexPolys!=null)
          {
          if (itsRectMode)
            {
            lselectedPolys = itsIndexPolys.rectOverlap(
              lselectedRect[0],lselectedRect[1],
              lselectedRect[2],lselectedRect[3]);
            }
          else
            {
            lselectedPolys = itsIndexPolys.continuousOverlap(
              lselectedRect[0],lselectedRect[1],
              lselectedRect[2],lselectedRect[3]);
            }
          }
        }

      // The old selection is dereferenced and the new one referenced only when the result is a
      // different object, which keeps reference counts balanced across repeated calls.
      if (lselectedPolys!=itsSelectedPolys)
        {
        deref(itsSelectedPolys);

        itsSelectedPolys = lselectedPolys;

        ref(itsSelectedPolys);
        }

      int[][] lallpolys = null;

      if (itsSelectedPolys!=null)
        {lallpolys = itsSelectedPolys.getAllPolys();}

      if (lallpolys!=null)
        {lclSel.selectPolys(lallpolys);}

      else
        {lclSel.unselect();}

      if (tsel.isFinished())
        {lclSel.finishSelecting();}
      }
    }

  /**
   * Copies nothing and returns false when the selection yields no text or there is no system UI.
   */
  @Override
  protected boolean performCopy()
    {
    String ltext = getLinedText(itsSelectedPolys);

    if (ltext!=null)
      {
      FISTsystemUI lsui = LocalFISTenvironment.getSystemUI();

      if (lsui!=null)
        {
        lsui.clipboardCopy(ltext);

        return true;
        }
      }

    return false;
    }

  // FISTindexer methods

  @Override
  public synchronized void indexStartLines()
    {
    }
  /**
   * Records a word and its rectangle in the index being built; ignored when no index exists.
   */
  @Override
  public synchronized void indexWord(String tword, int[] trect)
    {
    StdFISTpolys lindexpolys = itsIndexPolys;

    if (lindexpolys!=null)
      {lindexpolys.addPoly(trect,tword);}
    }
  @Override
  public synchronized void indexBreak(String ttoken, int[] trect)
    {
    StdFISTpolys lindexpolys = itsIndexPolys;

    if (lindexpolys!=null)
      {lindexpolys.addPoly(trect,ttoken);}
    }
  /**
   * Line breaks from the indexer are not stored; getLinedText regroups lines itself with
   * LineFISTgrouper.
   */
  @Override
  public synchronized void indexNewLine()
    {
    }
  @Override
  public synchronized void indexWord(String tword, int tindexID)
    {
    }

  // BaseFISTobject methods

  @Override
  protected void localDestroy()
    {
    itsIndexPolys = null;
    itsSelectedPolys = null;

    super.localDestroy();
    }
  }
