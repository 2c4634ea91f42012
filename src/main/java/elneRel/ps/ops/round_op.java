package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class round_op implements FISTpsOp
{
	/**
	 * Integers pass through unchanged. A real is rounded by adding 0.5 and taking the floor, so halves
	 * go up, and stays a Double.
	 */
	public void perform(FISTpsReader reader)
	{
		Object o = reader.pop();
		if (o instanceof Integer)
			reader.push(o);
		else if (o instanceof Double)
			reader.push(Math.floor(((Double) o).doubleValue() + 0.5));
		else
			System.out.println("UNKNOWN round o!!!");
	}
}
