import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The start: the page's params load the first document, and the page's script can ask for its page count. */
public class ViewerStartTest extends ViewerTestBase
	{
	@Test
	public void opensFirstDocumentAndAnswersQueries() throws Exception
		{
		open("doc_url", "sample.tif", "doc1_url", "sample.png", "auto_display", "true", "load_always_make_pages", "true");
		assertEquals("2", query("[getcurdocnumpages]"));
		}
	}
