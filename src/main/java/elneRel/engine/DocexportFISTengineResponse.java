package elneRel.engine;

import elneRel.ByteFISTbuffer;

/**
 * The result of an export: its file extension and MIME type, and the exported bytes when no
 * output generator took them.
 */
public class DocexportFISTengineResponse extends FISTengineResponse {
	private ByteFISTbuffer itsBuffer = null;
	private String itsFileExtension;
	private String itsMimeType;

	/**
	 * The buffer is referenced until the response is destroyed.
	 */
	public DocexportFISTengineResponse(ByteFISTbuffer buf, String file_ext, String mime_type) {
		itsBuffer = buf;
		ref(buf);
		itsFileExtension = file_ext;
		itsMimeType = mime_type;
	}

	/**
	 * When an output generator took the bytes, getBuffer is null.
	 */
	public DocexportFISTengineResponse(String file_ext, String mime_type) {
		itsFileExtension = file_ext;
		itsMimeType = mime_type;
	}

	public ByteFISTbuffer getBuffer() {
		return itsBuffer;
	}

	public String getFileExtension() {
		return itsFileExtension;
	}

	public String getMimeType() {
		return itsMimeType;
	}

	protected void localDestroy() {
		// The field is dropped before the base releases the reference.
		itsBuffer = null;
		super.localDestroy();
	}
}
