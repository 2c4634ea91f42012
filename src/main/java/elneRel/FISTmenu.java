package elneRel;

/**
 * The {@link FISTmenu} interface supplies menu items.
 * When the user selects one of those items, the application's
 * {@link #select} method will be called.
 */
public interface FISTmenu {
	/**
	 * Each returned string is a name that select may be called with.
	 */
	public String[] getMenuItems();
	public void select(String menuitem, int which);
}
