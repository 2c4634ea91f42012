/*
 * Holds loading state that is copied per nesting level: reference type and name, character set and
 * code page, compositing defaults, an object table keyed by type and id, page parts and document
 * properties. The copy constructor clones the object table and the page-part list, so a child
 * context can add entries without changing its parent's collections. added_keys tracks only the
 * additions made to this context. The take methods hand over a list or property set and reset the
 * field to null.
 */
package elneRel.doc.load;

import elneRel.IntFISTvector;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocProps;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ModcaFISTdocLoaderContext
{

String					ref_type;
String					ref_name;
int						char_set;
int						code_page;
int						default_composite_mode;
double					default_composite_opacity;
Hashtable				objects;
Vector					added_keys;
Vector					page_parts;
FISTdocProps			props;

ModcaFISTdocLoaderContext()
	{
	ref_type=null;
	ref_name=null;
	char_set=-1;
	code_page=-1;
	default_composite_mode=-1;
	default_composite_opacity=0.0;
	objects=null;
	added_keys=null;
	page_parts=null;
	props=null;
	}

ModcaFISTdocLoaderContext(ModcaFISTdocLoaderContext ctx)
	{
	ref_type=ctx.ref_type;
	ref_name=ctx.ref_name;
	char_set=ctx.char_set;
	code_page=ctx.code_page;
	default_composite_mode=ctx.default_composite_mode;
	default_composite_opacity=ctx.default_composite_opacity;
	if (ctx.objects != null)
		objects=(Hashtable)ctx.objects.clone();
	else
		objects=null;
	// The copy starts with no added keys, so getAddedObjTypesIds reports only objects added to
	// this context.
	added_keys=null;
	if (ctx.page_parts != null)
		page_parts=(Vector)ctx.page_parts.clone();
	else
		page_parts=null;
	if (ctx.props != null)
		props=new FISTdocProps(ctx.props);
	else
		props=null;
	}

/**
 * Packs type into the high 32 bits and id into the low 32, e.g. type 3 and id 7 give
 * 0x0000000300000007; masking the id keeps a negative id from setting the high bits.
 */
private Object			objKey(int type, int id)
	{
	return new Long(((long)type << 32) | ((long)id & 0xffffffffL));
	}

private int				objType(Object key)
	{
	if (!(key instanceof Long))
		return -1;
	return (int)(((Long)key).longValue() >> 32 & 0xffffffffL);
	}

private int				objId(Object key)
	{
	if (!(key instanceof Long))
		return -1;
	return (int)(((Long)key).longValue() & 0xffffffffL);
	}

/**
 * A second add with the same type and id replaces the object but keeps a single entry in
 * added_keys.
 */
void					addObject(int type, int id, Object obj)
	{
	if (objects == null)
		objects=new Hashtable();
	Object key;
	key=objKey(type,id);
	objects.put(key,obj);
	if (added_keys == null)
		added_keys=new Vector();
	else
		if (added_keys.contains(key))
			return;
	added_keys.addElement(key);
	}

Object					getObject(int type, int id)
	{
	if (objects == null)
		return null;
	return objects.get(objKey(type,id));
	}

/**
 * Scans every key, so the result follows Hashtable enumeration order; returns null when nothing
 * matches.
 */
Vector					getObjects(int type)
	{
	if (objects == null)
		return null;
	Object			key;
	Enumeration	e;
	Vector			v=null;
	for (e=objects.keys(); e.hasMoreElements(); )
		{
		key=e.nextElement();
		if (objType(key) == type)
			{
			Object obj=objects.get(key);
			if (obj != null)
				{
				if (v == null)
					v=new Vector();
				v.addElement(obj);
				}
			}
		}
	return v;
	}

/**
 * Returns flat pairs (type, id, type, id, and so on) in order of first addition.
 */
IntFISTvector			getAddedObjTypesIds()
	{
	if (added_keys == null)
		return null;
	IntFISTvector		ret=new IntFISTvector();
	Object			key;
	int				i;
	for (i=0; i < added_keys.size(); i++)
		{
		key=added_keys.elementAt(i);
		ret.addElement(objType(key));
		ret.addElement(objId(key));
		}
	return ret;
	}

void					clearAdded()
	{
	if (added_keys != null)
		{
		added_keys.removeAllElements();
		added_keys=null;
		}
	}

void					removeAllObjects()
	{
	if (objects != null)
		{
		objects.clear();
		objects=null;
		}
	if (added_keys != null)
		{
		added_keys.removeAllElements();
		added_keys=null;
		}
	}

void					addPagePart(ModcaFISTdocLoaderPagePart part)
	{
	if (page_parts == null)
		page_parts=new Vector();
	else
		if (page_parts.contains(part))
			return;
	page_parts.addElement(part);
	}

void					addPagePart(FISTdocPart part)
	{
	addPagePart(new ModcaFISTdocLoaderPagePart(part));
	}

boolean					hasPageParts()
	{
	return (page_parts != null);
	}

Vector					takePageParts()
	{
	Vector	ret=page_parts;
	page_parts=null;
	return ret;
	}

/**
 * A null key is ignored; each pair goes into the "Indexes" sub-category, with props created first
 * if needed.
 */
void					addIndex(String key, String value)
	{
	if (key == null)
		return;
	if (props == null)
		props=new FISTdocProps();
	FISTdocProps	sub_props;
	sub_props=props.addSubDocCategory("Indexes");
	if (sub_props != null)
		sub_props.addStringProp(key,value);
	}

FISTdocProps			takeProps()
	{
	FISTdocProps	ret=props;
	props=null;
	return ret;
	}

}
