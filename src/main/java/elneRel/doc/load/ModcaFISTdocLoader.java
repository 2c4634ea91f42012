/*
 * Loads MO:DCA and AFP print streams into pages, page-segment and overlay views, and font and
 * code-page resources, by reading structured fields one at a time and dispatching each on its type
 * and category bytes. mainDocLoad works out the record framing and loops over field headers,
 * handing each field to processField. Begin and End handlers there push and pop a stack of
 * contexts that hold locally mapped objects, pending page parts and properties, and copy them to
 * the enclosing context when a scope closes. Text, graphics and image data go to embedded PTOCA,
 * GOCA and IOCA loaders, while IM image and font pattern data are decoded here. expandMaxRead lets
 * such data run on into following fields of the same type and category.
 */
package elneRel.doc.load;

import elneRel.FISTa;
import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocProps;
import elneRel.doc.StdFISTdocLinkable;
import elneRel.doc.StdFISTdocPartsView;
import elneRel.doc.StdFISTdocViewPage;
import elneRel.doc.StdFISTdocViewPlacement;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.FISTraster;
import elneRel.imaging.StdFISTfontCharRegionSet;
import elneRel.imaging.StdFISTfontCharacterSet;
import elneRel.imaging.StdFISTregion;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Also serves as the PtocaFISTdocLoadResources of every embedded PTOCA loader it creates, through
 * setResources(this), so font switches in text data are resolved by setCodedFontLocal against the
 * current context.
 */
