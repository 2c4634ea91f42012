/*
 * Three independent tests of BaseFISTprops, each building its own props object. A multi-valued
 * prop starts with one null placeholder that its first real value replaces. Setters convert a
 * value to the prop's declared type, and a constant prop ignores them. Saving to a StdFISTsaver
 * leaves out unset and transient props and writes a subcategory between CAT and ENDCAT, which
 * BaseFISTpropsLoader reads back into that category.
 */
package elneRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class BaseFISTpropsTest
{
	@Test
	public void multiPropKeepsOnePlaceholderUntilFilled()
	{
		BaseFISTprops props = new BaseFISTprops();
		props.addIntArrayProp("poly_points");
		props.addPropOptions("poly_points", FISTpropsObj.MULTI_PROP);
		// Declared with no value and then marked MULTI_PROP, the prop counts one element, and that
		// element is the null placeholder.
		assertEquals(1, props.getMultiPropCount("poly_points"));
		assertTrue(props.isNull(props.getMultiProp("poly_points", 0)));

		props.addIntArrayProp("poly_points", new int[] {1, 2});
		props.addIntArrayProp("poly_points", new int[] {3, 4});
		// The count is 2, not 3, because the first add fills the placeholder instead of appending
		// after it.
		assertEquals(2, props.getMultiPropCount("poly_points"));
		assertArrayEquals(new int[] {3, 4}, (int[])props.getMultiProp("poly_points", 1));

		// Copying into a filled element replaces its polys rather than adding to them.
		BaseFISTprops copy = new BaseFISTprops();
		copy.addIntArrayProp("poly_points", new int[] {9});
		copy.addPropOptions("poly_points", FISTpropsObj.MULTI_PROP);
		// copy held {9} as its only element; after copyTo it holds exactly the two source
		// elements, {1, 2} first.
		props.copyTo(copy);
		assertEquals(2, copy.getMultiPropCount("poly_points"));
		assertArrayEquals(new int[] {1, 2}, (int[])copy.getMultiProp("poly_points", 0));
	}

	@Test
	public void setsFollowTheDeclaredType()
	{
		BaseFISTprops props = new BaseFISTprops();
		props.addMenuProp("color", new FISTmenuProp(new String[] {"red", "white"}, new int[] {0xFF0000, 0xFFFFFF}, 0, 2));
		props.addDoubleProp("ref_dpi");
		props.addStringProp("title");
		props.addIntegerProp("fixed", 1);
		props.addPropOptions("fixed", FISTpropsObj.CONSTANT_PROP);

		// 0xFFFFFF matches the second menu value, so the string read back is its label "white";
		// 0x123456 matches neither value and is kept as the raw integer.
		props.setIntegerProp("color", 0xFFFFFF);
		assertEquals("white", props.getStringProp("color"));
		props.setIntegerProp("color", 0x123456);      // others allowed: kept as the value
		assertEquals(0x123456, props.getIntegerProp("color"));
		// An integer set on a double prop reads back as 72.0, and on a string prop as its decimal
		// text "12".
		props.setIntegerProp("ref_dpi", 72);
		assertEquals(72.0, props.getDoubleProp("ref_dpi"), 0);
		props.setIntegerProp("title", 12);
		assertEquals("12", props.getStringProp("title"));
		// Because of CONSTANT_PROP the setter leaves 1 in place, while a name never declared is
		// created by the setter.
		props.setIntegerProp("fixed", 2);
		assertEquals(1, props.getIntegerProp("fixed"));
		props.setBooleanProp("undeclared", true);
		assertTrue(props.getBooleanProp("undeclared"));
	}

	@Test
	public void savedLineLeavesOutTransientAndUnsetProps()
	{
		BaseFISTprops props = new BaseFISTprops();
		props.addStringProp("unset");
		props.addIntegerProp("doc.page_index", 3);
		props.addPropOptions("doc.page_index", FISTpropsObj.TRANSIENT_PROP);
		props.addIntegerProp("kept", 4);
		props.addSubCategory("cat").setStringProp("inner", "x");

		StdFISTsaver saver = new StdFISTsaver();
		props.saveTo(saver, null, 0);
		saver.writeData();
		// "unset" never got a value and doc.page_index is TRANSIENT, so only kept and the
		// subcategory appear in the line.
		assertEquals("kept=4 CAT=\"cat\" inner=\"x\" ENDCAT\n", saver.getBuffer().makeString());

		BaseFISTprops back = new BaseFISTprops();
		// The category is declared first, and "inner" is expected to land in it rather than at top
		// level, as the null on the last line checks.
		back.addSubCategory("cat");
		BaseFISTpropsLoader.loadTo(saver.getBuffer().makeString(), back);
		assertEquals("x", back.getCategory("cat").getStringProp("inner"));
		assertNull(back.getProp("inner"));
	}
}
