package elneRel.doc.load;

import elneRel.IntFISTvector;

/**
 * A medium modification control: the overlays, suppressions and fixed infos it names, its media
 * source, offset stacking and cut.
 */
class ModcaFISTdocLoaderMMC
{

/**
 * The three lists stay null until the control names something; the media source starts at -1.
 */
IntFISTvector			overlays=null;
IntFISTvector			suppressions=null;
IntFISTvector			fixed_infos=null;
int						media_source=-1;
boolean					offset=false;
int						cut=0;

}