public class ModcaFISTdocLoader
   extends BaseBitRasterFISTdocLoader
   implements PtocaFISTdocLoadResources
{
   /**
    * Builds a loader whose top-level context holds the page compositing defaults. Environment
    * properties can switch the default mode to 1 (blend), suppress page output so only views and
    * parts are produced, and turn on indented field logging. These flags are read once here, so
    * changing the properties later has no effect on this instance.
    */
   public ModcaFISTdocLoader()
   {
      super();
      usesViews();
      // Page End applies mode 0 and opacity 1.0 to any part whose own composite mode or opacity is
      // negative. Image parts set their own mode when they are created, so these defaults do not
      // reach them.
      itsCurrentContext.default_composite_mode = 0;
      itsCurrentContext.default_composite_opacity = 1.0;
      if (getEnvPropBooleanF("doc.load.modca.default_blend") == true)
         {
         // The default will be to blend the Modca objects.
         itsCurrentContext.default_composite_mode = 1;
         }
      if (getEnvPropBooleanF("doc.load.modca.partsonly") == true)
         {
         // Only produce doc parts but no pages.
         itsPartsOnlyMode = true;
         }
      if (getEnvPropBooleanF("doc.load.modca.log") == true)
         {
         itsLog = true;
         }
      FISTa app = FISTa.gmr();
      if (app != null)
         {
         String app_id = app.d();
         if (app_id != null && app_id.indexOf("modca") < 0)
            {
            d();
            }
         }
   }
   
   /**
    * Turns a field type byte into a label for log lines and for the unknown-field error. Any byte
    * that is not listed yields a hex form: 0xD0 gives "?unknown TT? 0xd0", because
    * Integer.toHexString prints lower case without leading zeros.
    */
   private String tt2str(int type)
   {
      String r_s = null;
      switch (type)
         {
         case 0x8C:
            r_s = "Index";
            break;
         case 0xA0:
            r_s = "Attribute";
            break;
         case 0xA2:
            r_s = "Copy Count";
            break;
         case 0xA6:
            r_s = "Descriptor";
            break;
         case 0xA7:
            r_s = "Control";
            break;
         case 0xA8:
            r_s = "Begin";
            break;
         case 0xA9:
            r_s = "End";
            break;
         case 0xAB:
            r_s = "Map";
            break;
         case 0xAC:
            r_s = "Position";
            break;
         case 0xAE:
            r_s = "Orientation";
            break;
         case 0xAF:
            r_s = "Include";
            break;
         case 0xB0:
            r_s = "Table";
            break;
         case 0xB1:
            r_s = "Migration";
            break;
         case 0xB2:
            r_s = "Variable";
            break;
         case 0xB4:
            r_s = "Link";
            break;
         case 0xEE:
            r_s = "Data";
            break;
         default:
            r_s = "?unknown TT? 0x" + Integer.toHexString(type);
            break;
         }
      return(r_s);
   }
   
   /**
    * Turns a category byte into a label in the same way as tt2str. Categories share byte values
    * with types (0xA8 is both the Begin type and the Document category), so each table only makes
    * sense for its own byte.
    */
   private String cc2str(int category)
   {
      String r_s = null;
      switch (category)
         {
         case 0x5F:
            r_s = "Page Segment";
            break;
         case 0x6B:
            r_s = "Object Area";
            break;
         case 0x77:
            r_s = "Color Attribute Table";
            break;
         case 0x7B:
            r_s = "IM Image";
            break;
         case 0x87:
            r_s = "Code Page";
            break;
         case 0x88:
            r_s = "Medium";
            break;
         case 0x89:
            r_s = "Font";
            break;
         case 0x8A:
            r_s = "Coded Font";
            break;
         case 0x90:
            r_s = "Process Element";
            break;
         case 0x92:
            r_s = "Object Container";
            break;
         case 0x9B:
            r_s = "Presentation Text";
            break;
         case 0xA7:
            r_s = "Index";
            break;
         case 0xA8:
            r_s = "Document";
            break;
         case 0xAD:
            r_s = "Page Group";
            break;
         case 0xAF:
            r_s = "Page";
            break;
         case 0xBB:
            r_s = "Graphics";
            break;
         case 0xC3:
            r_s = "Data Resource";
            break;
         case 0xC4:
            r_s = "Document Environment Group";
            break;
         case 0xC6:
            r_s = "Resource Group";
            break;
         case 0xC7:
            r_s = "Object Environment Group";
            break;
         case 0xC9:
            r_s = "Active Environment Group";
            break;
         case 0xCC:
            r_s = "Medium Map";
            break;
         case 0xCD:
            r_s = "Form Map";
            break;
         case 0xCE:
            r_s = "Resource";
            break;
         case 0xD8:
            r_s = "Page Overlay";
            break;
         case 0xDF:
            r_s = "Overlay";
            break;
         case 0xEA:
            r_s = "Data Suppression";
            break;
         case 0xEB:
            r_s = "Bar Code";
            break;
         case 0xEE:
            r_s = "No Operation";
            break;
         case 0xFB:
            r_s = "Image";
            break;
         default:
            r_s = "?unknown CC? 0x" + Integer.toHexString(category);
            break;
         }
      return(r_s);
   }
   
   /**
    * Builds one tab for each context saved on the stack, so log lines indent with nesting depth.
    * Fields inside a Page within a Document log with two tabs, while the Page Begin line itself
    * logs with one, because it is logged before its push.
    */
   private String contextTabs()
   {
      int level = itsContextStack.size();
      StringBuffer sb = new StringBuffer();
      while (level > 0)
         {
         sb.append('\t');
         --level;
         }
      return(new String(sb));
   }
   
   /**
    * Writes the type and category labels when logging is on and returns whether it did.
    * processField keeps the result as do_log and passes it on to readTriplets and to the name
    * logs, so one switch controls all output for a field. The third argument does not appear in
    * the message.
    */
   private boolean log(int type, int category, int length)
   {
      boolean result = false;
      if (itsLog == true)
         {
         result = true;
         logMsg(contextTabs() + tt2str(type) + " " + cc2str(category));
         }
      return(result);
   }
   
   /**
    * Logs free text at the current nesting depth. Callers already guard on do_log; the flag is
    * checked again so that direct calls stay silent when logging is off.
    */
   private void log(String text)
   {
      if (itsLog == true)
         logMsg(contextTabs() + text);
   }
   
   /**
    * Collects fonts in the order they are met. mainDocLoad later lists them under a Fonts
    * category, using that position as the label index. The vector is created only for the first
    * font, so a stream without fonts leaves it null and produces no Fonts category.
    */
   private void addEmbeddedFont(Object font)
   {
      if (itsEmbeddedFonts == null)
         {
         itsEmbeddedFonts = new Vector();
         }
         
      itsEmbeddedFonts.addElement(font);
   }

   /**
    * Reads up to length bytes of the current field and parses them as triplets. Returns null when
    * length is zero or negative or nothing could be read, so every caller must test for null.
    * Parse errors are copied into the load errors with a MO:DCA prefix. A non-null result should
    * be destroyed; processField does this for its trips variable after the switch.
    */
   private ModcaFISTdocLoadTriplets readTriplets(int length, boolean log, boolean special_font_mode)
   {
      ModcaFISTdocLoadTriplets r_triplets = null;
      if (length > 0)
         {
         byte[] buffer = new byte[length];
         int count = readBytes(buffer, 0, buffer.length); 
         if (count > 0)
            {
            // Only the count bytes actually read are parsed, so a short read at the end of data
            // still yields triplets over what is present. The context code page is passed so that
            // names inside the triplets decode with the active encoding.
            r_triplets = new ModcaFISTdocLoadTriplets(buffer, 0, count, itsCurrentContext.code_page);
            // Logging and special font mode are configured before read(), because read() is where
            // the triplets are decoded and logged.
            if (log == true)
               r_triplets.setLog(getLogPrintStream(), contextTabs());
            if (special_font_mode == true)
               r_triplets.specialFontMode();
            r_triplets.read();
            String[] triplet_errors = r_triplets.getErrors();
            if (triplet_errors != null)
               {
               for (int i = 0; i < triplet_errors.length; i++)
                  {
                  addLoadError("MO:DCA " + triplet_errors[i]);
                  }
               }
            }
         }
      return(r_triplets);
   }
   
   /**
    * Shorthand for the callers that do not need special font mode; only mapCodedFont turns that
    * mode on.
    */
   private ModcaFISTdocLoadTriplets readTriplets(int length, boolean log)
   {
      return(readTriplets(length, log, false));
   }
   
   /**
    * Opens a nested scope for a Begin field. The current context is saved on the stack and
    * replaced by a new one built from it. Triplets may override the character set and code page
    * for the new scope; a negative value from the triplets means absent and keeps what the new
    * context already holds. Null triplets still push, which keeps Begin and End fields paired on
    * the stack.
    */
   private void pushContext(ModcaFISTdocLoadTriplets triplets)
   {
      // The push happens before the new context replaces the current one, so popContext can
      // restore exactly this object.
      itsContextStack.push(itsCurrentContext);
      itsCurrentContext = new ModcaFISTdocLoaderContext(itsCurrentContext);
      if (triplets == null)
         return;
      int trip_char_set = triplets.getCharSet();
      if (trip_char_set >= 0)
         itsCurrentContext.char_set = trip_char_set;
      int trip_code_page = triplets.getCodePage();
      if (trip_code_page >= 0)
         itsCurrentContext.code_page = trip_code_page;
      return;
   }
   
   /**
    * Closes the scope opened by pushContext. It restores the saved context and hands it what the
    * closing scope produced: the objects that scope registered and its pending page parts, in
    * their original order. The closing scope's properties are destroyed. An End with no matching
    * Begin leaves the current context untouched and records a stack error.
    */
   private void popContext()
   {
      if (itsContextStack.empty() == true)
         {
         addLoadError("MO:DCA CONTEXT STACK ERROR");
         return;
         }
      ModcaFISTdocLoaderContext added_context = itsCurrentContext;
      itsCurrentContext = (ModcaFISTdocLoaderContext) itsContextStack.pop();
      // Objects, parts and properties are taken from the closing context before anything is
      // copied, and removeAllObjects then leaves that context empty.
      IntFISTvector obj_types_ids = added_context.getAddedObjTypesIds();
      Vector page_parts = added_context.takePageParts();
      FISTdocProps props = added_context.takeProps();
      if (obj_types_ids != null)
         {
         // The vector holds type and id in alternating slots, so [5, 1, 4096, 0] moves coded font
         // 1 and object area 0. Stopping at size minus one ignores a trailing unpaired entry, and
         // ids whose object is no longer found are skipped.
         for (int i = 0; i < obj_types_ids.size() - 1; i += 2)
            {
            int obj_type = (int) obj_types_ids.elementAt(i);
            int obj_id = (int) obj_types_ids.elementAt(i + 1);
            Object obj = added_context.getObject(obj_type, obj_id);
            if (obj != null)
               {
               itsCurrentContext.addObject(obj_type, obj_id, obj);
               }
            }
         obj_types_ids.destroy();
         }
      added_context.removeAllObjects();
      // Parts are appended to the parent, so an include inside a nested group reaches the
      // enclosing page. This does not happen for Page Segment, Overlay and Page End, whose
      // handlers take the parts before popping.
      if (page_parts != null)
         {
         for (int i = 0; i < page_parts.size(); i++)
            {
            ModcaFISTdocLoaderPagePart a_part = (ModcaFISTdocLoaderPagePart) page_parts.elementAt(i);
            itsCurrentContext.addPagePart(a_part);
            }
         page_parts.removeAllElements();
         }
      // Properties collected in the closing scope are discarded here rather than merged. Page End
      // takes its properties before popping, so they reach the page.
      if (props != null)
         props.destroy();
      return;
   }
   
   /**
    * Returns the page name that Page Begin stored under key 16385 in the current context, or null
    * when the page had none or the slot holds something else.
    */
   private String getPageName()
   {
      Object name_obj = itsCurrentContext.getObject(16385, 0);
      if (name_obj instanceof String)
         return((String) name_obj);
      return(null);
   }
   
   /**
    * Returns the three Page Descriptor values stored under key 16400: width, height and dpi. The
    * embedded loaders receive the width and height as inches. Anything other than a three-element
    * double array gives null, and callers then skip the settings that depend on it.
    */
   private double[] getPageParams()
   {
      Object params_obj = itsCurrentContext.getObject(16400, 0);
      if (params_obj instanceof double[])
         {
         double[] r_a = (double[]) params_obj;
         if (r_a.length == 3)
            return(r_a);
         }
      return(null);
   }
   
   /**
    * Returns the page index read from a recognised No Operation header under key 16641, or -1 when
    * the current context has none.
    */
   private int getDocPageIndex()
   {
      Object page_index_obj = itsCurrentContext.getObject(16641, 0);
      if (page_index_obj instanceof Integer)
         {
         return(((Integer) page_index_obj).intValue());
         }
      return(-1);
   }
   
   /**
    * Returns the x and y pair stored under key 16656 by the same No Operation header, or null.
    * GOCA and PTOCA data loaders receive it as their special position.
    */
   private int[] getSpecialPos()
   {
      Object pos_obj = itsCurrentContext.getObject(16656, 0);
      if (pos_obj instanceof int[])
         {
         int[] pos_a = (int[]) pos_obj;
         if (pos_a.length == 2)
            return(pos_a);
         }
      return(null);
   }
   
   /**
    * Converts an object area size from measurement units into pixels at dpi. A negative dpi asks
    * for the page dpi from the Page Descriptor. Returns null unless both unit counts are positive,
    * which also keeps the divisions away from zero.
    */
   private FISTdimension getObjectDim(ModcaFISTdocLoadTriplets triplets, double dpi)
   {
      FISTdimension r_dim = null;
      int measure_units_x = triplets.getMeasurementUnitsX();
      int measure_units_y = triplets.getMeasurementUnitsY();
      if (measure_units_x > 0 && measure_units_y > 0)
         {
         int dim_x = 0;
         int dim_y = 0;
         if (dpi < 0.0)
            {
            double[] page_params = getPageParams();
            if (page_params != null)
               dpi = page_params[2];
            }
         // Units are counted per ten inches or, when the 10 cm flag is set, per ten centimetres.
         // The size is therefore multiplied by ten, and the centimetre case is also divided by
         // 2.54 to give inches. Example: 14400 units per ten inches, size 1440 and 300 dpi give
         // 1440 × 10 × 300 / 14400 = 300 pixels.
         if (triplets.getMeasurementUnitsX10Cm() == true)
            {
            dim_x = d2i_ceil(((double) (triplets.getObjectAreaSizeX() * 10) * dpi) / ((double) measure_units_x * 2.54));
            }
         else
            {
            dim_x = d2i_ceil((double) (triplets.getObjectAreaSizeX() * 10) * dpi / (double) measure_units_x);
            }
         if (triplets.getMeasurementUnitsY10Cm() == true)
            {
            dim_y = d2i_ceil(((double) (triplets.getObjectAreaSizeY() * 10) * dpi) / ((double) measure_units_y * 2.54));
            }
         else
            {
            dim_y = d2i_ceil((double) (triplets.getObjectAreaSizeY() * 10) * dpi / (double) measure_units_y);
            }
         r_dim = new FISTdimension(dim_x, dim_y);
         }
      return(r_dim);
   }
   
   /**
    * Returns the object area with this id in the current context. On first use it creates an empty
    * area and registers it under key 4096, so the descriptor and position fields may arrive in
    * either order. Returns null when that slot already holds an object of another type; callers
    * report this as a duplicate.
    */
   private ModcaFISTdocLoaderObjectArea getMakeObjectArea(int id)
   {
      ModcaFISTdocLoaderObjectArea r_oa = null;
      Object obj_area_obj = itsCurrentContext.getObject(4096, id);
      if (obj_area_obj == null)
         {
         r_oa = new ModcaFISTdocLoaderObjectArea();
         itsCurrentContext.addObject(4096, id, r_oa);
         }
      else if (obj_area_obj instanceof ModcaFISTdocLoaderObjectArea)
         {
         r_oa = (ModcaFISTdocLoaderObjectArea) obj_area_obj;
         }
      return(r_oa);
   }
   
   /**
    * Copies page parts into a parts view together with their placement. Elements that are not
    * ModcaFISTdocLoaderPagePart are skipped. Unlike Page End, no context defaults for compositing
    * are applied and no layer is set, so only the values the part itself carries reach the view.
    */
   private void parts2view(Vector page_parts, StdFISTdocPartsView view)
   {
      for (int i = 0; i < page_parts.size(); i++)
         {
         ModcaFISTdocLoaderPagePart part = null;
         Object part_obj = page_parts.elementAt(i);
         if (part_obj instanceof ModcaFISTdocLoaderPagePart)
            part = (ModcaFISTdocLoaderPagePart) part_obj;
         if (part != null)
            {
            StdFISTdocViewPlacement placement = new StdFISTdocViewPlacement();
            // Each placement attribute is set only when the part provides one: a null position or
            // size, zero rotation, and a negative mode or opacity all mean not provided.
            if (part.pos != null)
               placement.setPlacementPos(part.pos);
            if (part.dim != null)
               placement.setPlacementDim(part.dim);
            if (part.rot != 0)
               placement.setPlacementRot(part.rot);
            if (part.composite_mode >= 0)
               placement.setPlacementCompositeMode(part.composite_mode);
            if (part.composite_opacity >= 0.0)
               placement.setPlacementCompositeOpacity(part.composite_opacity);
            view.addViewPart(part.part, placement);
            }
         }
   }
   
   /**
    * Publishes the parts of a finished page segment as a view named after the open resource. This
    * happens only while a Resource is open whose object type, read from its triplets, is 251. A
    * segment outside such a resource produces no view, and the parts that Page Segment End took
    * are not kept.
    */
   private void addPageSegment(Vector page_parts)
   {
      if (itsCurrentResourceName == null)
         return;
      if (itsCurrentResourceType != 251)
         return;
      StdFISTdocPartsView view = new StdFISTdocPartsView("page_segment", itsCurrentResourceName);
      parts2view(page_parts, view);
      addPartsView(view);
      return;
   }
   
   /**
    * Works like addPageSegment, but for overlays: it requires resource object type 252 and
    * produces an overlay view named after the resource.
    */
   private void addOverlay(Vector page_parts)
   {
      if (itsCurrentResourceName == null)
         return;
      if (itsCurrentResourceType != 252)
         return;
      StdFISTdocPartsView view = new StdFISTdocPartsView("overlay", itsCurrentResourceName);
      parts2view(page_parts, view);
      addPartsView(view);
      return;
   }
   
   /**
    * Looks up a medium map registered by Medium Map Begin. Returns null when no map was ever
    * defined or the name is unknown; invokeMediumMap reports that case.
    */
   private ModcaFISTdocLoaderMediumMap getMediumMap(String name)
   {
      if (itsMediumMaps == null)
         return(null);
      return((ModcaFISTdocLoaderMediumMap) itsMediumMaps.get(name));
   }
   
   /**
    * Reads the repeating groups of a Map Coded Font field until the data ends or a group length
    * below 7 appears. Each group length includes its own two bytes, so the group's triplets span
    * length minus two. Groups of resource local type 5 become coded font entries under key 5,
    * stored by local id, which setCodedFontLocal later resolves for text data.
    */
   private void mapCodedFont(boolean log)
   {
      while (true)
         {
         int next_ntor_len = readWord();
         if (next_ntor_len < 0)
            {
            break;
            }
         else if (next_ntor_len < 7)
            {
            break;
            }
         ModcaFISTdocLoadTriplets triplets = readTriplets(next_ntor_len - 2, log, true);
         if (triplets != null)
            {
            // Groups of any other local type are parsed and then discarded.
            if (triplets.getResourceLocalType() == 5)
               {
               int font_id = triplets.getResourceLocalID();
               ModcaFISTdocLoaderCodedFont coded_font = new ModcaFISTdocLoaderCodedFont();
               // Fully qualified names of types 133 and 134 name a character set and a code page.
               // When either is present, a font resource is built from those names. Otherwise the
               // numeric character set, code page, typeface and width from the triplets are kept
               // for the PTOCA loader.
               String charset_name = triplets.getFullyQualifiedName(133);
               String code_page_name = triplets.getFullyQualifiedName(134);
               if (charset_name != null || code_page_name != null)
                  {
                  ModcaFISTdocLoadFont cur_font = new ModcaFISTdocLoadFont();
                  cur_font.setEncoding(ModcaFISTdocLoadUtils.getEncoding(itsCurrentContext.code_page));
                  cur_font.setCharacterSet(charset_name);
                  cur_font.setCharRegionSet(code_page_name);
                  // The font is registered with no name, unlike migrated fonts, which are
                  // registered under "*".
                  addResource(null, cur_font);
                  coded_font.font = cur_font;
                  }
               else
                  {
                  coded_font.char_set = triplets.getCharSet();
                  coded_font.code_page = triplets.getCodePage();
                  coded_font.font_typeface = triplets.getFontTypeface();
                  coded_font.font_width = triplets.getFontWidth();
                  }
               // Registration goes into the current context, so the mapping is visible in this
               // scope and is carried to the parent when popContext runs.
               itsCurrentContext.addObject(5, font_id, coded_font);
               addEmbeddedFont(coded_font);
               }
            // Triplets are destroyed for every group, including groups of skipped local types.
            triplets.destroy();
            }
         }
   }
   
   /**
    * Reads a single group of a graphics map field. The mapping option is fetched but not kept, so
    * the only effect is consuming the bytes.
    */
   private void mapGraphic(boolean log)
   {
      int next_ntor_len = readWord();
      if (next_ntor_len < 5)
         return;
      ModcaFISTdocLoadTriplets triplets = readTriplets(next_ntor_len - 2, log);
      if (triplets != null)
         {
         triplets.getMappingOption();
         triplets.destroy();
         }
      return;
   }
   
   /**
    * Invokes a medium map by its 8-byte name; the remaining length is read as triplets that are
    * not kept. The map found becomes the active one, which later Page Begin fields use to add
    * overlays. An unknown name records an error and leaves the previous active map in place.
    */
   private void invokeMediumMap(int length, boolean log)
   {
      String mm_name = readString(8);
      length = length - 8;
      readTriplets(length, log);
      ModcaFISTdocLoaderMediumMap map_obj = getMediumMap(mm_name);
      if (map_obj == null)
         {
         addLoadError("CAN'T INVOKE MM " + mm_name);
         }
      else
         {
         itsActiveMediumMap = map_obj;
         }
      return;
   }
   
   /**
    * Reads page overlay map groups with the same group rules as mapCodedFont. A group of resource
    * local type 2 registers an overlay object under key 2 by local id, carrying the fully
    * qualified name of type 132, which may be null.
    */
   private void mapPageOverlay(boolean log)
   {
      while (true)
         {
         int next_ntor_len = readWord();
         if (next_ntor_len < 0)
            {
            break;
            }
         else if (next_ntor_len < 7)
            {
            break;
            }
         ModcaFISTdocLoadTriplets triplets = readTriplets(next_ntor_len - 2, log);
         if (triplets != null)
            {
            String ovl_name = triplets.getFullyQualifiedName(132);
            if (triplets.getResourceLocalType() == 2)
               {
               int ovl_id = triplets.getResourceLocalID();
               ModcaFISTdocLoaderOverlay overlay = new ModcaFISTdocLoaderOverlay();
               overlay.name = ovl_name;
               itsCurrentContext.addObject(2, ovl_id, overlay);
               }
            triplets.destroy();
            }
         }
   }
   
   /**
    * Consumes the groups of an image map field without keeping anything. The loop ends at end of
    * data or at a group shorter than 7 bytes.
    */
   private void mapImage(boolean log)
   {
      while (true)
         {
         int next_ntor_len = readWord();
         if (next_ntor_len < 0)
            {
            break;
            }
         else if (next_ntor_len < 7)
            {
            break;
            }
         ModcaFISTdocLoadTriplets triplets = readTriplets(next_ntor_len - 2, log);
         if (triplets != null)
            {
            triplets.destroy();
            }
         }
   }
   
   /**
    * Reads a migration field that names overlays for the medium map being defined. Only a
    * repeating group length of 12 is understood: one number byte, one skipped byte, a skipped word
    * and an 8-byte name; any other length returns at once. Names are stored by their number so
    * that the overlay keys of Medium Modification Control can index them.
    */
   private void mapMediumOverlay()
   {
      int var_msg_len = readC();
      if (var_msg_len != 12)
         return;
      // Three bytes after the group length are skipped before the first group.
      read24Word();
      while (true)
         {
         int mmo_num = readC();
         if (mmo_num < 0)
            break;
         readC();
         readWord();
         String ovl_name = readString(8);
         if (itsCurrentMediumMap != null)
            {
            if (itsCurrentMediumMap.ovl_names == null)
               itsCurrentMediumMap.ovl_names = new Vector();
            // The list grows to fit the number, so number 3 in an empty list gives size 4 with
            // slots 0 to 2 null. A later group with the same number replaces the earlier name.
            if (itsCurrentMediumMap.ovl_names.size() <= mmo_num)
               itsCurrentMediumMap.ovl_names.setSize(mmo_num + 1);
            itsCurrentMediumMap.ovl_names.setElementAt(ovl_name, mmo_num);
            }
         else
            {
            // Without an open medium map, each group is still consumed and one error is recorded
            // per group.
            addLoadError("orphan MMO");
            }
         }
      return;
   }
   
   /**
    * Applies a Medium Modification Control to the copy control chosen by its first byte. That
    * control must already exist from a Medium Copy Count field in the same medium map; otherwise
    * an orphan error is recorded and the keyword pairs are left unread. The rest of the field is
    * read as keyword and value byte pairs until the data ends.
    */
   private void modMedium()
   {
      int mmc_num = readC();
      readC();
      ModcaFISTdocLoaderMMC mmc_obj = null;
      if (itsCurrentMediumMap != null && itsCurrentMediumMap.mmcs != null
         && mmc_num < itsCurrentMediumMap.mmcs.size())
         {
         mmc_obj = (ModcaFISTdocLoaderMMC) itsCurrentMediumMap.mmcs.elementAt(mmc_num);
         }
      if (mmc_obj == null)
         {
         addLoadError("orphan MMC");
         return;
         }
      // These locals are shared across pairs. A B4 and B5 pair build a 16-bit offset, and an E0
      // pair sets how a later E1 value is read, so E0 must come before E1 to have any effect.
      int xof_offset = 0;
      int xof_type = 1;
      while (true)
         {
         int sub_attr_type = readC();
         int sub_attr_len = readC();
         if (sub_attr_type < 0 || sub_attr_len < 0)
            break;
         switch (sub_attr_type)
            {
            case 0xA0:
               if (mmc_obj.fixed_infos == null)
                  ref(mmc_obj.fixed_infos = new IntFISTvector());
               mmc_obj.fixed_infos.addElement(sub_attr_len);
               break;

            case 0xA1:
               // A1 sets cut 1 only when no cut is set yet, while A2 always sets cut 2, so A2
               // takes effect whichever comes first.
               if (mmc_obj.cut == 0)
                  mmc_obj.cut = 1;
               break;

            case 0xA2:
               mmc_obj.cut = 2;
               break;
               
            // B4 supplies the high byte and B5 the low byte: 0x01 followed by 0x2C gives 0x012C,
            // which is 300. B5 before B4 is lost, because B4 assigns the value rather than ORing
            // it in.
            case 0xB4:
               xof_offset = sub_attr_len << 8;
               break;
               
            case 0xB5:
               xof_offset = xof_offset | sub_attr_len; 
               break;
               
            case 0xD1:
               mmc_obj.offset = (sub_attr_len != 0);
               break;
               
            case 0xE0:
               xof_type = sub_attr_len;
               break;
               
            // When E0 set value 2, the E1 value is used as it is. Otherwise 0x41 maps to 512, 0x64
            // to 256, and 1 to 4 map to 0 to 3, so E1 value 3 gives media source 2. Any other
            // value leaves the media source as it was.
            case 0xE1:
               if (xof_type == 2)
                  mmc_obj.media_source = sub_attr_len;
               else
                  {
                  switch (sub_attr_len)
                     {
                     case 0x41:
                        mmc_obj.media_source = 512;
                        break;

                     case 0x64:
                        mmc_obj.media_source = 256;
                        break;

                     default:
                        if (sub_attr_len >= 1 && sub_attr_len <= 4)
                           mmc_obj.media_source = sub_attr_len - 1;
                     }
                  }
               break;
               
            // F2 values are overlay numbers. Page Begin looks each one up in the medium map's
            // overlay names.
            case 0xF2:
               if (mmc_obj.overlays == null)
                  ref(mmc_obj.overlays = new IntFISTvector());
               mmc_obj.overlays.addElement(sub_attr_len);
               break;
               
            case 0xF3:
               if (mmc_obj.suppressions == null)
                  ref(mmc_obj.suppressions = new IntFISTvector());
               mmc_obj.suppressions.addElement(sub_attr_len);
               break;
               
            // These keywords are recognised and ignored. Any other keyword is reported with its
            // value, and reading continues with the next pair.
            case 0x0E:
            case 0xF1:
            case 0xF4:
            case 0xF8:
            case 0xF9:
            case 0xFC:
               break;
               
            default:
               addLoadError("Unknown Medium Mod key=" + sub_attr_type + " val=" + sub_attr_len);
               break;
            }
         }
      return;
   }
   
   /**
    * Reads page segment migration groups, each a 4-byte offset and an 8-byte name, and keeps none
    * of them. Like mapMediumOverlay, it accepts only a group length of 12.
    */
   private void mapPageSegment()
   {
      int var_msg_len = readC();
      if (var_msg_len != 12)
         return;
      read24Word();
      while (true)
         {
         int obj_offset = readDWord();
         if (obj_offset < 0)
            break;
         readString(8);
         }
      return;
   }
   
   /**
    * Builds a font resource for each migrated coded font entry. Each font is registered both as a
    * resource under "*" and as a coded font under key 5 by its id, so PTOCA text can select it
    * through setCodedFontLocal. An entry is an id, three skipped bytes and three 8-byte names, 28
    * bytes in all, plus one more word when the group length byte is 30 or more. A substitute face,
    * style and size are chosen from tables keyed by the coded font name, or else from environment
    * properties.
    */
   private void mapMigratedCodedFonts()
   {
      int var_msg_len = readC();
      String migrated_cf_name = null;
      read24Word();
      while (true)
         {
         int cf_id = readC();
         if (cf_id < 0)
            break;
         readC();
         readC();
         readC();
         migrated_cf_name = readString(8);
         String migrated_charset_name = readString(8);
         String migrated_code_page_name = readString(8);
         // longer entries carry one more word
         if (var_msg_len >= 30)
            readWord();
         ModcaFISTdocLoadFont cur_font = new ModcaFISTdocLoadFont();
         cur_font.setEncoding(ModcaFISTdocLoadUtils.getEncoding(itsCurrentContext.code_page));
         cur_font.setBase(migrated_cf_name);
         cur_font.setCharacterSet(migrated_charset_name);
         cur_font.setCharRegionSet(migrated_code_page_name);
         // The face comes from a table keyed by coded font name and is then mapped through an
         // alias table when an alias exists. A face with no alias is kept as it is, and a note
         // goes to standard output. With no table entry, the environment default face is used, or
         // TimesRoman when that property is unset, and no fixed width is applied.
         String default_font_name = ModcaFISTdocLoadUtils.getDefaultFontFace(migrated_cf_name);
         boolean default_font_fixwidth = false;
         if (default_font_name != null)
            {
            String alias_font_name = ModcaFISTdocLoadUtils.getFontFaceAlias(default_font_name);
            default_font_fixwidth = ModcaFISTdocLoadUtils.getFontFaceFixed(default_font_name);
            if (alias_font_name != null)
               {
               default_font_name = alias_font_name;
               }
            else
               {
               System.out.println("no AFP alias for " + default_font_name);
               }
            }
         else
            {
            default_font_name = getEnvProp("doc.load.modca.codedfont.default_face");
            if (default_font_name == null)
               default_font_name = "TimesRoman";
            }
         FISTfontFamily subst_family = getFontFamily(default_font_name);
         int default_font_style = ModcaFISTdocLoadUtils.getDefaultFontStyle(migrated_cf_name);
         // A negative style from the table means unknown. The environment style string is then
         // scanned for words that add bold 1, italic 2, underline 4 and strikeout 8, so "Bold
         // Italic", once lowercased, gives 3.
         if (default_font_style < 0)
            {
            default_font_style = 0;
            String style_prop = getEnvProp("doc.load.modca.codedfont.default_style");
            if (style_prop != null)
               {
               style_prop = style_prop.toLowerCase();
               if (style_prop.indexOf("bold") >= 0)
                  default_font_style += 1;
               if (style_prop.indexOf("italic") >= 0)
                  default_font_style += 2;
               if (style_prop.indexOf("underline") >= 0)
                  default_font_style += 4;
               if (style_prop.indexOf("strikeout") >= 0)
                  default_font_style += 8;
               }
            }
         double[] default_point_size_ar = new double[1];
         // The table writes the point size into the one-element array and returns its unit. A
         // negative unit means no entry, so unit 1 and the environment point size, default 9, are
         // used.
         int default_font_size_unit = ModcaFISTdocLoadUtils.getDefaultFontSize(migrated_cf_name, default_point_size_ar);
         if (default_font_size_unit < 0)
            {
            default_font_size_unit = 1;
            default_point_size_ar[0] = (double) getEnvPropInt("doc.load.modca.codedfont.default_pointsize", 9);
            }
         cur_font.setSubstFont(default_font_name, subst_family, default_font_style, default_font_size_unit, default_point_size_ar[0]);
         // A fixed character width is looked up only for faces the table marks as fixed, and it is
         // applied only when that lookup returns a unit.
         if (default_font_fixwidth == true)
            {
            double[] default_fw_points_ar = new double[1];
            int default_fw_unit = ModcaFISTdocLoadUtils.getDefaultFontWidth(migrated_cf_name, default_fw_points_ar);
            if (default_fw_unit >= 0)
               cur_font.setFixedCharWidth(default_fw_unit, default_fw_points_ar[0]);
            }
         // Registering under "*" differs from Map Coded Font, which passes no name.
         addResource("*", cur_font);
         
         ModcaFISTdocLoaderCodedFont coded_font = new ModcaFISTdocLoaderCodedFont();
         coded_font.font = cur_font;
         itsCurrentContext.addObject(5, cf_id, coded_font);
         addEmbeddedFont(coded_font);
         }
      return;
   }
   
   /**
    * Reads an Object Area Position field: area id, group length, signed origin, two rotation
    * words, a reference byte, signed offset and further skipped bytes. The origin and offset are
    * stored on the object area with the same id, so processField can place the embedded loader's
    * output later.
    */
   private void positionObject()
   {
      int obj_area_id = readC();
      readC(); // repeating group length, expected 23
      int obj_origin_x = readS24Word();
      int obj_origin_y = readS24Word();
      int obj_c_rot = readWord();
      // Only the high byte of the rotation word is used, and values 45, 90 and 135 map to 90, 180
      // and 270 degrees, so 0x2D00 becomes 90. Any other value counts as 0.
      obj_c_rot = obj_c_rot >>> 8;
      switch (obj_c_rot)
         {
         case 45:
            obj_c_rot = 90;
            break;

         case 90:
            obj_c_rot = 180;
            break;

         case 135:
            obj_c_rot = 270;
            break;

         default:
            obj_c_rot = 0;
            break;
         }
      int obj_bm_rot = readWord();
      obj_bm_rot = obj_bm_rot >>> 8;
      switch (obj_bm_rot)
         {
         case 45:
            obj_bm_rot = 90;
            break;

         case 90:
            obj_bm_rot = 180;
            break;

         case 135:
            obj_bm_rot = 270;
            break;

         default:
            obj_bm_rot = 0;
            break;
         }
      readC();
      int obj_pos_x = readS24Word(); 
      int obj_pos_y = readS24Word(); 
      readWord();
      readWord();
      readC();
      FISTposition orig_pos = new FISTposition(obj_origin_x, obj_origin_y);
      FISTposition cur_pos = new FISTposition(obj_pos_x, obj_pos_y);
      // A second position for an area that already has an origin or offset is refused with a
      // duplicate error, so the first position field wins. A null area means the id slot holds an
      // object of another type.
      ModcaFISTdocLoaderObjectArea obj_area = getMakeObjectArea(obj_area_id);
      if (obj_area == null || obj_area.origin != null || obj_area.pos != null)
         {
         addLoadError("Duplicate Object Area Position ID=" + obj_area_id);
         }
      else
         {
         obj_area.origin = orig_pos;
         obj_area.pos = cur_pos;
         }
      return;
   }
   
   /**
    * Records the cell that the next IM image data field fills: cell position, cell size and fill
    * size, each a 16-bit word. Setting in_cell switches the data handler from line reading to cell
    * reading. Without an open IM image, the field's bytes are left unread here.
    */
   private void positionImImage()
   {
      if (itsCurrentImImage == null)
         return;
      itsCurrentImImage.in_cell = true;
      itsCurrentImImage.current_cell_x = readWord();
      itsCurrentImImage.current_cell_y = readWord();
      itsCurrentImImage.current_cell_width = readWord();
      itsCurrentImImage.current_cell_height = readWord();
      itsCurrentImImage.current_cell_fill_width = readWord();
      itsCurrentImImage.current_cell_fill_height = readWord();
      return;
   }
   
   /**
    * Consumes page position groups without keeping their values. The migration form, type 2, has
    * one extra leading byte. Each group starts with its own length byte, which counts itself, and
    * a length under 10 ends the loop.
    */
   private void positionPage(int pos_type)
   {
      if (pos_type == 2)
         {
         readC(); // expected to be 1
         }
      while (true)
         {
         int p_len = readC();
         if (p_len < 0)
            break;
         else if (p_len < 10)
            {
            break;
            }
         readS24Word();
         readS24Word();
         int p_rot = readWord();
         p_rot = p_rot >>> 8;
         switch (p_rot)
            {
            case 45:
               p_rot = 90;
               break;

            case 90:
               p_rot = 180;
               break;

            case 135:
               p_rot = 270;
               break;

            default:
               p_rot = 0;
               break;
            }
         readC();
         // Longer groups carry up to three more single bytes, and anything beyond those is
         // skipped. A group of length 16 reads 12 bytes and skips 4, ending exactly at the next
         // group.
         if (p_len < 11)
            continue;
         readC();
         if (p_len < 12)
            continue;
         readC();
         if (p_len <= 12)
            continue;
         skipBytes(p_len - 12);
         }
      return;
   }
   
   /**
    * Reads exactly length bytes, or fewer at end of data, translating them through the current
    * code page. Appending stops at the first byte that maps to char 0, but the remaining bytes are
    * still consumed. For example, if the fifth of 8 bytes maps to 0, the result has four
    * characters and all 8 bytes are used. Returns null for an empty result, so every name read
    * this way may be null.
    */
   private String readString(int length)
   {
      StringBuffer sb = new StringBuffer();
      while (length-- > 0)
         {
         int b = readC();
         if (b < 0)
            break;
         char ch = ModcaFISTdocLoadUtils.getAscii(itsCurrentContext.code_page, b);
         if (ch == 0)
            break;
         sb.append((char) ch);
         }
      // Draining the remaining bytes keeps the stream aligned with the fixed field layout that
      // callers read next.
      while (length-- > 0)
         readC();
      if (sb.length() <= 0)
         return(null);
      return(new String(sb));
   }
   
   /**
    * Returns the character set being built for the open Code Page, creating it on demand when
    * do_make is set. Outside a Code Page Begin and End it returns null, and the index and control
    * handlers then skip their updates.
    */
   private StdFISTfontCharacterSet getCodePageCharSet(boolean do_make)
   {
      StdFISTfontCharacterSet r_cs = null;
      if (itsCurrentCodePage != null)
         {
         r_cs = itsCurrentCodePage.char_set;
         if (r_cs == null && do_make == true)
            {
            r_cs = new StdFISTfontCharacterSet();
            itsCurrentCodePage.char_set = r_cs;
            }
         }
      return(r_cs);
   }
   
   /**
    * Does the same for the character region set of the open Font. Font Control and the pattern
    * reader create it, while Font Index only uses an existing one.
    */
   private StdFISTfontCharRegionSet getFontCharRgnSet(boolean do_make)
   {
      StdFISTfontCharRegionSet r_rs = null;
      if (itsCurrentFont != null)
         {
         r_rs = itsCurrentFont.char_rgn_set;
         if (r_rs == null && do_make == true)
            {
            r_rs = new StdFISTfontCharRegionSet();
            itsCurrentFont.char_rgn_set = r_rs;
            }
         }
      return(r_rs);
   }
   
   /**
    * Returns the record for orientation slot 0 to 3 of the open Font. When do_make is set it
    * creates the four-slot array and the record on demand. An index outside 0 to 3, or no open
    * font, gives null, so a fifth orientation entry is dropped.
    */
   private ModcaFISTdocLoaderFontRot getFontRotation(int rot_index, boolean do_make)
   {
      ModcaFISTdocLoaderFontRot r_fr = null;
      if (itsCurrentFont != null && rot_index >= 0 && rot_index < 4)
         {
         if (itsCurrentFont.rotations == null && do_make == true)
            itsCurrentFont.rotations = new ModcaFISTdocLoaderFontRot[4];
         if (itsCurrentFont.rotations != null)
            r_fr = itsCurrentFont.rotations[rot_index];
         if (r_fr == null && do_make == true)
            {
            r_fr = new ModcaFISTdocLoaderFontRot();
            itsCurrentFont.rotations[rot_index] = r_fr;
            }
         }
      return(r_fr);
   }
   
   /**
    * Returns the character record at char_index of the open Font. When do_make is set the list
    * grows with nulls: index 5 in an empty list gives size 6 with slots 0 to 4 null. Without
    * do_make, a missing or null slot returns null.
    */
   private ModcaFISTdocLoaderFontChar getFontCharacter(int char_index, boolean do_make)
   {
      ModcaFISTdocLoaderFontChar r_fc = null;
      if (itsCurrentFont != null && char_index >= 0)
         {
         if (itsCurrentFont.characters == null && do_make == true)
            itsCurrentFont.characters = new Vector();
         if (itsCurrentFont.characters != null)
            {
            if (char_index < itsCurrentFont.characters.size())
               r_fc = (ModcaFISTdocLoaderFontChar) itsCurrentFont.characters.elementAt(char_index);
            }
         if (r_fc == null && do_make == true)
            {
            if (char_index >= itsCurrentFont.characters.size())
               itsCurrentFont.characters.setSize(char_index + 1);
            r_fc = new ModcaFISTdocLoaderFontChar();
            itsCurrentFont.characters.setElementAt(r_fc, char_index);
            }
         }
      return(r_fc);
   }
   
   /**
    * Returns an array of at least min_length ints, keeping the old array when it is already long
    * enough. Otherwise the length doubles, capped at max_length but never below min_length, and
    * the old contents are copied. Example: length 2, min 3, max 20 gives max(3, min(4, 20)) = 4.
    */
   private static int[] growPatternBits(int[] bits, int min_length, int max_length)
   {
      if (bits.length >= min_length)
         return(bits);
      int new_length = Math.max(min_length, Math.min(bits.length * 2, max_length));
      int[] r_bits = new int[new_length];
      System.arraycopy(bits, 0, r_bits, 0, bits.length);
      return(r_bits);
   }
   
   /**
    * Handles one structured field whose header has already been read. It reads the flag byte and
    * sequence number, dispatches on type and then category, and returns true when the combination
    * is known. Each handler consumes its own bytes. Triplets kept in trips are destroyed after the
    * switch. Data fields for text, graphics and images set embedded_loader, which runs after the
    * switch and places its parts in the current context. Unknown combinations record an error and
    * return false without reading their data.
    */
   private boolean processField(int type, int category, int length)
   {
      boolean r_handled = false;
      FISTdocLoader embedded_loader = null;
      boolean image_mode = false;
      // data length after the flags byte and the sequence number
      int my_length = length - 3;
      int flags = readC();
      readWord();
      ModcaFISTdocLoadTriplets trips = null;
      boolean do_log = log(type, category, flags);
      switch (type)
         {
         case 0x8C:
            switch (category)
               {
               // Entries are 10 bytes: an 8-byte name, a flag byte and a 1-byte code point. Only
               // whole entries are read, so a data length of 25 reads two entries and leaves 5
               // bytes here.
               case 0x87: // Code Page Index
                  {
                  StdFISTfontCharacterSet char_set = getCodePageCharSet(true);
                  boolean double_byte = false;
                  int data_offset = 0;
                  int data_entry_len = 10;
                  if (double_byte)
                     ++data_entry_len;
                  while (data_offset + data_entry_len <= my_length)
                     {
                     String char_name = readString(8);
                     int char_flags = readC();
                     int char_code = 0;
                     if (double_byte)
                        {
                        char_code = readWord();
                        }
                     else
                        {
                        char_code = readC();
                        }
                     if (char_set != null)
                        {
                        char_set.addCharacter(char_code, char_name);
                        // Flag bits 0x80, 0x40 and 0x20 mark the code as invalid, non-printing and
                        // non-advancing; several can be set on the same code.
                        if ((char_flags & 0x80) != 0)
                           char_set.setInvalidCharacter(char_code);
                        if ((char_flags & 0x40) != 0)
                           char_set.setNonPrintingCharacter(char_code);
                        if ((char_flags & 0x20) != 0)
                           char_set.setNoIncrementCharacter(char_code);
                        }
                     data_offset += data_entry_len;
                     }
                  r_handled = true;
                  }
                  break;
                  
               // Each Font Index field belongs to the next orientation in order, chosen by the
               // font's FNI counter. Character metrics are recorded only when a region set already
               // exists and the orientation has no record or has character rotation 0. As a result
               // only the upright orientation fills in the characters.
               case 0x89: // Font Index
                  {
                  StdFISTfontCharRegionSet rgn_set = getFontCharRgnSet(false);
                  ModcaFISTdocLoaderFontRot cur_rot = null;
                  if (itsCurrentFont != null)
                     {
                     cur_rot = getFontRotation(itsCurrentFont.current_fni_index++, false);
                     }
                  boolean do_fni_chars = false;
                  if (rgn_set != null)
                     {
                     if (cur_rot == null || cur_rot.char_rot == 0)
                        do_fni_chars = true;
                     }
                  // The maximum ascent and descent that Font Position gave this orientation are
                  // copied onto the region set when positive, so Font Position has to come before
                  // Font Index for them to apply.
                  if (do_fni_chars == true && cur_rot != null)
                     {
                     if (cur_rot.max_ascent > 0)
                        rgn_set.setMaxAscent(cur_rot.max_ascent);
                     if (cur_rot.max_descent > 0)
                        rgn_set.setMaxDescent(cur_rot.max_descent);
                     }
                  // Entries are 28 bytes. The map index in each entry selects the character slot,
                  // and the pattern reader later takes pattern map entries in that same index
                  // order, which is what ties each metric record to its bitmap.
                  final int fni_entry_length = 28;
                  int fni_offset = 0;
                  while (fni_offset + fni_entry_length <= my_length)
                     {
                     String fnd_name = readString(8);
                     int char_incr = readWord();
                     int ascend_height = readSWord();
                     int descend_depth = readSWord();
                     readWord();
                     int fnm_index = readWord();
                     int a_space = readSWord();
                     int b_space = readWord();
                     int c_space = readSWord();
                     readWord();
                     int baseline_offset = readSWord();
                     if (do_fni_chars == true)
                        {
                        ModcaFISTdocLoaderFontChar font_char = getFontCharacter(fnm_index, true);
                        if (font_char != null)
                           {
                           font_char.name = fnd_name;
                           font_char.char_incr = char_incr;
                           font_char.ascend_height = ascend_height;
                           font_char.descend_depth = descend_depth;
                           font_char.a_space = a_space;
                           font_char.b_space = b_space;
                           font_char.c_space = c_space;
                           font_char.baseline_offset = baseline_offset;
                           }
                        else
                           {
                           // getFontCharacter creates slots on demand, so this branch is reached
                           // only when the index read is negative, such as at end of data.
                           System.out.println("IGNORED FOCA CHAR \"" + fnd_name + "\" fnm_index=" + fnm_index);
                           }
                        }
                     fni_offset += fni_entry_length;
                     }
                  r_handled = true;
                  }
                  break;
                  
               // Each 25-byte entry names a character region set and a character set and becomes a
               // font resource, registered without a name and listed as embedded. Vertical size
               // and horizontal scale are divided by 1440 when positive, so 240 gives 1/6; the
               // section is applied only when positive.
               case 0x8A: // Coded Font Index
                  {
                  final int cfi_entry_length = 25;
                  int cfi_offset = 0;
                  while (cfi_offset + cfi_entry_length <= my_length)
                     {
                     String region_set_name = readString(8);
                     String char_set_name = readString(8);
                     int vertical_size = readWord();
                     int horizontal_scale = readWord();
                     readDWord();
                     int section = readC();
                     ModcaFISTdocLoadFont cur_font = new ModcaFISTdocLoadFont();
                     cur_font.setEncoding(ModcaFISTdocLoadUtils.getEncoding(itsCurrentContext.code_page));
                     cur_font.setCharacterSet(char_set_name);
                     cur_font.setCharRegionSet(region_set_name);
                     if (vertical_size > 0)
                        cur_font.setVerticalSize(((double) vertical_size) / 1440.0);
                     if (horizontal_scale > 0)
                        cur_font.setHorizontalScale(((double) horizontal_scale) / 1440.0);
                     if (section > 0)
                        cur_font.setSection(section);
                     addResource(null, cur_font);
                     addEmbeddedFont(cur_font);
                     cfi_offset += cfi_entry_length;
                     }
                  r_handled = true;
                  }
                  break;
                  
               default:
                  break;
               }
            break;

         case 0xA0:
            switch (category)
               {
               // Stores an index entry in the current context, named by the fully qualified name
               // of type 11 and valued by the attribute triplet; the whole data of this field is
               // triplets.
               case 0x90:
                  trips = readTriplets(my_length, do_log);
                  if (trips != null)
                     {
                     itsCurrentContext.addIndex(trips.getFullyQualifiedName(11), 
                        trips.getAttributeValue());
                     }
                  r_handled = true;
                  break;
                  
               default:
                  break;
               }
            break;

         case 0xA2:
            switch (category)
               {
               // Each 6-byte group gives a copy range, a skipped byte and a copy control id. The
               // control's slot in the medium map gets a fresh control, and each copy from start
               // to end, counted from 1, points at it: start 1 and end 3 fill copies 0 to 2.
               // Medium Modification Control later fills that control by its id.
               case 0x88:
                  {
                  int copy_group_offset = 0;
                  int copy_group_len = 6;
                  while (copy_group_offset + copy_group_len <= my_length)
                     {
                     int copy_start = readWord();
                     int copy_end = readWord();
                     readC();
                     int mmc_id = readC();
                     if (itsCurrentMediumMap != null)
                        {
                        ModcaFISTdocLoaderMMC cur_mmc = new ModcaFISTdocLoaderMMC();
                        if (itsCurrentMediumMap.mmcs == null)
                           itsCurrentMediumMap.mmcs = new Vector();
                        if (itsCurrentMediumMap.mmcs.size() <= mmc_id)
                           itsCurrentMediumMap.mmcs.setSize(mmc_id + 1);
                        itsCurrentMediumMap.mmcs.setElementAt(cur_mmc, mmc_id);
                        if (itsCurrentMediumMap.copies == null)
                           itsCurrentMediumMap.copies = new Vector();
                        if (itsCurrentMediumMap.copies.size() < copy_end)
                           itsCurrentMediumMap.copies.setSize(copy_end);
                        int copy_index = copy_start - 1;
                        while (copy_index < copy_end)
                           {
                           itsCurrentMediumMap.copies.setElementAt(cur_mmc, copy_index);
                           ++copy_index;
                           }
                        }
                     else
                        {
                        addLoadError("orphan MCC");
                        }
                     copy_group_offset += copy_group_len;
                     }
                  r_handled = true;
                  }
                  break;
                  
               // Each 8-byte entry appends box width, box height and pattern offset to the open
               // font's map as three consecutive ints, in character order. Without an open font
               // the entries are read and dropped. Box sizes are stored as read, and the pattern
               // reader adds one to each.
               case 0x89:
                  {
                  IntFISTvector font_map = null;
                  if (itsCurrentFont != null)
                     {
                     font_map = itsCurrentFont.font_patterns_map;
                     if (font_map == null)
                        {
                        ref(font_map = new IntFISTvector());
                        itsCurrentFont.font_patterns_map = font_map;
                        }
                     }
                  int font_map_offset = 0;
                  final int font_map_stride = 8;
                  while (font_map_offset + font_map_stride <= my_length)
                     {
                     int o_box_width = readWord();
                     int o_box_height = readWord();
                     int o_map_offset = readDWord();
                     if (font_map != null)
                        {
                        font_map.addElement(o_box_width);
                        font_map.addElement(o_box_height);
                        font_map.addElement(o_map_offset);
                        }
                     font_map_offset += font_map_stride;
                     }
                  r_handled = true;
                  }
                  break;
                  
               default:
                  break;
               }
            break;

         case 0xA6:
            switch (category)
               {
               // Sizes the object area in pixels at the page dpi and stores the size on the area
               // chosen by the descriptor position triplet. Only the first size per area is kept,
               // and a repeat reports a duplicate. A null size from getObjectDim leaves the area
               // open to a later descriptor.
               case 0x6B:
                  trips = readTriplets(my_length, do_log);
                  if (trips != null)
                     {
                     FISTdimension obj_dim = getObjectDim(trips, -1.0);
                     int obj_area_id = trips.getDescriptorPosition();
                     ModcaFISTdocLoaderObjectArea obj_area = getMakeObjectArea(obj_area_id);
                     if (obj_area != null && obj_area.dim == null)
                        {
                        obj_area.dim = obj_dim;
                        }
                     else
                        {
                        addLoadError("Duplicate Object Area Descriptor ID=" + obj_area_id);
                        }
                     }
                  r_handled = true;
                  break;
                  
               // Reads the IM image's resolution, size, default cell size and colour at fixed
               // offsets. Resolution words are in tenths, so 2400 gives 240.0. Without an open IM
               // image, the bytes are left unread.
               case 0x7B:
                  if (itsCurrentImImage != null)
                     {
                     skipBytes(12);
                     readC();
                     readC();
                     itsCurrentImImage.x_dpi = readWord() / 10.0;
                     itsCurrentImImage.y_dpi = readWord() / 10.0;
                     itsCurrentImImage.width = readWord();
                     itsCurrentImImage.height = readWord();
                     skipBytes(6);
                     itsCurrentImImage.default_cell_width = readWord();
                     itsCurrentImImage.default_cell_height = readWord();
                     skipBytes(2);
                     itsCurrentImImage.color = readWord();
                     }
                  r_handled = true;
                  break;
                  
               // The Code Page Descriptor's fixed values are consumed and not kept.
               case 0x87:
                  {
                  readString(32);
                  readWord();
                  readDWord();
                  readWord();
                  readWord();
                  readWord();
                  r_handled = true;
                  }
                  break;
                  
               // Uses the same unit arithmetic as the Page Descriptor, storing medium width,
               // height and dpi on the medium map being defined. The 13 fixed bytes come before
               // the triplets, hence the length minus 13.
               case 0x88:
                  {
                  boolean x_dpi_10cm = (readC() == 1);
                  boolean y_dpi_10cm = (readC() == 1);
                  int width_dpi = readWord();
                  int height_dpi = readWord();
                  int width = read24Word();
                  int height = read24Word();
                  readC();
                  trips = readTriplets(my_length - 13, do_log);
                  double page_width = (double) width * 10.0 / (double) width_dpi;
                  double page_height = (double) height * 10.0 / (double) height_dpi;
                  if (itsCurrentMediumMap != null)
                     {
                     itsCurrentMediumMap.medium_width = (x_dpi_10cm ? page_width / 2.54 : page_width);
                     itsCurrentMediumMap.medium_height = (y_dpi_10cm ? page_height / 2.54 : page_height);      
                     itsCurrentMediumMap.medium_dpi = (x_dpi_10cm ? (double) width_dpi * 0.254 : (double) width_dpi / 10.0);
                     }
                  r_handled = true;
                  }
                  break;
                  
               // 80 fixed bytes come before the triplets. Only two identifiers are printed to
               // standard output, and nothing is kept.
               case 0x89:
                  {
                  readString(32);
                  readC();
                  readC();
                  readWord();
                  readWord();
                  readWord();
                  readWord();
                  readWord();
                  readWord();
                  readC();
                  readC();
                  readC();
                  skipBytes(15);
                  readWord();
                  skipBytes(10);
                  int gcsgid = readWord();
                  int fgid = readWord();
                  System.out.println("FONT GCSGID=" + gcsgid + " FGID=" + fgid);
                  trips = readTriplets(my_length - 80, do_log);
                  r_handled = true;
                  }
                  break;
                  
               // Ten fixed bytes are consumed and nothing is kept.
               case 0x9B:
                  {
                  readC();
                  readC();
                  readWord();
                  readWord();
                  readWord();
                  readWord();
                  r_handled = true;
                  }
                  break;
                  
               // Stores width, height and dpi for the page under key 16400. Example with the inch
               // flag: 14400 units per ten inches and width 12240 give 12240 × 10 / 14400 = 8.5,
               // and dpi 14400 / 10 = 1440. With the 10 cm flag the size is divided by 2.54 and
               // dpi becomes units × 0.254. Only the x flag decides the dpi.
               case 0xAF:
                  {
                  boolean x_def_units_10cm = (readC() == 1);
                  boolean y_def_units_10cm = (readC() == 1);
                  int def_units_width = readWord();
                  int def_units_height = readWord();
                  int width = read24Word();
                  int height = read24Word();
                  read24Word();
                  trips = readTriplets(my_length - 15, do_log);
                  double page_width = (double) width * 10.0 / (double) def_units_width;
                  double page_height = (double) height * 10.0 / (double) def_units_height;
                  // page width, page height, dpi
                  double[] page_params = new double[3];
                  page_params[0] = (x_def_units_10cm ? page_width / 2.54 : page_width);
                  page_params[1] = (y_def_units_10cm ? page_height / 2.54 : page_height);      
                  page_params[2] = (x_def_units_10cm ? (double) def_units_width * 0.254 : (double) def_units_width / 10.0);
                  itsCurrentContext.addObject(16400, 0, page_params);
                  r_handled = true;
                  }
                  break;
                  
               // The graphics and image loaders parse their own descriptors. The result is held
               // until the matching End field, so the following data field can pass it to its
               // loader.
               case 0xBB:
                  itsGocaDescriptor = GocaFISTdocLoader.readDescriptor(this);
                  r_handled = true;
                  break;
                  
               case 0xFB:
                  itsIocaDescriptor = IocaFISTdocLoader.readDescriptor(this, my_length);
                  r_handled = true;
                  break;
                  
               default:
                  break;
               }
            break;
            
         case 0xA7:
            switch (category)
               {
               // Reads the IM image origin, axis rotations, skipped bytes and double-dot flags. A
               // rotation word that is not in the table leaves the previous value unchanged, and a
               // scale word of exactly 2000 marks that axis as double dot.
               case 0x7B:
                  if (itsCurrentImImage != null)
                     {
                     itsCurrentImImage.x_axis_origin = read24Word();
                     itsCurrentImImage.y_axis_origin = read24Word();
                     int x_rotation = readWord();
                     if (x_rotation == 0x0000)
                        itsCurrentImImage.x_axis_rotation = 0;
                     else if (x_rotation == 0x2D00) // 45 x 256
                        itsCurrentImImage.x_axis_rotation = 90;
                     else if (x_rotation == 0x5A00) // 90 x 256
                        itsCurrentImImage.x_axis_rotation = 180;
                     else if (x_rotation == 0x8700) // 135 x 256
                        itsCurrentImImage.x_axis_rotation = 270;
                     int y_rotation = readWord();
                     if (y_rotation == 0x0000)
                        itsCurrentImImage.y_axis_rotation = 0;
                     else if (y_rotation == 0x2D00) // 45 x 256
                        itsCurrentImImage.y_axis_rotation = 90;
                     else if (y_rotation == 0x5A00) // 90 x 256
                        itsCurrentImImage.y_axis_rotation = 180;
                     else if (y_rotation == 0x8700) // 135 x 256
                        itsCurrentImImage.y_axis_rotation = 270;
                     skipBytes(8);
                     itsCurrentImImage.x_double_dot = (readWord() == 2000);
                     itsCurrentImImage.y_double_dot = (readWord() == 2000);
                     skipBytes(2);
                     }
                  r_handled = true;
                  break;
                  
               // Sets the default character, its flags with the same bit meanings as index
               // entries, and the space character. With entry length 0x0B the section byte becomes
               // the high byte, so section 0x42 and code 0x40 give 0x4240; otherwise the code is
               // used alone.
               case 0x87:
                  {
                  String def_char_name = readString(8);
                  int def_char_flags = readC();
                  int cpi_entry_len = readC();
                  int space_section = readC();
                  int space_code = readC();
                  readC();
                  StdFISTfontCharacterSet char_set = getCodePageCharSet(true);
                  if (char_set != null)
                     {
                     if (def_char_name != null)
                        char_set.setDefaultCharacter(def_char_name);
                     if ((def_char_flags & 0x80) != 0)
                        char_set.setInvalidDefaultCharacter();
                     if ((def_char_flags & 0x40) != 0)
                        char_set.setNonPrintingDefaultCharacter();
                     if ((def_char_flags & 0x20) != 0)
                        char_set.setNoIncrementDefaultCharacter();
                     int space_char = space_code;
                     if (cpi_entry_len == 0x0B)
                        {
                        space_char += (space_section << 8);
                        } 
                     char_set.setSpaceCharacter(space_char);
                     }
                  r_handled = true;
                  }
                  break;
                  
               case 0x88:
                  modMedium();
                  r_handled = true;
                  break;
                  
               // Reads 42 fixed bytes, then triplets. Only pattern technology 5 is handled. It
               // creates the region set, sets dpi from tenths when both unit bases are 0 (2400
               // gives 240.0), records the maximum box size, and turns the alignment code into
               // bytes per pattern offset unit. Other technologies record an error and create no
               // region set here, so Font Index then records no characters.
               case 0x89:
                  {
                  readC();
                  int pattern_tech = readC();
                  readC();
                  readC();
                  int x_units_base = readC();
                  int y_units_base = readC();
                  int x_resolution = readWord();
                  int y_resolution = readWord();
                  int max_box_width = readWord();
                  int max_box_height = readWord();
                  readC();
                  readC();
                  int pattern_align = readC();
                  read24Word();
                  readC();
                  readC();
                  readC();
                  readC();
                  readWord();
                  readWord();
                  readDWord();
                  read24Word();
                  readC();
                  readDWord();
                  readWord();
                  if (pattern_tech == 0x05)
                     {
                     StdFISTfontCharRegionSet region_set = getFontCharRgnSet(true);
                     if (region_set != null)
                        {
                        if (x_units_base == 0 && y_units_base == 0)
                           region_set.setDPIs((double) x_resolution / 10.0, (double) y_resolution / 10.0);
                        else if (x_units_base == 2 && y_units_base == 2)
                           System.out.println("UNHANDLED RELATIVE X,Y");
                        itsCurrentFont.max_box_width = max_box_width;
                        itsCurrentFont.max_box_height = max_box_height;
                        // Alignment codes 0, 2 and 3 give 1, 4 and 8 bytes per offset unit; any
                        // other code keeps the font's current value.
                        switch (pattern_align)
                           {
                           case 0x00:
                              itsCurrentFont.align_bytes = 1;
                              break;
                              
                           case 0x02:
                              itsCurrentFont.align_bytes = 4;
                              break;
                              
                           case 0x03:
                              itsCurrentFont.align_bytes = 8;
                              break;
                              
                           default:
                              break;
                           }
                        }
                     }
                  else
                     {
                     addLoadError("Unhandled Font pat_tech=" + pattern_tech);
                     }
                  trips = readTriplets(my_length - 42, do_log);
                  r_handled = true;
                  }
                  break;
                  
               // Two fixed bytes, then triplets that are read and discarded.
               case 0x8A:
                  {
                  readC();
                  readC();
                  trips = readTriplets(my_length - 2, do_log);
                  r_handled = true;
                  }
                  break;
                  
               case 0x9B:
                  skipBytes(10);
                  r_handled = true;
                  break;
                  
               default:
                  break;
               }
            break;
            
         // Begin fields of scoping objects read an 8-byte name and their triplets and push a
         // context. IM Image, Code Page, Font, Coded Font and category 0xC5 only open a current
         // object or log. Their End handlers do not pop either, which keeps the stack balanced.
         case 0xA8: // Begin
            switch (category)
               {
               case 0x5F: // Page Segment Begin
                  {
                  String seg_name = readString(8);
                  if (do_log == true)
                     log("name=" + seg_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  // The reference type and name are what getLoadPartType and getLoadPartName
                  // report while this segment's scope is current.
                  itsCurrentContext.ref_type = "page_segment";
                  itsCurrentContext.ref_name = seg_name;
                  r_handled = true;
                  }
                  break;
                  
               case 0x7B: // IM Image Begin
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  // Replaces any IM image still open; IM Image End sets this back to null.
                  itsCurrentImImage = new ModcaFISTdocLoaderImImage();
                  r_handled = true;
                  }
                  break;
                  
               case 0x87: // Code Page Begin
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  itsCurrentCodePage = new ModcaFISTdocLoaderCodePage();
                  itsCurrentCodePage.name = name;
                  trips = readTriplets(my_length - 8, do_log);
                  r_handled = true;
                  }
                  break;
                  
               case 0x89: // Font Begin
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  itsCurrentFont = new ModcaFISTdocLoaderFont();
                  itsCurrentFont.name = name;
                  trips = readTriplets(my_length - 8, do_log);
                  r_handled = true;
                  }
                  break;
                  
               case 0x8A: // Coded Font Begin
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  r_handled = true;
                  }
                  break;
                  
               case 0x9B:
                  {
                  String pt_name = readString(8);
                  if (do_log == true)
                     log("name=" + pt_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                  
               case 0xA7:
                  {
                  String index_name = readString(8);
                  if (do_log == true)
                     log("name=" + index_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                
               // Two bytes follow the name before the triplets, hence the extra 2 subtracted from
               // the length. When special annotation mode is on, document annotations are
               // initialised at each Document Begin.
               case 0xA8: // Document Begin
                  {
                  String doc_name = readString(8);
                  readWord();
                  if (do_log == true)
                     log("name=" + doc_name);
                  trips = readTriplets(my_length - 8 - 2, do_log);
                  pushContext(trips);
                  if (specialAnnotMode() == true)
                     {
                     initDocAnnots();
                     }
                  r_handled = true;
                  }
                  break;

               case 0xAD:
                  {
                  String page_group_name = readString(8);
                  if (do_log == true)
                     log("name=" + page_group_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                  
               // Parts still pending in the enclosing context belong to no page, so their presence
               // is reported before the page scope is pushed.
               case 0xAF: // Page Begin
                  {
                  String page_name = readString(8);
                  if (do_log == true)
                     log("name=" + page_name);
                  trips = readTriplets(my_length - 8, do_log);
                  if (itsCurrentContext.hasPageParts() == true)
                     {
                     addLoadError("Orphan Page Parts Were Included");
                     }
                  pushContext(trips);
                  if (page_name != null)
                     {
                     itsCurrentContext.addObject(16385, 0, page_name);
                     }
                  // When a medium map is active, the overlays named by the copy control of copy 0
                  // are added as overlay links before the page's own parts. Overlay numbers index
                  // the map's overlay names, and null names are skipped.
                  if (itsActiveMediumMap != null)
                     {
                     ModcaFISTdocLoaderMMC medium_mod = null;
                     int copy_index = 0;
                     if (itsActiveMediumMap.copies != null && copy_index < itsActiveMediumMap.copies.size())
                        {
                        medium_mod = (ModcaFISTdocLoaderMMC) itsActiveMediumMap.copies.elementAt(copy_index);
                        }
                     if (medium_mod != null && medium_mod.overlays != null && itsActiveMediumMap.ovl_names != null)
                        {
                        for (int i = 0; i < medium_mod.overlays.size(); i++)
                           {
                           int ov_index = medium_mod.overlays.elementAt(i);
                           String ov_ref = (String) itsActiveMediumMap.ovl_names.elementAt(ov_index);
                           if (ov_ref != null)
                              {
                              StdFISTdocLinkable link = new StdFISTdocLinkable("overlay", 
                                 ov_ref);
                              itsCurrentContext.addPagePart(link);
                              }
                           }
                        }
                     }
                  r_handled = true;
                  }
                  break;

               case 0xBB:
                  {
                  String graph_name = readString(8);
                  if (do_log == true)
                     log("name=" + graph_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                  
               case 0xC4:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                  
               case 0xC5:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  r_handled = true;
                  }
                  break;
                  
               case 0xC6:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                  
               case 0xC7: // Object Environment Group Begin
                  {
                  String object_name = readString(8);
                  if (do_log == true)
                     log("name=" + object_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                  
               case 0xC9:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                  
               // A later map with the same name replaces the earlier one in the table. The new map
               // stays current for Medium Descriptor, Copy Count, Modification Control and overlay
               // migration fields until Medium Map End.
               case 0xCC:
                  {
                  String map_name = readString(8);
                  if (do_log == true)
                     log("name=" + map_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  itsCurrentMediumMap = new ModcaFISTdocLoaderMediumMap();
                  if (itsMediumMaps == null)
                     itsMediumMaps = new Hashtable();
                  itsMediumMaps.put(map_name, itsCurrentMediumMap);
                  r_handled = true;
                  }
                  break;
                  
               case 0xCD:
                  {
                  String form_name = readString(8);
                  if (do_log == true)
                     log("name=" + form_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;

               // The resource object type from the triplets, or -1 without triplets, decides at
               // Page Segment End and Overlay End whether a view is published.
               case 0xCE:
                  {
                  String resource_name = readString(8);
                  readWord();
                  if (do_log == true)
                     log("name=" + resource_name);
                  trips = readTriplets(my_length - 8 - 2, do_log);
                  pushContext(trips);
                  itsCurrentResourceName = resource_name;
                  if (trips != null)
                     itsCurrentResourceType = trips.getResourceObjectType();
                  else
                     itsCurrentResourceType = -1;
                  r_handled = true;
                  }
                  break;

               // The reference type and name label parts loaded in this scope, as for page
               // segments.
               case 0xDF:
                  {
                  String ovl_name = readString(8);
                  if (do_log == true)
                     log("name=" + ovl_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  itsCurrentContext.ref_type = "overlay";
                  itsCurrentContext.ref_name = ovl_name;
                  r_handled = true;
                  }
                  break;

               case 0xFB:
                  {
                  String ioca_name = readString(8);
                  if (do_log == true)
                     log("name=" + ioca_name);
                  trips = readTriplets(my_length - 8, do_log);
                  pushContext(trips);
                  r_handled = true;
                  }
                  break;
                  
               default:
                  break;
               }
            break;
            
         case 0xA9: // End
            switch (category)
               {
               // Parts are taken before popContext, so they go into the view instead of moving to
               // the enclosing context.
               case 0x5F: // Page Segment End
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  Vector page_parts = itsCurrentContext.takePageParts();
                  if (page_parts != null)
                     addPageSegment(page_parts);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               // Turns the raster built by the data fields into an image part with composite mode
               // 3. The part is placed at the image origin, with the raster's dpi, when both
               // origin values are non-negative.
               case 0x7B: // IM Image End
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  FISTdocImage created_raster = addCreatedRaster();
                  if (created_raster != null)
                     {
                     ModcaFISTdocLoaderPagePart page_part = new ModcaFISTdocLoaderPagePart(created_raster);
                     if (itsCurrentImImage != null && itsCurrentImImage.x_axis_origin >= 0 && itsCurrentImImage.y_axis_origin >= 0)
                        {
                        page_part.pos = new FISTposition(itsCurrentImImage.x_axis_origin, itsCurrentImImage.y_axis_origin);
                        FISTraster created_fist_raster = created_raster.getImageRaster();
                        if (created_fist_raster != null)
                           page_part.pos.setDPI(created_fist_raster.getDPI());
                        }
                     page_part.composite_mode = 3;
                     itsCurrentContext.addPagePart(page_part);
                     }
                  itsCurrentImImage = null;
                  r_handled = true;
                  }
                  break;
                  
               // Registers the character set under the Begin name, or under the End name when the
               // Begin name was empty. A code page that never had index or control fields
               // registers nothing.
               case 0x87: // Code Page End
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  if (itsCurrentCodePage != null)
                     {
                     if (itsCurrentCodePage.char_set != null)
                        {
                        String char_set_name = itsCurrentCodePage.name;
                        if (char_set_name == null)
                           char_set_name = name;
                        addResource(char_set_name, itsCurrentCodePage.char_set);
                        }
                     itsCurrentCodePage = null;
                     }
                  r_handled = true;
                  }
                  break;
                  
               // Registers the region set under the Begin name, or the End name, in the same way;
               // the font state is then discarded whether or not anything was registered.
               case 0x89: // Font End
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  if (itsCurrentFont != null)
                     {
                     if (itsCurrentFont.char_rgn_set != null)
                        {
                        String rgn_set_name = itsCurrentFont.name;
                        if (rgn_set_name == null)
                           rgn_set_name = name;
                        addResource(rgn_set_name, itsCurrentFont.char_rgn_set);
                        }
                     itsCurrentFont = null;
                     }
                  r_handled = true;
                  }
                  break;
                  
               case 0x8A: // Coded Font End
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  r_handled = true;
                  }
                  break;
                  
               // clearAdded runs on the closing context before popContext reads that context's
               // added list to copy objects to the parent.
               case 0x9B: // Presentation Text End
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  trips = readTriplets(my_length - 8, do_log);
                  itsCurrentContext.clearAdded();
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xA7:
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  trips = readTriplets(my_length - 8, do_log);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xA8: // Document End
                  {
                  String doc_name = readString(8);
                  if (do_log == true)
                     log("doc_name=" + doc_name);
                  trips = readTriplets(my_length - 8, do_log);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xAD:
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  trips = readTriplets(my_length - 8, do_log);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xAF: // Page End
                  {
                  String page_name = readString(8);
                  if (do_log == true)
                     log("name=" + page_name);
                  trips = readTriplets(my_length - 8, do_log);
                  Vector page_parts = itsCurrentContext.takePageParts();
                  // In parts-only mode the taken parts are dropped, no page is built, load errors
                  // are not taken and progress does not advance. The page scope is still popped
                  // below.
                  if (itsPartsOnlyMode == false)
                     {
                     StdFISTdocViewPage page = new StdFISTdocViewPage();
                     double[] page_params = getPageParams();
                     if (page_params != null)
                        {
                        // The page size in pixels is its inch size times dpi, rounded up, so 8.5 ×
                        // 300 gives 2550. The size is set only when dpi, width and height are all
                        // positive.
                        double page_dpi = page_params[2];
                        if (page_dpi > 0.0)
                           {
                           page.setPageDPI(page_dpi);
                           if (page_params[0] > 0.0
                              && page_params[1] > 0.0)
                              page.setPageDim(new FISTdimension(d2i_ceil(page_params[0] * page_dpi), 
                                 d2i_ceil(page_params[1] * page_dpi)));
                           }
                        }
                     for (int i = 0; page_parts != null && i < page_parts.size(); i++)
                        {
                        // Every pending part is cast to ModcaFISTdocLoaderPagePart here, and parts
                        // whose inner part is null are skipped.
                        ModcaFISTdocLoaderPagePart a_part = (ModcaFISTdocLoaderPagePart) page_parts.elementAt(i);
                        if (a_part.part != null)
                           {
                           // A part's negative composite mode or opacity falls back to the context
                           // defaults, which come from the constructor through the context chain.
                           int composite_mode = itsCurrentContext.default_composite_mode;
                           if (a_part.composite_mode >= 0)
                              composite_mode = a_part.composite_mode;
                           double composite_opacity = itsCurrentContext.default_composite_opacity;
                           if (a_part.composite_opacity >= 0.0)
                              composite_opacity = a_part.composite_opacity;
                           StdFISTdocViewPlacement placement = new StdFISTdocViewPlacement();
                           if (a_part.pos != null)
                              placement.setPlacementPos(a_part.pos);
                           if (a_part.dim != null)
                              placement.setPlacementDim(a_part.dim);
                           if (a_part.rot != 0)
                              placement.setPlacementRot(a_part.rot);
                           if (composite_mode >= 0)
                              placement.setPlacementCompositeMode(composite_mode);
                           if (composite_opacity >= 0.0)
                              placement.setPlacementCompositeOpacity(composite_opacity);
                           if (a_part.layer != null)
                              placement.setPlacementLayer(a_part.layer);
                           page.addPagePart(a_part.part, placement);
                           }
                        }
                     // Errors, warnings and notifications gathered since the previous page are
                     // moved onto this page, so each page carries its own.
                     page.setPageErrors(takeLoadErrors());
                     page.setPageWarnings(takeLoadWarnings());
                     page.setPageNotifications(takeLoadNotifications());
                     FISTdocProps page_props = itsCurrentContext.takeProps();
                     if (page_props != null)
                        {
                        page.setPageProps(page_props);
                        }
                     addPage(page);
                     FISTprogress progress = getDocProgress();
                     if (progress != null)
                        progress.increment();
                     }
                  itsCurrentContext.clearAdded();
                  popContext();
                  r_handled = true;
                  }
                  break;

               case 0xBB:
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  trips = readTriplets(my_length - 8, do_log);
                  // The descriptor is dropped so the next graphics object cannot pick up this
                  // one's values.
                  itsGocaDescriptor = null;
                  itsCurrentContext.clearAdded();
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xC4:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xC5:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  r_handled = true;
                  }
                  break;
                  
               case 0xC6:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xC7:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xC9:
                  {
                  String r_id = readString(8);
                  if (do_log == true)
                     log("name=" + r_id);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xCC:
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  itsCurrentMediumMap = null;
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xCD:
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xCE:
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  // Clearing the name stops addPageSegment and addOverlay from publishing views
                  // after the resource ends; the type is left as it is.
                  itsCurrentResourceName = null;
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xDF: // Overlay End
                  {
                  String ovl_name = readString(8);
                  if (do_log == true)
                     log("name=" + ovl_name);
                  // Parts are taken before popping, so they go into the overlay view instead of
                  // moving to the enclosing context.
                  Vector page_parts = itsCurrentContext.takePageParts();
                  if (page_parts != null)
                     addOverlay(page_parts);
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               case 0xFB: // Image End
                  {
                  String name = readString(8);
                  if (do_log == true)
                     log("name=" + name);
                  // The descriptor is dropped so the next image object starts without it.
                  itsIocaDescriptor = null;
                  itsCurrentContext.clearAdded();
                  popContext();
                  r_handled = true;
                  }
                  break;
                  
               default:
                  break;
               }
            break;
            
         case 0xAB:
            switch (category)
               {
               case 0x8A:
                  mapCodedFont(do_log);
                  r_handled = true;
                  break;
                  
               case 0xBB:
                  mapGraphic(do_log);
                  r_handled = true;
                  break;
                  
               case 0xCC:
                  invokeMediumMap(my_length, do_log);
                  r_handled = true;
                  break;
                  
               case 0xD8:
                  mapPageOverlay(do_log);
                  r_handled = true;
                  break;
                  
               case 0xFB:
                  mapImage(do_log);
                  r_handled = true;
                  break;
                  
               default:
                  break;
               }
            break;
            
         case 0xAC: // Position
            switch (category)
               {
               case 0x6B:
                  positionObject();
                  r_handled = true;
                  break;
                  
               case 0x7B:
                  positionImImage();
                  r_handled = true;
                  break;
                  
               // Each 22-byte entry gives the next orientation's maximum ascent and descent,
               // starting at slot 0. Entries beyond four have no slot and are ignored. Font Index
               // reads these values for the upright orientation.
               case 0x89:
                  {
                  int rot_index = 0;
                  final int fpi_entry_len = 22;
                  int fpi_offset = 0;
                  while (fpi_offset + fpi_entry_len <= my_length)
                     {
                     readWord();
                     readSWord();
                     readSWord();
                     int max_ascent = readSWord();
                     int max_descent = readSWord();
                     skipBytes(5);
                     readC();
                     readC();
                     readWord();
                     readC();
                     readSWord();
                     ModcaFISTdocLoaderFontRot font_rot = getFontRotation(rot_index++, true);
                     if (font_rot != null)
                        {
                        font_rot.max_ascent = max_ascent;
                        font_rot.max_descent = max_descent;
                        }
                     fpi_offset += fpi_entry_len;
                     }
                  r_handled = true;
                  }
                  break;
                  
               case 0xAF:
                  positionPage(1);
                  r_handled = true;
                  break;
                  
               default:
                  break;
               }
            break;
            
         case 0xAE: // Orientation
            switch (category)
               {
               // Each 26-byte entry stores the character rotation for the next orientation slot.
               // Font Index later records characters only for a slot whose rotation is 0 or that
               // has no record.
               case 0x89:
                  {
                  int rot_index = 0;
                  final int fno_entry_len = 26;
                  int fno_offset = 0;
                  while (fno_offset + fno_entry_len <= my_length)
                     {
                     readWord();
                     int char_rot = readWord();
                     readSWord();
                     readWord();
                     readWord();
                     readWord();
                     readC();
                     readC();
                     readWord();
                     readWord();
                     readWord();
                     readWord();
                     readWord();
                     readSWord();
                     ModcaFISTdocLoaderFontRot font_rot = getFontRotation(rot_index++, true);
                     if (font_rot != null)
                        {
                        font_rot.char_rot = char_rot;
                        }
                     fno_offset += fno_entry_len;
                     }
                  r_handled = true;
                  }
                  break;
                  
               default:
                  break;
               }
            break;

         case 0xAF: // Include
            switch (category)
               {
               // Adds a link to the named page segment at its signed position. A fully qualified
               // name of type 1 in the triplets overrides the 8-byte name. The position is kept as
               // read, without a dpi.
               case 0x5F:
                  {
                  String resource_name = readString(8);
                  int seg_x = readS24Word();
                  int seg_y = readS24Word();
                  if (do_log == true)
                     log("name=" + resource_name + " x=" + seg_x + " y=" + seg_y);
                  trips = readTriplets(my_length - 8 - 6, do_log);
                  String part_link_type = "page_segment";
                  String part_ref = null;
                  if (trips != null)
                     part_ref = trips.getFullyQualifiedName(1);
                  if (part_ref == null)
                     part_ref = resource_name;
                  ModcaFISTdocLoaderPagePart page_part = new ModcaFISTdocLoaderPagePart(
                     new StdFISTdocLinkable(part_link_type, part_ref));
                  page_part.pos = new FISTposition(seg_x, seg_y);
                  itsCurrentContext.addPagePart(page_part);
                  r_handled = true;
                  }
                  break;
                  
               // Works like the segment include, except that the position is unsigned and the part
               // goes on the overlay layer. Rotation words 0x2D00, 0x5A00 and 0x8700 set 90, 180
               // and 270 degrees; anything else leaves 0.
               case 0xD8:
                  {
                  String resource_name = readString(8);
                  int ovl_x = read24Word();
                  int ovl_y = read24Word();
                  int ovl_rot = readWord();
                  if (do_log == true)
                     log("name=" + resource_name + " x=" + ovl_x + " y=" + ovl_y + " rot=" + ovl_rot);
                  trips = readTriplets(my_length - 8 - 8, do_log);
                  String part_link_type = "overlay";
                  String part_ref = null;
                  if (trips != null)
                     part_ref = trips.getFullyQualifiedName(1);
                  if (part_ref == null)
                     part_ref = resource_name;
                  ModcaFISTdocLoaderPagePart page_part = new ModcaFISTdocLoaderPagePart(
                     new StdFISTdocLinkable(part_link_type, part_ref));
                  page_part.pos = new FISTposition(ovl_x, ovl_y);
                  switch (ovl_rot)
                     {
                     case 0x2D00:
                        page_part.rot = 90;
                        break;
                        
                     case 0x5A00:
                        page_part.rot = 180;
                        break;
                        
                     case 0x8700:
                        page_part.rot = 270;
                        break;
                        
                     default:
                        break;
                     }
                  page_part.layer = "overlay";
                  itsCurrentContext.addPagePart(page_part);
                  r_handled = true;
                  }
                  break;
                  
               default:
                  break;
               }
            break;
           
         case 0xB1: // Migration
            switch (category)
               {
               case 0x5F:
                  mapPageSegment();
                  r_handled = true;
                  break;
                  
               case 0x8A:
                  mapMigratedCodedFonts();
                  r_handled = true;
                  break;
                  
               // After 14 fixed bytes, the rest of the data is kept whole as initial text
               // conditions under key 20993, which the next PTOCA data field in this scope hands
               // to its loader. A field with only the fixed part stores nothing.
               case 0x9B:
                  {
                  readC();
                  readC();
                  readWord();
                  readWord();
                  read24Word();
                  read24Word();
                  readWord();
                  if (my_length > 14)
                     {
                     byte[] ptoca_initial_conditions = new byte[my_length - 14];
                     readBytes(ptoca_initial_conditions, 0, ptoca_initial_conditions.length);
                     itsCurrentContext.addObject(20993, 0, ptoca_initial_conditions);
                     }
                  r_handled = true;
                  }
                  break;
                  
               case 0xAF:
                  positionPage(2);
                  r_handled = true;
                  break;
                  
               case 0xDF:
                  mapMediumOverlay();
                  r_handled = true;
                  break;
                  
               default:
                  break;
               }
            break;
            
         case 0xB2: // Variable
            switch (category)
               {
               case 0xA7:
                  trips = readTriplets(my_length, do_log);
                  r_handled = true;
                  break;
                  
               default:
                  break;
               }
            break;
            
         case 0xEE: // Data
            switch (category)
               {
               // image_mode makes the resulting parts use composite mode 1 and take the object
               // area size as their dimension.
               case 0xFB:
                  {
                  IocaFISTdocLoader ioca_loader = new IocaFISTdocLoader(this);
                  if (itsIocaDescriptor != null)
                     ioca_loader.setDescriptor(itsIocaDescriptor);
                  embedded_loader = ioca_loader;
                  // Allowing the read limit to extend lets the data span several consecutive
                  // fields with this type and category.
                  itsExpandMaxReadEnabled = true;
                  image_mode = true;
                  }
                  break;
                  
               // The loader receives the code page, the page dpi, the page size in inches, the
               // descriptor from the preceding Graphics Descriptor, and any special position from
               // a No Operation header.
               case 0xBB:
                  {
                  GocaFISTdocLoader goca_loader = new GocaFISTdocLoader(this);
                  if (itsCurrentContext.code_page >= 0)
                     goca_loader.setCodePage(itsCurrentContext.code_page);
                  double[] page_params = getPageParams();
                  if (page_params != null)
                     {
                     if (page_params[2] > 0.0)
                        goca_loader.setMeasurementUnitsDPI(page_params[2]);
                     if (page_params[0] > 0.0 && page_params[1] > 0.0)
                        goca_loader.setObjectSpaceInches(page_params[0], page_params[1]);
                     }
                  if (itsGocaDescriptor != null)
                     goca_loader.setDescriptor(itsGocaDescriptor);
                  int[] special_pos = getSpecialPos();
                  if (special_pos != null)
                     goca_loader.setSpecialPos(special_pos[0], special_pos[1]);
                  embedded_loader = goca_loader;
                  itsExpandMaxReadEnabled = true;
                  }
                  break;
                  
               // setResources(this) lets the text loader call setCodedFontLocal on font switches.
               // Initial conditions come from a migration text field in this scope.
               case 0x9B:
                  {
                  PtocaFISTdocLoader ptoca_loader = new PtocaFISTdocLoader(this);
                  if (itsCurrentContext.code_page >= 0)
                     ptoca_loader.setCodePage(itsCurrentContext.code_page);
                  double[] page_params = getPageParams();
                  if (page_params != null)
                     {
                     if (page_params[2] > 0.0)
                        ptoca_loader.setMeasurementUnitsDPI(page_params[2]);
                     if (page_params[0] > 0.0 && page_params[1] > 0.0)
                        ptoca_loader.setObjectSpaceInches(page_params[0], page_params[1]);
                     }
                  int[] special_pos = getSpecialPos();
                  if (special_pos != null)
                     ptoca_loader.setSpecialPos(special_pos[0], special_pos[1]);
                  ptoca_loader.setResources(this);
                  Object ic_obj = itsCurrentContext.getObject(20993, 0);
                  if (ic_obj instanceof byte[])
                     ptoca_loader.setInitialConditions((byte[]) ic_obj);
                  embedded_loader = ptoca_loader;
                  itsExpandMaxReadEnabled = true;
                  }
                  break;
                  
               case 0x7B: // IM Image raster data
                  {
                  if (itsCurrentImImage != null)
                     {
                     FISTprogress page_progress = getPageProgress();
                     // A cell value of 65535 or below zero means unspecified. Cell size then falls
                     // back to the default cell size, and fill size falls back to cell size.
                     int cell_width = itsCurrentImImage.current_cell_width;
                     if (cell_width < 0 || cell_width == 65535)
                        cell_width = itsCurrentImImage.default_cell_width;
                     int cell_height = itsCurrentImImage.current_cell_height;
                     if (cell_height < 0 || cell_height == 65535)
                        cell_height = itsCurrentImImage.default_cell_height;
                     int fill_width = itsCurrentImImage.current_cell_fill_width;
                     if (fill_width < 0 || fill_width == 65535)
                        fill_width = cell_width;
                     int fill_height = itsCurrentImImage.current_cell_fill_height;
                     if (fill_height < 0 || fill_height == 65535)
                        fill_height = cell_height;
                     // cells are collected into one raster of the full image size
                     boolean whole_raster = false;
                     // One shared raster needs a positioned cell and an image larger than 1 by 1.
                     // Otherwise each cell is read into its own raster and becomes a separate
                     // image part.
                     if (itsCurrentImImage.in_cell && itsCurrentImImage.width > 1 && itsCurrentImImage.height > 1)
                        whole_raster = true;
                     // The raster is created only for the first data field of an image; later
                     // fields of the same image write into it.
                     if (hasCreatedRaster() == false)
                        {
                        if (itsCurrentImImage.in_cell)
                           {
                           if (whole_raster)
                              createCellBitRaster(itsCurrentImImage.width, itsCurrentImImage.height, 
                                 ModcaFISTdocLoadUtils.getRGB(itsCurrentImImage.color));
                           else
                              createCellBitRaster(fill_width, fill_height, 
                                 ModcaFISTdocLoadUtils.getRGB(itsCurrentImImage.color));
                           }
                        else if (itsCurrentImImage.width > 0 && itsCurrentImImage.height > 0)
                           {
                           createBitRaster(itsCurrentImImage.width, itsCurrentImImage.height, 
                              ModcaFISTdocLoadUtils.getRGB(itsCurrentImImage.color));
                           }
                        // The dpi is the larger of x and y. A y/x aspect ratio is set only when
                        // both are positive and unequal. For example, x 240 and y 120 give 240 dpi
                        // and ratio 0.5, while x 120 and y 240 give 240 dpi and ratio 2.0.
                        double raster_dpi = 0.0;
                        boolean set_aspect = false;
                        if (itsCurrentImImage.x_dpi > 0.0 || itsCurrentImImage.y_dpi > 0.0)
                           {
                           if (itsCurrentImImage.x_dpi > itsCurrentImImage.y_dpi)
                              {
                              raster_dpi = itsCurrentImImage.x_dpi;
                              if (itsCurrentImImage.y_dpi > 0.0)
                                 set_aspect = true;
                              }
                           else
                              {
                              raster_dpi = itsCurrentImImage.y_dpi;
                              if (itsCurrentImImage.x_dpi > 0.0 && itsCurrentImImage.x_dpi < itsCurrentImImage.y_dpi)
                                 set_aspect = true;
                              }
                           }
                        if (raster_dpi > 0.0)
                           setRasterDPI(raster_dpi);
                        if (set_aspect)
                           setRasterPixelAspectRatio(itsCurrentImImage.y_dpi / itsCurrentImImage.x_dpi);
                        }
                     itsExpandMaxReadEnabled = true;
                     // Expansion is keyed to this type and category, so following IM data fields
                     // continue the same read.
                     itsExpandableTT = type;
                     itsExpandableCC = category;
                     int read_mode = 0;
                     if (itsCurrentImImage.in_cell)
                        {
                        if (whole_raster)
                           {
                           readRasterCell(itsCurrentImImage.current_cell_x, itsCurrentImImage.current_cell_y, 
                              cell_width, cell_height, fill_width, fill_height, read_mode);
                           }
                        else
                           {
                           // A separate cell is read at 0,0 of its own raster and turned into a
                           // part at once. It is placed at the cell position plus the image origin
                           // when the origin is known.
                           readRasterCell(0, 0, cell_width, cell_height, fill_width, fill_height, read_mode);
                           FISTdocImage cell_image = addCreatedRaster();
                           if (cell_image != null)
                              {
                              ModcaFISTdocLoaderPagePart page_part = new ModcaFISTdocLoaderPagePart(cell_image);
                              int cell_x = itsCurrentImImage.current_cell_x;
                              int cell_y = itsCurrentImImage.current_cell_y;
                              if (itsCurrentImImage.x_axis_origin >= 0 && itsCurrentImImage.y_axis_origin >= 0)
                                 {
                                 cell_x += itsCurrentImImage.x_axis_origin;
                                 cell_y += itsCurrentImImage.y_axis_origin;
                                 }
                              page_part.pos = new FISTposition(cell_x, cell_y);
                              FISTraster cell_raster = cell_image.getImageRaster();
                              if (cell_raster != null)
                                 page_part.pos.setDPI(cell_raster.getDPI());
                              page_part.composite_mode = 3;
                              itsCurrentContext.addPagePart(page_part);
                              }
                           }
                        }
                     else
                        {
                        // Line mode reads height rows, and progress is counted in rows.
                        if (page_progress != null)
                           page_progress.start(itsCurrentImImage.height);
                        readRasterLines(0, itsCurrentImImage.height, read_mode, page_progress);
                        }
                     }
                  r_handled = true;
                  }
                  break;
                  
               // Decodes the bitmaps listed in the open font's pattern map, one three-int map
               // entry per character, in order. Without a map the data is read by nothing here and
               // the field still counts as handled.
               case 0x89: // Font patterns
                  {
                  IntFISTvector font_map = null;
                  if (itsCurrentFont != null)
                     font_map = itsCurrentFont.font_patterns_map;
                  itsExpandMaxReadEnabled = true;
                  itsExpandableTT = type;
                  itsExpandableCC = category;
                  if (font_map != null)
                     {
                     int[] bits = null;
                     StdFISTfontCharRegionSet rgn_set = getFontCharRgnSet(true);
                     int read_offset = 0;
                     int char_index = 0;
                     boolean data_end = false;
                     // the map holds box width, box height and pattern offset per character
                     for (int i = 0; i < font_map.size() && data_end == false; i += 3)
                        {
                        // Box sizes are stored one less than the pixel count. Each row takes
                        // ceil(width / 8) bytes, packed from the top bits of 32-bit words, and a
                        // partial word is flushed at the end of the row. Example: width 10 reads 2
                        // bytes per row into one word whose top 16 bits hold the row.
                        int char_width = font_map.elementAt(i) + 1;
                        int char_height = font_map.elementAt(i + 1) + 1;
                        int row_words = (char_width + 31) / 32;
                        // Offsets are in alignment units. Bytes up to the offset are skipped, and
                        // read_offset counts the bytes consumed since the pattern data began.
                        int pattern_offset = font_map.elementAt(i + 2) * itsCurrentFont.align_bytes;
                        for ( ; read_offset < pattern_offset; read_offset++)
                           {
                           if (readC() < 0)
                              {
                              data_end = true;
                              break;
                              }
                           }
                        if (data_end == true)
                           break;
                        if (bits == null)
                           bits = new int[row_words];
                        int word_index = 0;
                        int word = 0;
                        int shift = 24;
                        for (int row = 0; row < char_height && data_end == false; row++)
                           {
                           // The buffer grows row by row up to row_words × char_height. word_index
                           // restarts at 0 for each character, so each bitmap starts at index 0.
                           bits = growPatternBits(bits, word_index + row_words, row_words * char_height);
                           for (int col = 0; col < char_width; col += 8)
                              {
                              int pattern_byte = readC();
                              if (pattern_byte < 0)
                                 {
                                 data_end = true;
                                 break;
                                 }
                              word |= pattern_byte << shift;
                              read_offset++;
                              shift -= 8;
                              if (shift < 0)
                                 {
                                 bits[word_index++] = word;
                                 word = 0;
                                 shift = 24;
                                 }
                              }
                           if (shift != 24)
                              {
                              bits[word_index++] = word;
                              word = 0;
                              shift = 24;
                              }
                           }
                        if (data_end == true)
                           break;
                        // Characters are paired by order with the records Font Index stored by map
                        // index. The region sits at the A-space horizontally and at minus the
                        // baseline offset vertically, and advances by the character increment.
                        ModcaFISTdocLoaderFontChar font_char = getFontCharacter(char_index++, false);
                        if (font_char != null && rgn_set != null)
                           {
                           StdFISTregion char_region = new StdFISTregion(font_char.a_space, 
                              -font_char.baseline_offset, char_width, char_height, bits, 0, 0, 
                              (char_width + 31) / 32, false);
                           rgn_set.addCharacter(font_char.name, char_region, font_char.char_incr, 0.0);
                           }
                        }
                     }
                  r_handled = true;
                  }
                  break;
                  
               // Reads up to eight bytes and compares them with a fixed header; the first mismatch
               // stops the reading. On a match, a page index and an x,y pair follow. They are
               // stored under keys 16641 and 16656 for annotation page variables and for the
               // special position given to graphics and text loaders.
               case 0xEE: // No Operation
                  {
                  // check for 0x18 0xD3 0xAF 0xD8
                  int iid[] = { 0x00, 0x18, 0xD3, 0xAF, 0xD8, 0x00, 0x00, 0x01 };
                  boolean iid_seen = true;
                  for (int hdr_test : iid)
                     {
                     if (readC() != hdr_test)
                        {
                        iid_seen = false;
                        break;
                        }
                     }
                  if (iid_seen == true)
                     {
                     int doc_page_index = readDWord();
                     itsCurrentContext.addObject(16641, 0, new Integer(doc_page_index));
                     int ind_x = readDWord();
                     int ind_y = readDWord();
                     readWord();
                     readC();
                     readC();
                     int[] special_positions = new int[2];
                     special_positions[0] = ind_x;
                     special_positions[1] = ind_y;
                     itsCurrentContext.addObject(16656, 0, special_positions);
                     }
                  r_handled = true;
                  }
                  break;
                  
               default:
                  break;
               }
            break;
            
         default:
            break;
         }
      // Triplets from whichever handler ran are released here, once for the whole field.
      if (trips != null)
         trips.destroy();
      // The embedded loader reads this field's data bytes and, through expandMaxRead, those of any
      // following fields with the same type and category.
      if (embedded_loader != null)
         {
         itsExpandableTT = type;
         itsExpandableCC = category;
         embedded_loader.loadDoc();
         finishLoad(embedded_loader);
         FISTdoc doc = embedded_loader.getDoc();
         if (doc != null)
            {
            ModcaFISTdocLoaderObjectArea obj_area = null;
            // Only the first object area in the current context positions the results.
            Vector obj_areas = itsCurrentContext.getObjects(4096);
            if (obj_areas != null)
               obj_area = (ModcaFISTdocLoaderObjectArea) obj_areas.elementAt(0);
            for (int i = 0; i < doc.getNumDocParts(); i++)
               {
               FISTdocPart doc_part = doc.getDocPart(i);
               if (doc_part != null)
                  {
                  // Text and graphics parts with no object area are added as they are. Otherwise
                  // each part is wrapped and placed at the area origin moved by its offset: origin
                  // (100, 200) with offset (50, 0) gives (150, 200).
                  if (obj_area == null && image_mode == false)
                     {
                     itsCurrentContext.addPagePart(doc_part);
                     }
                  else
                     {
                     ModcaFISTdocLoaderPagePart page_part = new ModcaFISTdocLoaderPagePart(doc_part);
                     if (obj_area != null)
                        {
                        if (obj_area.origin != null)
                           {
                           page_part.pos = new FISTposition(obj_area.origin);
                           if (obj_area.pos != null)
                              page_part.pos.move(obj_area.pos.getX(), obj_area.pos.getY());
                           }
                        else if (obj_area.pos != null)
                           {
                           page_part.pos = new FISTposition(obj_area.pos);
                           }
                        // Only images take the object area size and composite mode 1.
                        if (obj_area.dim != null && image_mode == true)
                           page_part.dim = new FISTdimension(obj_area.dim);
                        }
                     if (image_mode == true)
                        {
                        page_part.composite_mode = 1;
                        }
                     itsCurrentContext.addPagePart(page_part);
                     }
                  }
               }
            }
         r_handled = true;
         }
      // Expansion is turned off after every field, so an ordinary field can never run on into the
      // next one.
      itsExpandMaxReadEnabled = false;
      if (r_handled == true)
         {
         itsExpandableTT = -1;
         itsExpandableCC = -1;
         return(true);
         }
      // The unknown-field error names the type and category through the label tables, and the
      // length given is the value passed in.
      addLoadError("UNKNOWN MO:DCA FIELD" 
         + " type=" + tt2str(type)
         + " category=" + cc2str(category)
         + " length=" + length);
      return(false);
   }
   
   /**
    * Override that, while expansion is enabled and no field is pending, reads the header of the
    * next field. If that field has the same type and category, its flag and sequence bytes are
    * skipped and the limit extends to its data, which is length minus 8, so 8200 gives 8192 more
    * bytes. Otherwise the header is parked in the pending fields for mainDocLoad and the limit
    * becomes 0.
    */
   @Override
   protected void expandMaxRead()
   {
      if (itsExpandMaxReadEnabled == true && itsPendingLength < 0)
         {
         int new_max = 0;
         // The limit is lifted first so the header bytes can be read beyond the old field.
         setMaxRead(-1);
         if (itsAFPmode == true)
            {
            if (itsAFPextra == true)
               readWord();
            readC(); // record introducer
            }
         int length = readWord();
         // A zero length or an id other than 0xD3 leaves nothing pending and the limit at 0, and
         // the bytes already read stay consumed.
         if (length > 0 && readC() == 0xD3)
            {
            int type = readC();
            int category = readC();
            if (type == itsExpandableTT && category == itsExpandableCC)
               {
               // the same kind of field continues the data
               readC();
               readWord();
               new_max = length - 3 - 2 - 3;
               }
            else
               {
               itsPendingLength = length;
               itsPendingTT = type;
               itsPendingCC = category;
               }
            }
         setMaxRead(new_max);   
         }
      return;
   }
   
   /**
    * Accepts exactly the type bytes that tt2str names; the category byte is not checked.
    */
   private boolean valid(byte type, byte category)
   {
      switch (type & 0xFF)
         {
         case 0xA6:
         case 0xA8:
         case 0xA0:
         case 0xA7:
         case 0xA9:
         case 0x8C:
         case 0xB4:
         case 0xB1:
         case 0xA2:
         case 0xAB:
         case 0xB0:
         case 0xAC:
         case 0xAE:
         case 0xAF:
         case 0xB2:
         case 0xEE:
            return(true);
         }  
      return(false);
   }
   
   /**
    * Checks the first bytes for a structured field introducer 0xD3 (signed -45) followed by a
    * known type, under the three framings mainDocLoad accepts. These are plain with 0xD3 at offset
    * 2, a leading 0x5A with 0xD3 at 3, and a 2-byte prefix with 0x5A at 2 and 0xD3 at 5. Buffers
    * shorter than 10 bytes are never accepted, and the loop body runs once.
    */
   @Override
   protected boolean bufIsCompatible(byte[] buf, int offset, int count)
   {
      for (;;)
         {
         if (count < 10)
            break;
         if (buf[offset + 2] == -45
            && valid(buf[offset + 3], buf[offset + 4]))
            return(true);
         if (buf[offset] == 0x5A
            && buf[offset + 3] == -45
            && valid(buf[offset + 4], buf[offset + 5]))
            return(true);
         if (buf[offset + 2] == 0x5A
            && buf[offset + 5] == -45
            && valid(buf[offset + 6], buf[offset + 7]))
            return(true);
         break;
         }
      return(false);
   }
   
   @Override
   protected boolean canLoadSpecialAnnots()
   {
      return(true);
   }
   
   /**
    * Reports the reference type of the current context, set by Page Segment and Overlay Begin; the
    * inherited value is used only when there is no context.
    */
   @Override
   protected String getLoadPartType()
   {
      if (itsCurrentContext != null)
         return(itsCurrentContext.ref_type);
      return(super.getLoadPartType());
   }
   
   /**
    * Reports the reference name of the current context, in the same way as getLoadPartType.
    */
   @Override
   protected String getLoadPartName()
   {
      if (itsCurrentContext != null)
         return(itsCurrentContext.ref_name);
      return(super.getLoadPartName());
   }
   
   /**
    * Adds the page index from a No Operation header as an integer property with option 2, only
    * when that index is non-negative.
    */
   @Override
   protected void setAnnotPageVars(Object props_parent)
   {
      if (props_parent instanceof FISTpropsObj)
         {
         int page_index = getDocPageIndex();
         if (page_index >= 0)
            {
            ((FISTpropsObj) props_parent).addIntegerProp("doc.page_index", page_index);
            ((FISTpropsObj) props_parent).addPropOptions("doc.page_index", 2);
            }
         }
      return;
   }

   /**
    * Works out the framing from the first bytes, then reads fields until the data ends and lists
    * the embedded fonts. Bytes 00 10 D3 give plain MO:DCA with length 16. Bytes 5A 00 10 D3 give
    * AFP. Two bytes followed by 5A 00 10 D3 give AFP with a 2-byte prefix before every 0x5A.
    */
   @Override
   protected void mainDocLoad(FISTpropsObj doc_env)
   {
      int length = 0;
      setBigEndian(true);
      int len1 = readC();
      if (len1 == 0x5A)
         {
         itsAFPmode = true;
         itsAFPextra = false;
         length = readWord();
         }
      else
         {
         itsAFPmode = false;
         int len0 = len1;
         len1 = readC();
         length = len1 + (len0 << 8);
         }
      int first_id = readC();
      if (first_id == 0x5A && itsAFPmode == false)
         {
         itsAFPmode = true;
         length = readWord();
         itsAFPextra = true;
         first_id = readC();
         }
      doc_env.addStringProp("File Format", (itsAFPmode ? "AFP" : "MO:DCA"));
      FISTprogress progress = getDocProgress();
      if (progress != null)
         progress.start(-1);
      // -1 marks that no header is parked by expandMaxRead.
      itsPendingLength = -1;
      for ( ; ; )
         {
         int type = -1;
         int category = -1;
         // A header parked by expandMaxRead is processed first. Its 5 header bytes are already
         // consumed, so the limit is length minus 5.
         if (itsPendingLength > 0)
            {
            length = itsPendingLength;
            itsPendingLength = -1;
            type = itsPendingTT;
            category = itsPendingCC;
            setMaxRead(length - 5);
            }
         else
            {
            int field_id;
            // The id read during framing detection is used only for the first record.
            if (first_id >= 0)
               {
               field_id = first_id;
               first_id = -1;
               }
            else
               {
               if (itsAFPmode == true)
                  {
                  if (itsAFPextra == true)
                     readWord();
                  readC(); // record introducer
                  }
               length = readWord();
               if (length < 0)
                  break;
               field_id = readC();
               }
            if (field_id < 0)
               break;
            // Records shorter than 4 bytes are skipped at once, without reading anything more.
            if (length < 4)
               continue;
            // For 0xD3 the limit covers the rest of the field after the length and id, so handlers
            // cannot read past it.
            if (field_id == 0xD3)
               {
               // structured field
               setMaxRead(length - 3);
               type = readC();
               category = readC();
               }
            else if (field_id == 0)
               {
               // Id 0 with sub id 0xC7 skips its body byte by byte; records with other ids read
               // nothing further here.
               int sub_id = readC();
               if (sub_id < 0)
                  break;
               if (sub_id == 0xC7)
                  {
                  for (int j = length - 4; j-- > 0; )
                     {
                     int b = readC();
                     if (b < 0)
                        break;
                     }
                  }
               continue;
               }
            else
               {
               continue;
               }
            }
         if (type >= 0 && category >= 0)
            {
            // Subtracting 5 removes the length word, the 0xD3 and the type and category bytes.
            processField(type, category, length - 5);
            }
         finishMaxRead(true);
         }
      // Each font is listed with its position in collection order: coded fonts as "Coded", FOCA
      // fonts by name, and other font resources by number alone.
      if (itsEmbeddedFonts != null)
         {
         FISTpropsObj fonts_props = doc_env.addSubCategory("Fonts");
         for (int i = 0; i < itsEmbeddedFonts.size(); i++)
            {
            Object font_obj = itsEmbeddedFonts.elementAt(i);
            if (font_obj instanceof ModcaFISTdocLoaderCodedFont)
               {
               fonts_props.addSubCategory(i + ": Coded");
               }
            else if (font_obj instanceof ModcaFISTdocLoaderFont)
               {
               ModcaFISTdocLoaderFont font_ob = (ModcaFISTdocLoaderFont) font_obj;
               fonts_props.addSubCategory(i + ": " + font_ob.name);
               }
            else if (font_obj instanceof ModcaFISTdocLoadFont)
               {
               fonts_props.addSubCategory("" + i);
               }
            }
         }
      return;
   }
   
   /**
    * Called by an embedded PTOCA loader to switch fonts. It resolves the local id against the
    * coded fonts stored under key 5 by Map Coded Font or by migration. Each attribute is passed
    * only when set: a non-null font, or a non-negative number. An id with no coded font records a
    * missing-resource error.
    */
   @Override
   public void setCodedFontLocal(PtocaFISTdocLoader ptoca_loader, int font_local_id)
   {
      if (itsCurrentContext == null)
         return;
      Object font_obj = itsCurrentContext.getObject(5, font_local_id);
      if (font_obj instanceof ModcaFISTdocLoaderCodedFont)
         {
         ModcaFISTdocLoaderCodedFont font_coded = (ModcaFISTdocLoaderCodedFont) font_obj;
         if (font_coded.font != null)
            ptoca_loader.setFont(font_coded.font);
         if (font_coded.char_set >= 0)
            ptoca_loader.setCharSet(font_coded.char_set);
         if (font_coded.code_page >= 0)
            ptoca_loader.setCodePage(font_coded.code_page);
         if (font_coded.font_typeface >= 0)
            ptoca_loader.setFontTypeface(font_coded.font_typeface);
         if (font_coded.font_width >= 0)
            ptoca_loader.setFontWidth(font_coded.font_width);
         }
      else
         {
         addLoadError("MISSING RESOURCE: " + "Coded Font Local ID=" + font_local_id);
         }
      return;
   }
   
   /**
    * Set when every record begins with a 0x5A byte before its length; mainDocLoad and
    * expandMaxRead then consume that byte.
    */
   private boolean itsAFPmode = false;
   /**
    * Set when a further 2-byte word comes before each 0x5A.
    */
   private boolean itsAFPextra;
   /**
    * Length of a field header already read by expandMaxRead, or -1; mainDocLoad processes that
    * field before reading another header.
    */
   private int itsPendingLength = -1;
   /**
    * Type of the parked header.
    */
   private int itsPendingTT;
   /**
    * Category of the parked header.
    */
   private int itsPendingCC;
   /**
    * True only while processField handles a data field whose bytes may continue in the next field.
    */
   private boolean itsExpandMaxReadEnabled = false;
   /**
    * Type the next field must match to continue the current data; -1 when none.
    */
   private int itsExpandableTT = -1;
   /**
    * Category the next field must match to continue the current data; -1 when none.
    */
   private int itsExpandableCC = -1;
   /**
    * Innermost scope. It starts as a top-level context that is never popped, because a pop with an
    * empty stack is refused.
    */
   private ModcaFISTdocLoaderContext itsCurrentContext = new ModcaFISTdocLoaderContext();
   /**
    * Enclosing contexts saved by pushContext, innermost on top.
    */
   private Stack itsContextStack = new Stack();
   /**
    * IM image being built between its Begin and End; null otherwise.
    */
   private ModcaFISTdocLoaderImImage itsCurrentImImage = null;
   /**
    * Code page being built between its Begin and End; null otherwise.
    */
   private ModcaFISTdocLoaderCodePage itsCurrentCodePage = null;
   /**
    * FOCA font being built between its Begin and End; null otherwise.
    */
   private ModcaFISTdocLoaderFont itsCurrentFont = null;
   /**
    * Name from the open Resource Begin; cleared at Resource End.
    */
   private String itsCurrentResourceName = null;
   /**
    * Resource object type read at Resource Begin, or -1 without triplets.
    */
   private int itsCurrentResourceType;
   /**
    * Medium maps by name, created on the first Medium Map Begin.
    */
   private Hashtable itsMediumMaps = null;
   /**
    * Map being defined between Medium Map Begin and End; Medium Descriptor, Copy Count,
    * Modification Control and overlay migration fields write to it.
    */
   private ModcaFISTdocLoaderMediumMap itsCurrentMediumMap = null;
   /**
    * Map chosen by Invoke Medium Map; it stays in force across pages until another one is invoked.
    */
   private ModcaFISTdocLoaderMediumMap itsActiveMediumMap = null;
   /**
    * Graphics descriptor held from the Graphics Descriptor field to Graphics End.
    */
   private Object itsGocaDescriptor = null;
   /**
    * Image descriptor held from the Image Descriptor field to Image End.
    */
   private Object itsIocaDescriptor = null;
   /**
    * When set, Page End builds no page and drops the page parts.
    */
   private boolean itsPartsOnlyMode = false;
   private boolean itsLog = false;
   /**
    * Fonts in the order they were met, listed by mainDocLoad; null until the first font.
    */
   private Vector itsEmbeddedFonts = null;
}
