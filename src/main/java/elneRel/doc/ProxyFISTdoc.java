package elneRel.doc;

//A proxy to a FISTdoc
//If something has a proxy requirement, it needs additional work to resolve the proxy
public interface ProxyFISTdoc extends FISTdoc
{
//triggers for checking or resolving proxies
public static final int TRIGGER_USER_CLICK   = 1; //ie: click on a proxy page or a link to a proxy part
/**
 * The trigger values are spaced apart, so any other constant must not reuse 1 or 10.
 */
public static final int TRIGGER_PRINT_ALL    = 10; //ie: when all pages must be resolved

//Proxy resolution can be tested and forced
public boolean isDocProxyResolved();
/**
 * A true do_recurse also resolves proxies held by this document.
 */
public void resolveDocProxy(int trigger, boolean do_recurse);

}
