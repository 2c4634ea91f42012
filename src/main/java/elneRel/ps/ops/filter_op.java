/*
 * Builds a named filter over a byte source and pushes the filter's file; an unknown name consumes
 * only the name.
 */
package elneRel.ps.ops;

import elneRel.ByteFISTreader;
import elneRel.ps.FISTpsFilter;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class filter_op implements FISTpsOp {

	/**
	 * -- file subfile1 ... subfileN /filtername  filter
	 */
	public void perform(FISTpsReader reader) {
		String name = reader.popName();
		FISTpsFilter filter = reader.makeFilter(name);
		if (filter != null) {
			reader.manage(filter);
			filter.init(reader);
			// The source is popped after init runs; a source of another type is reported, yet the
			// filter's file is still pushed.
			Object o = reader.pop();
			if (o instanceof ByteFISTreader)
				filter.setSource((ByteFISTreader)o);
			else
				System.out.println("UNIMPL filter file: " + o);
			reader.push(filter.getFile());
		} else
			System.out.println("FILTER NOT FOUND: " + name);
	}

}
