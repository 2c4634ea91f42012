import elneRel.BaseFISTpropsLoader;
import elneRel.ByteFISTbuffer;
import elneRel.CharFISTbuffer;
import elneRel.CrcFISTbyteProcessor;
import elneRel.FISTcombo;
import elneRel.FISText;
import elneRel.FISTlanguage;
import elneRel.FISTnetUtils;
import elneRel.FISTpropsObj;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTutfUtils;
import elneRel.StdFISTprogress;
import elneRel.StringCharFISTreader;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.client.SaveAnnotsFISTclient;
import elneRel.client.SaveNotesFISTclient;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.StdFISTdocGroup;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.load.FISTdocLoadStatus;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.imaging.screen.ProgressFISTscreenGroup;
import elneRel.ui.FISTuiProgressPanel;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiPanel;
import elneRel.ui.awt.AwtFISTuiUtils;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 Applet that displays documents.
 */
public class unit4_consist_viewer extends Applet implements
    AwtFISTuiImageAccessor, LayoutManager, FISTqueueRunnable,
    FISTdocLoadNotify, PrintFISTclientDest, FISTclientStorage,
    FISTclientResourceManager, FISTclientHelp, FISTqueueFilter, FISText
{

    private boolean itsDontCacheStreams = false;

    private boolean itsAutoCacheResources = false;

    private boolean itsShowLoadProgress = false;

    private String itsContextHelpURL = null;
    private String itsContextHelpTarget = null;

    private FISTlanguage itsHelpLanguage = null;

    private AwtFISTuiPanel itsContent;

    private ProgressFISTscreenGroup itsProgressScreenGroup;

    private Hashtable itsGroups;

    private FISTqueue itsDocQueue;

    private String itsResourceVarURL;

    /**
     Uploads the content (UTF-8 encoded) to the URL given by the Applet
     parameter save_url.  Only done when no client is given.

     This references the following Applet parameters:

     save_url => URL at which to upload the content.

     save_filename => Filename for the upload.

     save_include_doc_extparams => "true" to add the document's external
     parameters to the request.

     save_response => '[ignore]', 'message', 'command' [ignore].
     With 'command', the response lines are queued as commands on the doc
     queue, except "[failure]" (fails the save) and "[message]"/"[msg]"
     lines (returned as message).  With 'message', the response lines are
     returned as message.  On failure the response lines are returned.
     */
    @Override
    public boolean store( FISTclient theClient, CharFISTbuffer theContent,
        String theDocUID, URL theDocURL, StringBuffer theW_R_key )
    {

        // Only the applet's own save path is handled. With any client given, or with save_url
        // missing or not a valid URL, the method returns false and nothing is uploaded.
        if( theClient == null ) {
            String tagGet_src_params = null;
            String tagGet_url = null;
            URL theURL = null;

            tagGet_src_params = "save";
            tagGet_url = this.getParameter( tagGet_src_params + "_url" );
            if( tagGet_url != null ) {
                theURL = makeURL( tagGet_url );
                // An invalid save_url is treated like a missing one.
                if( theURL == null ) {
                    tagGet_url = null;
                }
            }
            if( tagGet_url != null ) {
                String tagGet_prefix = null;
                var h_cookies = (Hashtable) getCookies(tagGet_src_params);
                tagGet_prefix = tagGet_src_params + "_";
                boolean includeExternalParams =
                    getBoolParamF(tagGet_prefix + "include_doc_extparams");
                String tagGet_filename = null;
                tagGet_filename =
                    this.getParameter( tagGet_prefix + "filename" );
                var h_params = (Hashtable) null;
                // External parameters are fetched only if at least one of UID and URL is known.
                // getParams then merges the "save" parameters into the result, which may still be
                // null here.
                if( includeExternalParams && ((theDocUID != null) ||
                    (theDocURL != null)) )
                {
                    h_params = getExtParams( theDocUID, theDocURL );
                }
                h_params = getParams( tagGet_src_params, h_params );
                int responseId = 0;
                final int RESPONSE__COMMAND = 1;
                final int RESPONSE__MESSAGE = 2;
                boolean result = false;
                var resultLines = new Vector();
                var itsProcLines = (FISTqueue) null;
                String tagGetStr = null;
                tagGetStr = getParameter( tagGet_src_params + "_response" );
                if( tagGetStr != null ) {
                    if( tagGetStr.equalsIgnoreCase("command") ) {
                        responseId = RESPONSE__COMMAND;
                    }
                    else
                    if( tagGetStr.equalsIgnoreCase("message") ) {
                        responseId = RESPONSE__MESSAGE;
                    }
                }
                ByteFISTbuffer bytes = new ByteFISTbuffer();
                // The content is always sent as UTF-8 bytes, whatever the page encoding.
                FISTutfUtils.encodeUTF8( theContent.newCharReader(), bytes );
                result = FISTnetUtils.uploadFile( theURL,
                    h_cookies, tagGet_filename, bytes, h_params, resultLines );
                if( (result) && (responseId == RESPONSE__COMMAND) ) {
                    // The queue reference is read once under the lock and then used without it, so
                    // a queue replaced during the loop is not seen.
                    synchronized( this ) {itsProcLines = this.itsDocQueue;}
                }
                boolean first = true;
                for( int ix = 0; ix < resultLines.size(); ix++ ) {
                    String eachItem = (String) resultLines.elementAt( ix );
                    if( eachItem == null ) {
                        continue;
                    }
                    String stripped = null;
                    // After a failed upload every non-null response line is passed back unchanged,
                    // so the caller sees the server's text. A "[failure]" line met later in a
                    // command response also sets result to false, so every line after it is
                    // returned raw.
                    if( !result ) {
                        stripped = eachItem;
                    }
                    else
                    if( responseId == RESPONSE__COMMAND ) {
                        // Prefix tests ignore case and check only the start of the line. The
                        // lengths 9 and 5 are the lengths of "[failure]"/"[message]" and "[msg]".
                        // For example, "[MSG] Saved" gives " Saved" before deBracket.
                        if( eachItem.
                            regionMatches(true, 0, "[failure]", 0, 9) )
                        {
                            result = false;
                        }
                        else
                        if( eachItem.
                            regionMatches(true, 0, "[message]", 0, 9) )
                        {
                            stripped = deBracket( eachItem.substring(9) );
                        }
                        else
                        if( eachItem.regionMatches(true, 0, "[msg]", 0, 5) ) {
                            stripped = deBracket( eachItem.substring(5) );
                        }
                        else {
                            // Command lines are queued only when the upload succeeded and a doc
                            // queue existed when it was read under the lock. Otherwise they are
                            // dropped silently.
                            if( itsProcLines != null ) {
                                QueueCmd( eachItem, itsProcLines, false );
                            }
                        }
                    }
                    else
                    if( responseId == RESPONSE__MESSAGE ) {
                        stripped = eachItem;
                    }
                    if( stripped != null ) {
                        if( theW_R_key != null ) {
                            // The newline goes between kept lines only, so "a" and "b" become
                            // "a\nb". first is cleared even with no buffer, which keeps this rule
                            // intact.
                            if( !first ) {
                                theW_R_key.append('\n');
                            }
                            theW_R_key.append( stripped );
                        }
                        first = false;
                    }
                }
                resultLines.removeAllElements();
                return result;
            }
        }
        return false;
    }

    /**
     Saves annotation data to the URL given by the Applet parameter
     saveannots_url, or, if that parameter is missing, PUTs it at the
     reference URL.

     This references the following Applet parameters:

     saveannots_url => URL at which to upload the content.

     saveannots_ref_url_name => name of the parameter holding the
     reference URL.

     saveannots_doc_uid_name => name of the parameter holding the
     document UID.

     saveannots_doc_url_name => name of the parameter holding the
     document URL.

     saveannots_crc_name => name of the parameter holding the CRC of the
     content.

     saveannots_include_doc_extparams => "true" to add the document's
     external parameters to the request.

     saveannots_simple_name => if given, the content is sent as this
     parameter of a simple POST instead of as an uploaded file.

     saveannots_response => '[ignore]', 'message', 'command' [ignore].
     */
    @Override
    public boolean store( FISTclient theClient, ByteFISTbuffer theContent,
        URL theRefURL, String theDocUID, URL theDocURL, StringBuffer theW_R_key )
    {
        // Either no client or a SaveAnnotsFISTclient is accepted. Any other client type is refused
        // before any parameter is read.
        if( (theClient != null) && !(theClient instanceof SaveAnnotsFISTclient) ) {
            return false;
        }
        var theSaveAnnotsClient = (SaveAnnotsFISTclient) theClient;

        String tagGet_src_params = null;
        String tagGet_url = null;
        URL theURL = null;

        tagGet_src_params = "saveannots";
        tagGet_url = this.getParameter( tagGet_src_params + "_url" );
        var resultLines = new Vector();
        int responseId = 0;
        final int RESPONSE__COMMAND = 1;
        final int RESPONSE__MESSAGE = 2;
        boolean result = false;
        // Cookies are fetched even when no request is made, because both the POST and the PUT
        // branch use them.
        var h_cookies = (Hashtable) getCookies(tagGet_src_params);
        if( tagGet_url != null ) {
            // When saveannots_url is present but not a valid URL, theURL stays null. Neither
            // branch then runs and the method returns false. The PUT fallback only applies when
            // the parameter is absent.
            theURL = makeURL( tagGet_url );
        }
        if( theURL != null ) {
            String tagGet_prefix = null;
            tagGet_prefix = tagGet_src_params + "_";
            String tagGet_filename = null;
            var h_params = (Hashtable) null;
            if( theRefURL != null ) {
                // Each *_name parameter names the request field. When it is missing, that value is
                // not sent even if it is known.
                String tagGet = getParameter(tagGet_prefix + "ref_url_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theRefURL);
                }
                // The upload filename is the path part of the reference URL. Without a reference
                // URL it stays null.
                tagGet_filename = theRefURL.getFile();
            }
            if( theDocUID != null ) {
                String tagGet = getParameter(tagGet_prefix + "doc_uid_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theDocUID);
                }
            }
            if( theDocURL != null ) {
                String tagGet = getParameter( tagGet_prefix + "doc_url_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theDocURL);
                }
            }
            if( theContent != null ) {
                String tagGet = getParameter( tagGet_prefix + "crc_name");
                if( tagGet != null ) {
                    var theCrc = new CrcFISTbyteProcessor();
                    theContent.process( theCrc );
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    // The CRC goes into the request as its decimal text, computed over the bytes
                    // as they will be sent.
                    h_params.put(tagGet, ("" + theCrc.getCrc()));
                }
            }
            boolean includeExternalParams =
                getBoolParamF(tagGet_prefix + "include_doc_extparams");
            if( includeExternalParams && ((theDocUID != null) ||
                (theDocURL != null)) )
            {
                var getParams = (Hashtable) getExtParams(theDocUID, theDocURL);
                if( getParams != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    var enKeys = getParams.keys();
                    while( enKeys.hasMoreElements() ) {
                        String tagKey = (String) enKeys.nextElement();
                        // External parameters overwrite any same-named field set above. getParams
                        // at the next step then merges the configured parameters over the result.
                        h_params.put( tagKey, (String)getParams.get(tagKey) );
                    }
                }
            }
            boolean forceSimple = false;
            String tagGet = null;
            tagGet = getParameter( tagGet_prefix + "simple_name");
            if( tagGet != null ) {
                String tagValue = "";
                if( theContent != null ) {
                    byte[] bytes = theContent.makeSingleArray();
                    if( bytes != null ) {
                        // This String constructor sets each char to its byte with a high byte of
                        // 0. Every byte therefore maps to one char, with no charset decoding.
                        tagValue = new String( bytes, 0 );
                    }
                }
                if( h_params == null ) {
                    h_params = new Hashtable();
                }
                h_params.put( tagGet, tagValue );
                // With simple_name set, the content travels as a form field of a plain POST. No
                // file part is sent and the filename is unused.
                forceSimple = true;
            }
            h_params = getParams( tagGet_src_params, h_params );
            String tagGetStr = null;
            tagGetStr = getParameter( tagGet_prefix + "response" );
            if( tagGetStr != null ) {
                if( tagGetStr.equalsIgnoreCase("command") ) {
                    responseId = RESPONSE__COMMAND;
                }
                else
                if( tagGetStr.equalsIgnoreCase("message") ) {
                    responseId = RESPONSE__MESSAGE;
                }
            }
            if( forceSimple ) {
                result = FISTnetUtils.post( theURL, h_cookies,
                    null, h_params, resultLines
                );
            }
            else {
                result = FISTnetUtils.uploadFile( theURL,
                    h_cookies, tagGet_filename, theContent,
                    h_params, resultLines
                );
            }
        }
        else
        if( tagGet_url == null ) {
            if( theRefURL != null ) {
                theURL = theRefURL;
                // The PUT fallback always treats the response as a message, whatever
                // saveannots_response says. Response lines are returned and never queued as
                // commands.
                responseId = RESPONSE__MESSAGE;
                result = FISTnetUtils.
                    putFile( theURL, h_cookies, theContent, resultLines );
            }
        }
        var itsProcLines = (FISTqueue) null;
        if( (result) && (responseId == RESPONSE__COMMAND) ) {
            synchronized( this ) {itsProcLines = this.itsDocQueue;}
        }
        boolean first = true;
        for( int ix = 0; ix < resultLines.size(); ix++ ) {
            String eachItem = (String) resultLines.elementAt( ix );
            if( eachItem == null ) {
                continue;
            }
            String stripped = null;
            if( !result ) {
                stripped = eachItem;
            }
            else
            if( responseId == RESPONSE__COMMAND ) {
                if( eachItem.
                    regionMatches(true, 0, "[failure]", 0, 9) )
                {
                    result = false;
                }
                else
                if( eachItem.
                    regionMatches(true, 0, "[message]", 0, 9) )
                {
                    stripped = deBracket( eachItem.substring(9) );
                }
                else
                if( eachItem.regionMatches(true, 0, "[msg]", 0, 5) ) {
                    stripped = deBracket( eachItem.substring(5) );
                }
                else {
                    if( itsProcLines != null ) {
                        QueueCmd( eachItem, itsProcLines, false );
                    }
                }
            }
            else
            if( responseId == RESPONSE__MESSAGE ) {
                stripped = eachItem;
            }
            if( stripped != null ) {
                if( theW_R_key != null ) {
                    if( !first ) {theW_R_key.append('\n');}
                    theW_R_key.append( stripped );
                }
                first = false;
            }
        }
        resultLines.removeAllElements();
        return result;
    }

    /**
     Saves notes (UTF-8 encoded) to the URL given by the Applet parameter
     savenotes_url, or, if that parameter is missing, PUTs them at the
     reference URL.

     This references the following Applet parameters:

     savenotes_url => URL at which to upload the content.

     savenotes_ref_url_name => name of the parameter holding the
     reference URL.

     savenotes_doc_uid_name => name of the parameter holding the
     document UID.

     savenotes_doc_url_name => name of the parameter holding the
     document URL.

     savenotes_crc_name => name of the parameter holding the CRC of the
     content.

     savenotes_include_doc_extparams => "true" to add the document's
     external parameters to the request.

     savenotes_response => '[ignore]', 'message', 'command' [ignore].
     */
    @Override
    public boolean store( FISTclient theClient, String theContent,
        URL theRefURL, String theDocUID, URL theDocURL, StringBuffer theW_R_key )
    {
        // Either no client or a SaveNotesFISTclient is accepted. Any other client type is refused.
        if( (theClient != null) && !(theClient instanceof SaveNotesFISTclient) ) {
            return false;
        }
        var theSaveNotesClient = (SaveNotesFISTclient) theClient;
        var theContentUploadSaurus = (ByteFISTbuffer) null;
        // The notes are encoded once here. Both the CRC and the request use these same UTF-8
        // bytes, so the CRC matches what is sent.
        if( theContent != null ) {
            theContentUploadSaurus = new ByteFISTbuffer();
            FISTutfUtils.encodeUTF8(
                new StringCharFISTreader( theContent ),
                theContentUploadSaurus
            );
        }

        String tagGet_src_params = null;
        String tagGet_url = null;
        URL theURL = null;

        tagGet_src_params = "savenotes";
        tagGet_url = this.getParameter( tagGet_src_params + "_url" );
        var resultLines = new Vector();
        int responseId = 0;
        final int RESPONSE__COMMAND = 1;
        final int RESPONSE__MESSAGE = 2;
        boolean result = false;
        var h_cookies = (Hashtable) getCookies(tagGet_src_params);
        if( tagGet_url != null ) {
            // An invalid savenotes_url gives no request at all. The PUT to the reference URL
            // happens only when the parameter is missing.
            theURL = makeURL( tagGet_url );
        }
        if( theURL != null ) {
            String tagGet_prefix = null;
            tagGet_prefix = tagGet_src_params + "_";
            String tagGet_filename = null;
            var h_params = (Hashtable) null;
            if( theRefURL != null ) {
                String tagGet = getParameter(tagGet_prefix + "ref_url_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theRefURL);
                }
                tagGet_filename = theRefURL.getFile();
            }
            if( theDocUID != null ) {
                String tagGet = getParameter(tagGet_prefix + "doc_uid_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theDocUID);
                }
            }
            if( theDocURL != null ) {
                String tagGet = getParameter( tagGet_prefix + "doc_url_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theDocURL);
                }
            }
            if( theContentUploadSaurus != null ) {
                String tagGet = getParameter(tagGet_prefix + "crc_name");
                if( tagGet != null ) {
                    var theCrc = new CrcFISTbyteProcessor();
                    theContentUploadSaurus.process( theCrc );
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, ("" + theCrc.getCrc()));
                }
            }
            boolean includeExternalParams =
                getBoolParamF(tagGet_prefix + "include_doc_extparams");
            if( includeExternalParams && ((theDocUID != null) ||
                (theDocURL != null)) )
            {
                var getParams = (Hashtable) getExtParams(theDocUID, theDocURL);
                if( getParams != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    var enKeys = getParams.keys();
                    while( enKeys.hasMoreElements() ) {
                        String tagKey = (String) enKeys.nextElement();
                        h_params.put( tagKey, (String)getParams.get(tagKey) );
                    }
                }
            }
            h_params = getParams( tagGet_src_params, h_params );
            String tagGetStr = null;
            tagGetStr = getParameter( tagGet_prefix + "response" );
            if( tagGetStr != null ) {
                if( tagGetStr.equalsIgnoreCase("command") ) {
                    responseId = RESPONSE__COMMAND;
                }
                else
                if( tagGetStr.equalsIgnoreCase("message") ) {
                    responseId = RESPONSE__MESSAGE;
                }
            }
            result = FISTnetUtils.uploadFile( theURL,
                h_cookies, tagGet_filename, theContentUploadSaurus,
                h_params, resultLines
            );
        }
        else
        if( tagGet_url == null ) {
            if( theRefURL != null ) {
                theURL = theRefURL;
                // For the PUT, response lines are returned as a message even when
                // savenotes_response is "command".
                responseId = RESPONSE__MESSAGE;
                result = FISTnetUtils.
                    putFile( theURL, h_cookies, theContentUploadSaurus, resultLines );
            }
        }
        var itsProcLines = (FISTqueue) null;
        if( (result) && (responseId == RESPONSE__COMMAND) ) {
            synchronized( this ) {itsProcLines = this.itsDocQueue;}
        }
        boolean first = true;
        for( int ix = 0; ix < resultLines.size(); ix++ ) {
            String eachItem = (String) resultLines.elementAt( ix );
            if( eachItem == null ) {
                continue;
            }
            String stripped = null;
            if( !result ) {
                stripped = eachItem;
            }
            else
            if( responseId == RESPONSE__COMMAND ) {
                if( eachItem.
                    regionMatches(true, 0, "[failure]", 0, 9) )
                {
                    result = false;
                }
                else
                if( eachItem.
                    regionMatches(true, 0, "[message]", 0, 9) )
                {
                    stripped = deBracket( eachItem.substring(9) );
                }
                else
                if( eachItem.regionMatches(true, 0, "[msg]", 0, 5) ) {
                    stripped = deBracket( eachItem.substring(5) );
                }
                else {
                    if( itsProcLines != null ) {
                        QueueCmd( eachItem, itsProcLines, false );
                    }
                }
            }
            else
            if( responseId == RESPONSE__MESSAGE ) {
                stripped = eachItem;
            }
            if( stripped != null ) {
                if( theW_R_key != null ) {
                    if( !first ) {theW_R_key.append('\n');}
                    theW_R_key.append( stripped );
                }
                first = false;
            }
        }
        resultLines.removeAllElements();
        return result;
    }

    /**
     Queues a load of the named resource on the doc queue.  The URL is the
     resource URL with "$RES$" replaced by the resource name.
     */
    @Override
    public boolean requestResource(FISTclient theClient, String theRes) {
        var queue = (FISTqueue) null;
        var tagGet_docUrl = (String) null;
        synchronized( this ) {
            queue = this.itsDocQueue;
            tagGet_docUrl = this.itsResourceVarURL;
        }
        if( (queue != null) && (tagGet_docUrl != null) && (theRes != null) ) {
            int tag1 = tagGet_docUrl.indexOf("$RES$");
            if( tag1 >= 0 ) {
                tagGet_docUrl = tagGet_docUrl.substring(0, tag1) + theRes +
                    tagGet_docUrl.substring(tag1 + 5);
            }
            // The result is true once queue, URL template and name all exist, even if the built
            // URL is invalid and nothing is queued.
            URL theURL = makeURL( tagGet_docUrl );
            if( theURL != null ) {
                // The callback pairs the resource name with false.
                queue.add(theURL, new FISTcombo(theRes, new Boolean(false)));
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     Queues the release of the given document and returns its name.
     */
    @Override
    public String releaseResourceRef( FISTclient theClient, Object theSrc ) {
        var queue = (FISTqueue) null;
        synchronized( this ) {
            queue = this.itsDocQueue;
        }
        var theDoc = (FISTdoc) null;
        if( theSrc instanceof FISTdoc ) {
            theDoc = (FISTdoc) theSrc;
        }
        // Only FISTdoc sources are queued, with callback value 10. Any other source, or a missing
        // queue, gives null.
        if( (queue != null) && (theDoc != null) ) {
            queue.add( theDoc, new Integer(10) );
            return theDoc.getDocName();
        }
        else {
            return null;
        }
    }

    /**
     Note: installs the language.
     */
    @Override
    public void setHelpLanguage(FISTlanguage theHelpLanguage) {
        itsHelpLanguage = theHelpLanguage;
    }

    /**
     Shows the help page of the given tool in a browser frame.
     */
    @Override
    public void showToolHelp( String toolName ) {
        // Without a context help URL no help is shown.
        var theHelpBase = (String) this.itsContextHelpURL;
        if( theHelpBase == null ) {
            return;
        }
        var theLang = (String) null;
        if( itsHelpLanguage != null ) {
            theLang = itsHelpLanguage.getIconBase();
        }
        var theHelpLang = (String) null;
        if( theLang != null ) {
            theHelpLang = theLang + "/";
        }
        else {
            theHelpLang = "";
        }
        var helpURL =
            theHelpBase + theHelpLang + "docview_applet/top_" + toolName + ".htm";
        var theHelpTarget =
            (String) this.itsContextHelpTarget;
        // Without a configured target, all help pages reuse one named browser window.
        if( theHelpTarget == null ) {
            theHelpTarget = "unit4_consist_viewer_help";
        }
        try {
            this.getAppletContext().showDocument(new URL(helpURL), theHelpTarget);
        }
        catch( java.net.MalformedURLException err ) {

        } // Ungettable document.
    }

    /**
     Filters the items of the doc queue: accepts URL items with no
     callback or a unit4_consist_viewerL callback, and String items with a
     unit4_consist_viewerL callback.
     */
    @Override
    public boolean filter(FISTqueue theQ, Object theItem, Object theCB)
    {
        // URL items are accepted with no callback or a unit4_consist_viewerL callback. String
        // items need a unit4_consist_viewerL callback. Everything else is rejected.
        if( theItem instanceof URL ) {
            if( (theCB == null) || (theCB instanceof unit4_consist_viewerL) )
            {
                return true;
            }
        }
        else if( (theItem instanceof String) && (theCB instanceof unit4_consist_viewerL) ) {
            return true;
        }
        return false;
    }

    /**
     Nothing to do; the layout only sizes the content.
     */
    @Override
    public void addLayoutComponent(String name, Component theComp) {}

    /**
     Nothing to do; the layout only sizes the content.
     */
    @Override
    public void removeLayoutComponent(Component theComp) {}

    /**
     returns the appropriate component for the layout manager, if the context
     is the entire applet/container.
     */
    private Component getLayoutContent(Container theTissue) {
        // Only the applet itself has a content component; any other container gets null, so the
        // size methods fall back to that container's own size.
        if( theTissue == unit4_consist_viewer.this ) {
            return itsContent;
        }
        else {
            return null;
        }
    }

    /**
     returns the preferred size of the content, else of the container.
     */
    @Override
    public Dimension preferredLayoutSize(Container theTissue) {
        // Layout queries run under the AWT tree lock so the content cannot be added or removed
        // while it is being measured.
        synchronized( AwtFISTuiUtils.getTreeLock(theTissue) ) {

        var mainComp = (Component) getLayoutContent(theTissue);
        if( mainComp != null ) {
            return mainComp.preferredSize();
        }
        else {
            return theTissue.preferredSize();
        }

        }
    }

    /**
     returns the minimum size of the content, else of the container.
     */
    @Override
    public Dimension minimumLayoutSize(Container theTissue) {
        synchronized( AwtFISTuiUtils.getTreeLock(theTissue) ) {

        var mainComp = (Component) getLayoutContent(theTissue);
        if( mainComp != null ) {
            return mainComp.minimumSize();
        }
        else {
            return theTissue.minimumSize();
        }

        }
    }

    /**
     sizes the content to fill the container.
     */
    @Override
    public void layoutContainer(Container theTissue) {
        synchronized( AwtFISTuiUtils.getTreeLock(theTissue) ) {

            Dimension dim = theTissue.size();
            if( dim == null ) {
                return;
            }

            Component mainComp = getLayoutContent(theTissue);
            if( mainComp != null ) {
                mainComp.reshape(0, 0, dim.width, dim.height);
            }

        }
    }

    /**
     Creates the status used to load a document: stream caching, resource
     caching (if loadResources and auto-caching is on), the "doc_load"
     cookies, single buffering (if putInWorkSpace) and, if load progress is
     shown, a page/percent progress on the progress screen group or the
     viewer's progress panel.
     */
    private FISTdocLoadStatus newDocLoadStatus
    (
        DocviewFISTclient theViewer,
        boolean loadResources,
        boolean putInWorkSpace
    )
    {
        FISTdocLoadStatus result = new FISTdocLoadStatus();
        result.setDontCacheStreams( itsDontCacheStreams );
        // Resources go to the "resources" cache only when both resource loading and auto-caching
        // are on.
        if( loadResources ) {
            if( itsAutoCacheResources ) {
                result.setCache( "resources" );
            }
        }
        var itsCookies = (Hashtable) getCookies("doc_load");
        if( itsCookies != null ) {
            result.addCookies( itsCookies );
        }
        if( putInWorkSpace ) {
            // Documents put in the work space are loaded with a single buffer.
            result.useSingleBuffer();
        }
        if( itsShowLoadProgress ) {

            if( itsProgressScreenGroup != null ) {
                // The progress is nested: a page count holds a percent bar for the current page
                // running from 0 to 100. The progress screen group takes priority over the
                // viewer's panel.
                var itsVarProgress = new StdFISTprogress("%", false, 100);
                var itsCountProgress = new StdFISTprogress("Page", true);
                itsCountProgress.addSub( itsVarProgress );
                result.setProgress( itsCountProgress );
                itsProgressScreenGroup.setProgress( itsCountProgress );
            }
            else {
                // With no viewer, or a viewer without a progress panel, the load runs with no
                // progress shown.
                if( theViewer != null ) {
                    var itsProgress = (FISTuiProgressPanel)
                        theViewer.getUiProgressPanel();
                    if( itsProgress != null ) {
                        var itsVarProgress = new StdFISTprogress("%", false, 100);
                        var itsCountProgress = new StdFISTprogress("Page", true);
                        itsCountProgress.addSub( itsVarProgress );
                        result.setProgress( itsCountProgress );
                        itsProgress.setProgress( itsCountProgress );
                    }
                }
            }
        }
        return result;
    }

    /**
     returns the viewer's doc for the UID, else the URL, of theConf.
     */
    private FISTdoc getDoc(DocviewFISTclient theViewer, unit4_consist_viewerD theConf) {
        FISTdoc aResult = null;
        if( (theViewer != null) && (theConf != null) ) {
            String docUid = theConf.getUid();
            // The UID takes precedence. The URL is looked up only when no UID is set.
            if( docUid != null ) {
                aResult = theViewer.getDoc( docUid );
            }
            else {
                URL docUrl = theConf.getUrl();
                if( docUrl != null ) {
                    aResult = theViewer.getDoc( docUrl );
                }
            }
        }
        return aResult;
    }

    /**
     returns whether aConf matches spec
     */
    private boolean match( unit4_consist_viewerD theConf, FISTdocSpec theSpec )
    {
        if( (theConf != null) && (theSpec != null) ) {
            String docUid = theConf.getUid();
            if( docUid != null ) {
                // UID and URL are compared the same way as in getDoc. A configuration with neither
                // never matches.
                return docUid.equals( theSpec.getUID() );
            }
            else {
                URL docUrl = theConf.getUrl();
                if( docUrl != null ) {
                    return docUrl.equals( theSpec.getURL() );
                }
            }
        }
        return false;
    }

    /**
     creates (or reuses) and registers a named group.

     If propsFile != null and the group is a FISTpropsObj, the props are
     loaded into it.
     */
    private FISTdocGroup makeGroup( String groupName, String propsFile ) {
        StdFISTdocGroup aResult = null;
        // A new table cannot hold the name yet, so the lookup is skipped.
        if( itsGroups == null ) {
            itsGroups = new Hashtable();
        }
        else {
            FISTdocGroup potential = (FISTdocGroup) itsGroups.get( groupName );
            if( potential != null ) {
                // A registered StdFISTdocGroup is reused without another incRef. Any other group
                // type under the name is released with decRef and replaced.
                if( potential instanceof StdFISTdocGroup ) {
                    aResult = (StdFISTdocGroup) potential;
                }
                else {
                    potential.decRef(1);
                }
            }
        }
        if( aResult == null ) {
            aResult = new StdFISTdocGroup();
            // A new group starts with one reference, which the table holds.
            aResult.incRef();
            aResult.setGroupName( groupName );
        }
        if( propsFile != null ) {
            if( aResult instanceof FISTpropsObj ) {
                // Props are loaded on every call that passes a file, including when the group is
                // reused.
                BaseFISTpropsLoader.loadTo(propsFile, (FISTpropsObj)aResult);
            }
        }
        // The group is always re-registered under its name, replacing any group released above.
        itsGroups.put( groupName, aResult );
        return aResult;
    }

    /**
     returns the named group.  If not registered and newAllowed, creates
     it via makeGroup.
     */
    private FISTdocGroup getGroup( String groupName, boolean newAllowed ) {
        FISTdocGroup aResult = null;
        if( groupName != null ) {
            if( itsGroups != null ) {
                aResult = (FISTdocGroup) itsGroups.get( groupName );
            }
            // With newAllowed false, an unknown name gives null. A null name always gives null,
            // even when newAllowed is true.
            if( aResult == null ) {
                if( newAllowed ) {
                    aResult = makeGroup( groupName, null );
                }
            }
        }
        return aResult;
    }

} // unit4_consist_viewer.
