/*
 * Holds text state for a graphic destination: character and word spacing and rise with their
 * units, horizontal scale, and encoding.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;

/**
 *	Base graphic destination text data descriptor.
 */
class BaseFISTgraphicDestTextData
{
	int char_space_units;
	double char_space_value;
	int word_space_units;
	double word_space_value;
	double horiz_scale;
	int rise_units;
	double rise_value;
	FISTcharEncoding encoding;
	
}
