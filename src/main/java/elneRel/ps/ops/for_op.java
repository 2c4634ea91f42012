package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class for_op implements FISTpsOp {

	/**
	 * loop a proc, while incrementing
	 */
	public void perform(FISTpsReader reader) {
		// stack has proc to repeat...
	        // initial inc limit proc for
	        Object proc = reader.pop();
			double dlimit = reader.popDouble();
			double dinc = reader.popDouble();
			double dinitial = reader.popDouble();
			// The integer path is used only when all three operands are whole numbers.
			if ((dinitial == (int)dinitial) &&
			    (dinc == (int)dinc) &&
			    (dlimit == (int)dlimit)) {
				// integers (typical)
				int initial = (int)dinitial;
				int i = initial;
				int inc = (int)dinc;
				int limit = (int)dlimit;
				if (inc > 0) {
					reader.loopBegin();
					// The limit is inclusive here, so 0 1 3 gives 0, 1, 2, 3.
					while (i <= limit) {
						reader.push(i);
						reader.perform(proc);
						if (reader.takeExit())
							break;
						i += inc;
					}
					reader.loopEnd();
				} else {
					// A zero increment takes this branch, so with initial at or above limit the
					// loop never ends.
					reader.loopBegin();
					while (i >= limit) {
						reader.push(i);
						reader.perform(proc);
						if (reader.takeExit())
							break;
						i += inc;
					}
					reader.loopEnd();
				}
			} else { // double
				double initial = dinitial;
				double d = initial;
				double inc = dinc;
				double limit = dlimit;
				if (inc > 0) {
					reader.loopBegin();
					// Repeated floating addition can drift, so the number of passes may differ by
					// one near the limit.
					while (d <= limit) {
						reader.push(d);
						reader.perform(proc);
						if (reader.takeExit())
							break;
						d += inc;
					}
					reader.loopEnd();
				} else {
					reader.loopBegin();
					while (d >= limit) {
						reader.push(d);
						reader.perform(proc);
						if (reader.takeExit())
							break;
						d += inc;
					}
					reader.loopEnd();
				}
			}
	}

}
