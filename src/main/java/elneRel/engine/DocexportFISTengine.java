/*
 * Exports one document or an array of documents, either through a document saver or by rendering
 * each part or view page to a raster and handing those rasters to a raster exporter.
 * generateResponse picks the path from the request's export type. On the raster path,
 * generateRasterResponse walks the specs, makeRaster/addRas/adjustRas build a StdFISTrasterSet
 * whose associated objects are DocexportFISTengineRasRec records, and exportRasters sends the set
 * to a buffer or to output streams. During export the exporter calls back processExportRas with
 * each record so annotations can be drawn onto the output. Every object that gets a ref is
 * collected in one Vector and dereferenced once the export ends.
 */
package elneRel.engine;

import elneRel.ByteFISTbuffer;
import elneRel.FISTobj;
import elneRel.FISTprogress;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.FISTdocViewUtils;
import elneRel.doc.save.FISTdocSaveUtils;
import elneRel.doc.save.FISTdocSaver;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewSpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.BaseDynamicFISTraster;
import elneRel.imaging.BaseFISTrasterZoom;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.ByteFISTraster;
import elneRel.imaging.DynamicBitFISTraster;
import elneRel.imaging.DynamicByteFISTraster;
import elneRel.imaging.DynamicFISTraster;
import elneRel.imaging.DynamicIntFISTraster;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterSet;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.StdFISTgraphicZoom;
import elneRel.imaging.StdFISTrasterSet;
import elneRel.imaging.StdFISTrasterTransform;
import elneRel.imaging.annot.FISTannotUtils;
import elneRel.imaging.export.FISTimagingExportUtils;
import elneRel.imaging.export.FISTrasterExporter;
import elneRel.imaging.export.FISTrasterExporterProc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class DocexportFISTengine extends BaseFISTengine
  implements FISTrasterExporterProc
  {

  /**
   * Raster zoom shared by all rasters built without a display engine and by annotation graphics
   * that contain rasters. It is created on first use with a single ref, is reused across requests,
   * and is only dropped in localDestroy.
   */
  private BaseFISTrasterZoom itsRasterZoom = null;


  public DocexportFISTengine()
    { super( "DocexportFISTengine" ); }

  protected FISTdocSaver getDocSaver( String exp_type )
    { return FISTdocSaveUtils.newDocSaver( exp_type ); }

  protected FISTrasterExporter getRasterExporter( String exp_type )
    { return FISTimagingExportUtils.newRasterExporter( exp_type ); }

  /**
   * Builds a dynamic raster for a graphic, refs it and appends it to rasters so the caller can
   * deref it after export. Layer filters are taken from the spec only when views are in use and
   * the graphic has layers.
   */
  protected FISTraster makeRaster( FISTgraphic gr, FISTdocViewableSpec spec, boolean use_views, DisplayFISTengine engine, Vector rasters )
    {
    Hashtable layer_filters = null;

    if( spec != null )
      if( use_views && gr.hasLayers() )
        layer_filters = spec.getViewLayerFilters();

    BaseDynamicFISTraster ras = null;
    // An int raster is chosen whenever layer filters apply, even for a graphic with no color;
    // otherwise grayscale gives a byte raster and anything else a bit raster.
    if( gr.hasColor() || layer_filters != null )
      ras = new DynamicIntFISTraster( gr );
    else if( gr.hasGrayscale() )
      ras = new DynamicByteFISTraster( gr );
    else
      ras = new DynamicBitFISTraster( gr );

    if( layer_filters != null )
      ras.setLayerFilters( layer_filters );

    // A display engine from the request takes over rendering; without one, the shared lazy zoom is
    // attached instead.
    if( engine != null )
      ras.setDisplayEngine( engine );
    else
      {
      if( itsRasterZoom == null )
        {
        itsRasterZoom = FISTrasterUtils.newRasterZoom();
        ref( itsRasterZoom );
        }
      ras.setRasterZoom( itsRasterZoom );
      }

    ref( ras );
    rasters.addElement( ras );

    return ras;
    }

  /**
   * Exports into a memory buffer. While the export runs, this engine is registered as the
   * exporter's proc, so processExportRas sees each raster and its record.
   */
  protected ByteFISTbuffer exportRasters( FISTrasterSet ras_set, FISTrasterExporter ras_export )
    {
    ras_export.addProc( this, null );

    ByteFISTbuffer export_buf = null;
    // An exporter that cannot take several rasters is only used when the set holds exactly one
    // raster. For example, three rasters with a single-image exporter leave export_buf null, and
    // generateRasterResponse then returns null.
    if( ras_export.canExportMultiple() )
      export_buf = ras_export.export( ras_set );
    else if( ras_set.getSize() == 1 )
      {
      FISTraster ras = ras_set.waitNextRaster();
      Object ras_assoc = ras_set.getAssoc();
      if( ras != null )
        export_buf = ras_export.export( ras, ras_assoc );
      }

    ras_export.removeProc( this );

    return export_buf;
    }

  /**
   * Exports to streams from the output generator; out_info carries the file extension and mime
   * type for it. Returns false if no stream could be opened, an export failed, or the set held no
   * rasters.
   */
  protected boolean exportRasters( FISTrasterSet ras_set, FISTrasterExporter ras_export, FISTengineOutputGen out_gen, FISTengineRequest request )
    {
    String[] out_info = new String[ 2 ];
    out_info[ 0 ] = ras_export.getFileExtension();
    out_info[ 1 ] = ras_export.getMimeType();

    ras_export.addProc( this, null );

    boolean export_ok = false;
    // Single-image exporters get one stream per raster, numbered 0, 1, 2 in set order. The first
    // null stream or failed export stops the loop, and rasters already written stay written.
    if( !ras_export.canExportMultiple() )
      {
      int ras_index = 0;
      while( true )
        {
        // getAssoc is read right after waitNextRaster so that it returns the record paired with
        // this raster.
        FISTraster ras = ras_set.waitNextRaster();
        Object ras_assoc = ras_set.getAssoc();
        if( ras == null )
          break;

        export_ok = true;

        OutputStream os = out_gen.newOutputStream( this, request, out_info, ras_index );
        if( os == null )
          {
          export_ok = false;
          break;
          }

        // The stream is flushed and closed whether or not the export succeeded. Close errors are
        // ignored, so only the exporter's own result decides success.
        boolean flush_and_close = ras_export.export( ras, ras_assoc, os );
        try
          {
          os.flush();
          os.close();
          }
        catch( IOException ex )
          {
          }

        if( !flush_and_close )
          {
          export_ok = false;
          break;
          }

        ras_index++;
        }
      }
    else
      {
      // Exporters that take several rasters write the whole set into one stream, requested with
      // index -1.
      OutputStream os = out_gen.newOutputStream( this, request, out_info, -1 );
      if( os != null )
        {
        export_ok = ras_export.export( ras_set, os );
        try
          {
          os.flush();
          os.close();
          }
        catch( IOException ex )
          {
          }
        }
      }

    ras_export.removeProc( this );

    return export_ok;
    }

  /**
   * Only docexport requests are accepted; any other request type is rejected.
   */
  protected boolean validRequest( FISTengineRequest request )
    {
    if( !( request instanceof DocexportFISTengineRequest ) )
      return false;
    return true;
    }

  /**
   * Saves documents through a document saver. When the request has an output generator, the saver
   * writes to its single stream (index -1); otherwise it writes to a new in-memory buffer that
   * goes back in the response. Returns null when the request has no documents or no stream could
   * be opened.
   */
  private DocexportFISTengineResponse generateDocResponse( DocexportFISTengineRequest request, FISTdocSaver doc_save )
    {
    FISTdoc doc = request.getDoc();
    FISTdoc[] docs = request.getDocs();

    if( ( doc == null ) && ( docs == null ) )
      return null;

    FISTprogress progress = request.getProgress();

    String out_ext = doc_save.getFileExtension();
    String mime_type = doc_save.getMimeType();

    ByteFISTbuffer export_buf = null;
    boolean export_ok = false;
    OutputStream os = null;

    FISTengineOutputGen out_gen = request.getOutputGen();
    if( out_gen != null )
      {
      String[] out_info = new String[ 2 ];
      out_info[ 0 ] = out_ext;
      out_info[ 1 ] = mime_type;

      os = out_gen.newOutputStream( this, request, out_info, -1 );
      if( os != null )
        {
        doc_save.setDocOutput( os );
        export_ok = true;
        }
      }
    else
      {
      export_buf = new ByteFISTbuffer();
      doc_save.setDocOutput( export_buf );
      }

    if( ( export_buf == null ) && !export_ok )
      return null;

    doc_save.setProgress( progress );

    // When both an array and a single document are set, only the array is saved. Within each
    // branch a full doc spec wins over viewable specs, and those win over a plain save.
    if( docs != null )
      {
      FISTdocSpec[] docs_spec = request.getDocsSpecs();
      FISTdocViewableSpec[][] docs_viewable_spec = request.getDocsViewableSpecs();
      if( docs_spec != null )
        doc_save.saveDocs( docs, docs_spec, request.getUseViews(), request.getUseSequence() );
      else if( docs_viewable_spec != null )
        doc_save.saveDocs( docs, docs_viewable_spec );
      else
        doc_save.saveDocs( docs );
      }
    else
      {
      FISTdocSpec doc_spec = request.getDocSpec();
      FISTdocViewableSpec[] doc_viewable_spec = request.getDocViewableSpecs();
      if( doc_spec != null )
        doc_save.saveDoc( doc, doc_spec, request.getUseViews(), request.getUseSequence() );
      else if( doc_viewable_spec != null )
        doc_save.saveDoc( doc, doc_viewable_spec );
      else
        doc_save.saveDoc( doc );
      }

    // Progress is detached once saving finishes so the saver keeps no reference to the request's
    // progress.
    doc_save.setProgress( null );

    if( os != null )
      {
      try
        {
        os.flush();
        os.close();
        }
      catch( IOException ex )
        {
        }
      }

    if( export_buf != null )
      return new DocexportFISTengineResponse( export_buf, out_ext, mime_type );

    // In stream mode the response carries only the extension and mime type, since the data has
    // already been written.
    return new DocexportFISTengineResponse( out_ext, mime_type );
    }

  /**
   * Builds the per-raster record handed to the exporter as the raster's associated object. It
   * keeps the raster's position and size, because processExportRas uses them as the annotation
   * bounds.
   */
  private DocexportFISTengineRasRec newRasRec( int ras_x, int ras_y, int ras_w, int ras_h, FISTdocViewableSpec spec, boolean use_views, boolean burn_annots )
    {
    DocexportFISTengineRasRec rec = new DocexportFISTengineRasRec();
    rec.ras_x = ras_x;
    rec.ras_y = ras_y;
    rec.ras_w = ras_w;
    rec.ras_h = ras_h;
    rec.spec = spec;
    rec.use_views = use_views;
    rec.burn_annots = burn_annots;
    return rec;
    }

  /**
   * With views in use and a non-zero view rotation, a non-dynamic raster is wrapped in a dynamic
   * raster of the same kind (bit, byte or otherwise int) that carries the rotation. The wrapper is
   * refed and tracked. A raster that is already dynamic is rotated in place.
   */
  private FISTraster adjustRas( FISTraster ras, DocexportFISTengineRasRec rec, Vector rasters )
    {
    if( rec.use_views )
      {
      int rot = 0;
      if( rec.spec != null )
        rot = rec.spec.getViewRot();
      if( rot != 0 )
        {
        if( !( ras instanceof DynamicFISTraster ) )
          {
          DynamicFISTraster new_ras = null;
          if( ras instanceof BitFISTraster )
            new_ras = new DynamicBitFISTraster( ras );
          else if( ras instanceof ByteFISTraster )
            new_ras = new DynamicByteFISTraster( ras );
          else
            new_ras = new DynamicIntFISTraster( ras );

          new_ras.setDynamicRot( rot );

          ref( new_ras );
          rasters.addElement( new_ras );

          ras = new_ras;
          }
        else
          ( ( DynamicFISTraster ) ras ).setDynamicRot( rot );
        }
      }

    // The record is tracked too, so the cleanup loop in generateRasterResponse can clear its spec
    // and deref its annotation graphic and zoom.
    rasters.addElement( rec );
    return ras;
    }

  /**
   * Outside sequence mode (seq_rasters null) every spec is accepted. In sequence mode a null spec
   * is refused, and a deleted or unsequenced spec (negative global index) is accepted only if one
   * of its copies would be accepted, checked recursively. This lets the caller skip building a
   * raster that addRas would never use.
   */
  private boolean willAddRas( FISTdocViewableSpec spec, Vector seq_rasters )
    {
    if( seq_rasters != null )
      {
      if( spec == null )
        return false;
      if( spec.getDeleted() || ( spec.getSequenceGlobalIndex() < 0 ) )
        {
        FISTdocViewableSpec[] specs = spec.getCopies();
        if( specs != null )
          for( int i = 0; i < specs.length; i++ )
            {
            if( willAddRas( specs[ i ], seq_rasters ) )
              return true;
            }
        return false;
        }
      }
    return true;
    }

  /**
   * Adds a raster once for the spec and once more for each copy of the spec, recursing into copies
   * of copies. Each addition gets its own record, so each copy can carry its own rotation and
   * annotations. A null raster adds nothing, not even copies.
   */
  private void addRas( FISTraster ras, int ras_x, int ras_y, FISTdocViewableSpec spec, boolean use_views, boolean burn_annots, StdFISTrasterSet ras_set, Vector seq_rasters, Vector seq_recs, Vector rasters )
    {
    if( ras == null )
      return;

    boolean use_ras = true;
    FISTdocViewableSpec[] specs = null;
    int seq_idx = 0;

    if( spec != null )
      {
      specs = spec.getCopies();
      seq_idx = spec.getSequenceGlobalIndex();
      // The sequence-mode exclusion matches willAddRas: a deleted or negative-index spec adds
      // nothing itself, but its copies are still visited below.
      if( ( seq_rasters != null ) && ( spec.getDeleted() || ( seq_idx < 0 ) ) )
        use_ras = false;
      }

    if( use_ras )
      {
      DocexportFISTengineRasRec rec = newRasRec( ras_x, ras_y, ras.getWidth(), ras.getHeight(), spec, use_views, burn_annots );
      FISTraster adj_ras = adjustRas( ras, rec, rasters );

      // In sequence mode rasters go into the slot given by the spec's global index rather than in
      // traversal order. For example, indices 2 and 0 grow both vectors to size 3 and leave slot 1
      // null. A later spec with the same index replaces the earlier one.
      if( seq_rasters != null )
        {
        if( seq_rasters.size() < seq_idx + 1 )
          {
          seq_rasters.setSize( seq_idx + 1 );
          seq_recs.setSize( seq_idx + 1 );
          }
        seq_rasters.setElementAt( adj_ras, seq_idx );
        seq_recs.setElementAt( rec, seq_idx );
        }
      else
        ras_set.addRaster( adj_ras, rec );
      }

    // Copies receive the unadjusted raster, so each copy's record and rotation start from the same
    // source.
    if( specs != null )
      for( int i = 0; i < specs.length; i++ )
        addRas( ras, ras_x, ras_y, specs[ i ], use_views, burn_annots, ras_set, seq_rasters, seq_recs, rasters );
    }

  /**
   * Builds the raster set for the request's single document, then for its document array, exports
   * it, and then releases everything tracked in rasters. The exporter is refed and tracked first
   * so that it stays alive until that release.
   */
  private DocexportFISTengineResponse generateRasterResponse( DocexportFISTengineRequest request, FISTrasterExporter ras_export )
    {
    FISTdoc doc = request.getDoc();
    FISTdoc[] docs = request.getDocs();

    if( ( doc == null ) && ( docs == null ) )
      return null;

    FISTprogress progress = request.getProgress();

    Vector rasters = new Vector();
    ref( ras_export );
    rasters.addElement( ras_export );

    boolean use_views = request.getUseViews();
    boolean burn_annots = request.getBurnAnnots();
    boolean use_sequence = request.getUseSequence();

    DisplayFISTengine engine = request.getUseDisplayEngine();

    StdFISTrasterSet ras_set = new StdFISTrasterSet();
    Vector seq_rasters = null;
    Vector seq_recs = null;

    if( doc != null )
      {
      FISTdocSpec doc_spec = request.getDocSpec();
      FISTdocViewableSpec[] doc_viewable_spec = request.getDocViewableSpecs();

      if( doc_spec != null )
        {
        // Sequence vectors exist only with a full doc spec and use_sequence set. Viewable-spec and
        // plain paths always add rasters in order.
        if( use_sequence )
          {
          seq_rasters = new Vector();
          seq_recs = new Vector();
          }

        FISTdocView doc_view = null;
        if( doc.getNumDocViews() > 0 )
          doc_view = doc.getDocView( 0 );

        FISTdocViewSpec view_spec = null;
        if( doc_spec.getNumViewSpecs() > 0 )
          view_spec = doc_spec.getViewSpec( 0 );

        // The first view's pages are used when both the document and the spec have a first view
        // and that view has pages. Otherwise the document's parts are walked and matched to part
        // specs by the same index.
        if( ( doc_view != null ) && ( view_spec != null ) && ( doc_view.getNumViewPages() > 0 ) )
          {
          for( int i = 0; i < doc_view.getNumViewPages(); i++ )
            {
            FISTdocViewPage view_page = doc_view.getViewPage( i );
            FISTdocViewPageSpec page_spec = view_spec.getPageSpec( i );

            // willAddRas runs before makePageGraphic so that pages which would be dropped are
            // never rendered.
            if( !willAddRas( page_spec, seq_rasters ) )
              continue;

            FISTraster ras = null;
            int x = 0, y = 0;

            FISTgraphic gr = FISTdocViewUtils.makePageGraphic( view_page );
            if( gr != null )
              {
              ras = makeRaster( gr, page_spec, use_views, engine, rasters );
              x = gr.getX();
              y = gr.getY();
              }

            addRas( ras, x, y, page_spec, use_views, burn_annots, ras_set, seq_rasters, seq_recs, rasters );
            }
          }
        else
          {
          for( int i = 0; i < doc.getNumDocParts(); i++ )
            {
            FISTdocPart doc_part = doc.getDocPart( i );
            FISTdocPartSpec part_spec = doc_spec.getPartSpec( i );

            if( !willAddRas( part_spec, seq_rasters ) )
              continue;

            FISTraster ras = null;
            int x = 0, y = 0;

            // Image parts supply their raster directly at position (0, 0) and are not refed here.
            // Picture parts get a new dynamic raster placed at the picture graphic's origin. Other
            // part kinds leave ras null, and addRas ignores them.
            if( doc_part instanceof FISTdocImage )
              ras = ( ( FISTdocImage ) doc_part ).getImageRaster();
            else if( doc_part instanceof FISTdocPicture )
              {
              FISTgraphic pic_gr = ( ( FISTdocPicture ) doc_part ).getPictureGraphic();
              if( pic_gr != null )
                {
                ras = makeRaster( pic_gr, part_spec, use_views, engine, rasters );
                x = pic_gr.getX();
                y = pic_gr.getY();
                }
              }

            addRas( ras, x, y, part_spec, use_views, burn_annots, ras_set, seq_rasters, seq_recs, rasters );
            }
          }
        }
      else if( doc_viewable_spec != null )
        {
        for( int i = 0; i < doc_viewable_spec.length; i++ )
          {
          FISTdocViewableSpec spec = doc_viewable_spec[ i ];
          if( spec == null )
            continue;

          FISTraster ras = null;
          int x = 0, y = 0;

          // Viewable specs select parts or view pages by their own index, in the array's order.
          // Null specs and indices that resolve to no part or page are skipped.
          if( spec instanceof FISTdocPartSpec )
            {
            FISTdocPart doc_part = doc.getDocPart( ( ( FISTdocPartSpec ) spec ).getIndex() );
            if( doc_part == null )
              continue;
            if( doc_part instanceof FISTdocImage )
              ras = ( ( FISTdocImage ) doc_part ).getImageRaster();
            else if( doc_part instanceof FISTdocPicture )
              {
              FISTgraphic pic_gr = ( ( FISTdocPicture ) doc_part ).getPictureGraphic();
              if( pic_gr != null )
                {
                ras = makeRaster( pic_gr, spec, use_views, engine, rasters );
                x = pic_gr.getX();
                y = pic_gr.getY();
                }
              }
            }
          else if( spec instanceof FISTdocViewPageSpec )
            {
            int idx = ( ( FISTdocViewPageSpec ) spec ).getIndex();
            FISTdocViewPage view_page = null;
            // View page specs always refer to the document's first view.
            FISTdocView doc_view = doc.getDocView( 0 );
            if( doc_view != null )
              view_page = doc_view.getViewPage( idx );
            if( view_page == null )
              continue;
            FISTgraphic gr = FISTdocViewUtils.makePageGraphic( view_page );
            if( gr != null )
              {
              ras = makeRaster( gr, spec, use_views, engine, rasters );
              x = gr.getX();
              y = gr.getY();
              }
            }

          addRas( ras, x, y, spec, use_views, burn_annots, ras_set, null, null, rasters );
          }
        }
      else
        {
        // With no specs, every part is exported in document order without views, copies or
        // annotations, since the spec is null.
        for( int i = 0; i < doc.getNumDocParts(); i++ )
          {
          FISTdocPart doc_part = doc.getDocPart( i );

          FISTraster ras = null;
          int x = 0, y = 0;

          if( doc_part instanceof FISTdocImage )
            ras = ( ( FISTdocImage ) doc_part ).getImageRaster();
          else if( doc_part instanceof FISTdocPicture )
            {
            FISTgraphic pic_gr = ( ( FISTdocPicture ) doc_part ).getPictureGraphic();
            if( pic_gr != null )
              {
              ras = makeRaster( pic_gr, null, use_views, engine, rasters );
              x = pic_gr.getX();
              y = pic_gr.getY();
              }
            }

          addRas( ras, x, y, null, use_views, burn_annots, ras_set, null, null, rasters );
          }
        }
      }

    // The document array is handled after the single document, and each element is paired with the
    // spec at the same index. Elements with a null document or spec are skipped.
    if( docs != null )
      {
      FISTdocSpec[] docs_spec = request.getDocsSpecs();
      FISTdocViewableSpec[][] docs_viewable_spec = request.getDocsViewableSpecs();

      if( docs_spec != null )
        {
        if( use_sequence )
          {
          // New sequence vectors are created here, so sequence slots filled from the array start
          // from an empty set.
          seq_rasters = new Vector();
          seq_recs = new Vector();
          }

        for( int i = 0; i < docs.length; i++ )
          {
          if( docs[ i ] == null )
            continue;
          if( docs_spec[ i ] == null )
            continue;

          FISTdocView doc_view = null;
          if( docs[ i ].getNumDocViews() > 0 )
            doc_view = docs[ i ].getDocView( 0 );

          FISTdocViewSpec view_spec = null;
          if( docs_spec[ i ].getNumViewSpecs() > 0 )
            view_spec = docs_spec[ i ].getViewSpec( 0 );

          if( ( doc_view != null ) && ( view_spec != null ) && ( doc_view.getNumViewPages() > 0 ) )
            {
            for( int j = 0; j < doc_view.getNumViewPages(); j++ )
              {
              FISTdocViewPage view_page = doc_view.getViewPage( j );
              FISTdocViewPageSpec page_spec = view_spec.getPageSpec( j );

              if( !willAddRas( page_spec, seq_rasters ) )
                continue;

              FISTraster ras = null;
              int x = 0, y = 0;

              FISTgraphic gr = FISTdocViewUtils.makePageGraphic( view_page );
              if( gr != null )
                {
                ras = makeRaster( gr, page_spec, use_views, engine, rasters );
                x = gr.getX();
                y = gr.getY();
                }

              addRas( ras, x, y, page_spec, use_views, burn_annots, ras_set, seq_rasters, seq_recs, rasters );
              }
            }
          else
            {
            for( int j = 0; j < docs[ i ].getNumDocParts(); j++ )
              {
              FISTdocPart doc_part = docs[ i ].getDocPart( j );
              FISTdocPartSpec part_spec = docs_spec[ i ].getPartSpec( j );

              if( !willAddRas( part_spec, seq_rasters ) )
                continue;

              FISTraster ras = null;
              int x = 0, y = 0;

              if( doc_part instanceof FISTdocImage )
                ras = ( ( FISTdocImage ) doc_part ).getImageRaster();
              else if( doc_part instanceof FISTdocPicture )
                {
                FISTgraphic pic_gr = ( ( FISTdocPicture ) doc_part ).getPictureGraphic();
                if( pic_gr != null )
                  {
                  ras = makeRaster( pic_gr, part_spec, use_views, engine, rasters );
                  x = pic_gr.getX();
                  y = pic_gr.getY();
                  }
                }

              addRas( ras, x, y, part_spec, use_views, burn_annots, ras_set, seq_rasters, seq_recs, rasters );
              }
            }
          }
        }
      else if( docs_viewable_spec != null )
        {
        for( int i = 0; i < docs.length; i++ )
          {
          // Each document has its own viewable spec array; a null entry skips that document.
          FISTdocViewableSpec[] viewable_spec = docs_viewable_spec[ i ];
          if( ( docs[ i ] == null ) || ( viewable_spec == null ) )
            continue;

          for( int j = 0; j < viewable_spec.length; j++ )
            {
            FISTdocViewableSpec spec = viewable_spec[ j ];
            if( spec == null )
              continue;

            FISTraster ras = null;
            int x = 0, y = 0;

            if( spec instanceof FISTdocPartSpec )
              {
              int idx = ( ( FISTdocPartSpec ) spec ).getIndex();
              FISTdocPart doc_part = docs[ i ].getDocPart( idx );
              if( doc_part == null )
                continue;
              if( doc_part instanceof FISTdocImage )
                ras = ( ( FISTdocImage ) doc_part ).getImageRaster();
              else if( doc_part instanceof FISTdocPicture )
                {
                FISTgraphic pic_gr = ( ( FISTdocPicture ) doc_part ).getPictureGraphic();
                if( pic_gr != null )
                  {
                  ras = makeRaster( pic_gr, spec, use_views, engine, rasters );
                  x = pic_gr.getX();
                  y = pic_gr.getY();
                  }
                }
              }
            else if( spec instanceof FISTdocViewPageSpec )
              {
              int idx = ( ( FISTdocViewPageSpec ) spec ).getIndex();
              FISTdocViewPage view_page = null;
              FISTdocView doc_view = docs[ i ].getDocView( 0 );
              if( doc_view != null )
                view_page = doc_view.getViewPage( idx );
              if( view_page == null )
                continue;
              FISTgraphic gr = FISTdocViewUtils.makePageGraphic( view_page );
              if( gr != null )
                {
                ras = makeRaster( gr, spec, use_views, engine, rasters );
                x = gr.getX();
                y = gr.getY();
                }
              }

            addRas( ras, x, y, spec, use_views, burn_annots, ras_set, null, null, rasters );
            }
          }
        }
      }

    // Sequence slots are moved into the set in index order, skipping empty slots, and each raster
    // keeps its own record as its associated object.
    if( seq_rasters != null )
      {
      for( int i = 0; i < seq_rasters.size(); i++ )
        {
        FISTraster seq_ras = ( FISTraster ) seq_rasters.elementAt( i );
        if( seq_ras != null )
          ras_set.addRaster( seq_ras, seq_recs.elementAt( i ) );
        }
      seq_rasters.removeAllElements();
      seq_recs.removeAllElements();
      }

    // The set is closed after the last raster is added and before export starts.
    ras_set.close();

    ras_export.setProgress( progress );

    ByteFISTbuffer export_buf = null;
    boolean export_ok = false;

    FISTengineOutputGen out_gen = request.getOutputGen();
    if( out_gen != null )
      export_ok = exportRasters( ras_set, ras_export, out_gen, request );
    else
      export_buf = exportRasters( ras_set, ras_export );

    // The extension and mime type are read from the exporter before the cleanup loop below derefs
    // it.
    String out_ext = ras_export.getFileExtension();
    String mime_type = ras_export.getMimeType();

    ras_export.setProgress( null );

    // Each tracked object is derefed exactly once: the exporter, built rasters, dynamic wrappers
    // and the shared-nothing records. Records also give up their spec, annotation graphic and
    // zoom, which processExportRas created lazily.
    for( int i = 0; i < rasters.size(); i++ )
      {
      Object obj = rasters.elementAt( i );
      if( obj instanceof FISTobj )
        deref( ( FISTobj ) obj );
      if( obj instanceof DocexportFISTengineRasRec )
        {
        DocexportFISTengineRasRec rec = ( DocexportFISTengineRasRec ) obj;
        rec.spec = null;
        deref( rec.annots_gr );
        rec.annots_gr = null;
        deref( rec.gr_zoom );
        rec.gr_zoom = null;
        }
      }

    rasters.removeAllElements();

    // A failed export returns null, but only after the cleanup has run, so nothing stays refed on
    // failure.
    if( ( export_buf == null ) && !export_ok )
      return null;

    if( export_buf != null )
      return new DocexportFISTengineResponse( export_buf, out_ext, mime_type );

    return new DocexportFISTengineResponse( out_ext, mime_type );
    }

  /**
   * The export type is tried as a document saver first and as a raster exporter only if no saver
   * exists for it. A type that neither recognises gives a null response.
   */
  protected FISTengineResponse generateResponse( FISTengineRequest request )
    {
    if( !( request instanceof DocexportFISTengineRequest ) )
      return null;

    DocexportFISTengineRequest docexport_request = ( DocexportFISTengineRequest ) request;

    String exp_type = docexport_request.getExportType();
    FISTdocSaver doc_save = getDocSaver( exp_type );
    if( doc_save != null )
      return generateDocResponse( docexport_request, doc_save );

    FISTrasterExporter ras_export = getRasterExporter( exp_type );
    if( ras_export != null )
      return generateRasterResponse( docexport_request, ras_export );

    return null;
    }

  /**
   * Exporter callback for each raster; it draws annotations onto port. Associated objects that are
   * not records are ignored. The annotation graphic, zoom and transform are built once per record
   * at the raster's DPI; later calls only update the port and the pan.
   */
  public void processExportRas( FISTraster ras, Object ras_assoc, int pan_x, int pan_y, FISTraster port, Object proc_assoc )
    {
    DocexportFISTengineRasRec rec = null;
    if( ras_assoc instanceof DocexportFISTengineRasRec )
      rec = ( DocexportFISTengineRasRec ) ras_assoc;

    if( rec == null )
      return;

    // The annotation graphic is only built when annotations are to be burned in and the spec has
    // an annotation list. Without a graphic, nothing is drawn.
    if( ( rec.annots_gr == null ) && rec.burn_annots )
      {
      Vector annots = null;
      if( rec.spec != null )
        annots = rec.spec.getAnnots();
      if( annots != null )
        {
        rec.annots_gr = FISTannotUtils.makeAnnotsGraphic( annots, ras.getDPI(), null );
        ref( rec.annots_gr );
        }
      }

    if( rec.annots_gr != null )
      {
      if( rec.gr_zoom == null )
        {
        rec.gr_zoom = new StdFISTgraphicZoom();
        ref( rec.gr_zoom );

        // Only annotation graphics that contain rasters need the shared raster zoom, which is
        // created here if makeRaster has not created it already.
        if( rec.annots_gr.hasRasters() )
          {
          if( itsRasterZoom == null )
            {
            itsRasterZoom = FISTrasterUtils.newRasterZoom();
            ref( itsRasterZoom );
            }
          rec.gr_zoom.setRasterZoom( itsRasterZoom );
          }

        rec.gr_zoom.setPicture( rec.annots_gr );
        // The annotation bounds are forced to the raster's own position and size, so annotations
        // line up with the source raster rather than with the graphic's own extent.
        rec.gr_zoom.overridePictureBounds( rec.ras_x, rec.ras_y, rec.ras_w, rec.ras_h );

        rec.gr_xform = new StdFISTrasterTransform();

        // The annotations take the same coarse view rotation that adjustRas gave the raster, so
        // both turn together.
        if( rec.use_views && ( rec.spec != null ) )
          rec.gr_xform.setCoarseRotation( rec.spec.getViewRot() );

        rec.gr_zoom.setTransform( rec.gr_xform );
        }

      rec.gr_zoom.setPort( port, false );
      // The pan is negated so that the region of the raster at (pan_x, pan_y) lands at the port's
      // origin. For example, a pan of (100, 50) becomes a transform pan of (-100, -50).
      rec.gr_xform.setPan( -pan_x, -pan_y );
      rec.gr_zoom.zoomHQ();
      }
    }

  /**
   * The shared raster zoom reference is cleared before the base class tears down the engine.
   */
  protected void localDestroy()
    {
    itsRasterZoom = null;
    super.localDestroy();
    }

  }
