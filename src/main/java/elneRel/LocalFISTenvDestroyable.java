package elneRel;

/*************************************************************************************************************
PURPOSE:

	An object registered with LocalFISTenvironment.addDestroyable(...), destroyed when the local environment
	is destroyed (LocalFISTenvironment.destroyLocal()).

/**/

public interface LocalFISTenvDestroyable {

	/**
	 * Called once per destroyLocal, last registered first, with the list of destroyables already
	 * emptied.
	 */
	public void localFISTenvDestroy();

}
