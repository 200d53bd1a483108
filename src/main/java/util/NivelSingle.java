/*
 * Holds a single, lazily created list of level descriptors built from a fixed table. getInstance
 * returns the one shared object. iniciaNiveles must run before niveles is read, because the list
 * stays null until then. Each call to iniciaNiveles discards the previous list and builds a new
 * one with 150 entries.
 */
package util;

import android.content.Context;

import dto.DTOnivel;

import java.util.ArrayList;

public class NivelSingle  {

	/**
	 * Created on the first getInstance call and shared by every later caller for the life of the
	 * process.
	 */
	private static NivelSingle instance=null;
	private Context ctx;
	
	
	/**
	 * Null until iniciaNiveles runs; callers read this list directly.
	 */
	public ArrayList<DTOnivel> niveles;
	
	
	
	protected NivelSingle(Context ctx)
	{
		this.ctx=ctx;
	}
	
	/**
	 * Only the context passed on the first call is stored; contexts passed afterwards are ignored
	 * because the existing instance is returned unchanged.
	 */
	public static NivelSingle getInstance(Context ctx)
	{
		if(instance==null)
			instance=new NivelSingle(ctx);
		
		return instance;		
		
	}


	
	
	public void iniciaNiveles()
	{
		niveles=new ArrayList<DTOnivel>();
		// The same 50-row table is added three times, once for each value of i (0, 1, 2), which is
		// passed as the last constructor argument. The list therefore ends with 150 entries, and
		// the entry with first argument n in pass i sits at index i*50 + n - 1; for example, pass
		// 1, row 10 is at index 59.
		for(int i=0;i<3;i++)
		{
			// Rows are added in order of their first argument, 1 through 50, which keeps the index
			// formula above valid; inserting or removing a row shifts every later index.
			niveles.add(new DTOnivel(1,1, -1, -1,true,false,-1,i));
			niveles.add(new DTOnivel(2,3, -1, -1,true,false,-1,i));
			niveles.add(new DTOnivel(3,5, -1, -1,true,false,-1,i));
			niveles.add(new DTOnivel(4,5, -1, 11,true,false,-1,i));
			niveles.add(new DTOnivel(5,5, -1, 17,true,false,-1,i));
			niveles.add(new DTOnivel(6,5, -1, 23,true,false,-1,i));
			niveles.add(new DTOnivel(7,5, -1, 27,true,false,-1,i));
			niveles.add(new DTOnivel(8,3, -1, 7,true,false,-1,i));
			niveles.add(new DTOnivel(9,3, -1, 11,true,false,-1,i)); 
			niveles.add(new DTOnivel(10,3, -1, 15,false,false,-1,i));
			niveles.add(new DTOnivel(11,3, -1, 17,true,false,-1,i));
			niveles.add(new DTOnivel(12,1, -1, 3,true,false,-1,i));
			niveles.add(new DTOnivel(13,1, -1, 5,true,false,-1,i));
			niveles.add(new DTOnivel(14,1, -1, 7,true,false,-1,i));
	
			niveles.add(new DTOnivel(15,5, 11, -1,true,false,-1,i));
			niveles.add(new DTOnivel(16,5, 17, -1,true,false,-1,i));
			niveles.add(new DTOnivel(17,5, 23, -1,true,false,-1,i));
			niveles.add(new DTOnivel(18,3, 7, -1,true,false,-1,i));
			niveles.add(new DTOnivel(19,3, 11, -1,true,false,-1,i));
			niveles.add(new DTOnivel(20,3, 15, -1,false,false,-1,i));
			niveles.add(new DTOnivel(21,1, 3, -1,true,false,-1,i));
			niveles.add(new DTOnivel(22,1, 5, -1,true,false,-1,i));
			niveles.add(new DTOnivel(23,1, 7, -1,true,false,-1,i));
			niveles.add(new DTOnivel(24,5, 11, 27,true,false,-1,i)); 
			
			niveles.add(new DTOnivel(25,1, -1, 5,true,true,-1,i));
			niveles.add(new DTOnivel(26,3, -1, 7,true,false,5,i));
			niveles.add(new DTOnivel(27,3, -1, -1,true,true,-1,i));
			niveles.add(new DTOnivel(28,3, -1, -1,true,true,6,i));
			niveles.add(new DTOnivel(29,1, -1, -1,true,false,2,i));
			niveles.add(new DTOnivel(30,5, -1, 11,false,false,5,i));
			niveles.add(new DTOnivel(31,5, -1, 17,true,false,8,i));
			niveles.add(new DTOnivel(32,5, -1, 23,true,false,10,i));
			
			niveles.add(new DTOnivel(33,3, -1, 7,true,true,-1,i));
			niveles.add(new DTOnivel(34,3, -1, 11,true,true,-1,i)); 
			niveles.add(new DTOnivel(35,3, -1, 15,true,true,-1,i));
			niveles.add(new DTOnivel(36,1, -1, 3,true,false,2,i));
			niveles.add(new DTOnivel(37,1, -1, 5,true,false,3,i));
			niveles.add(new DTOnivel(38,1, -1, 7,true,true,-1,i));
			niveles.add(new DTOnivel(39,3, 7, 17,true,false,-1,i)); 
			
			
			niveles.add(new DTOnivel(40,3, -1, 11,false,true,-1,i)); 
			niveles.add(new DTOnivel(41,5, 11, 11,true,false,5,i)); 
			niveles.add(new DTOnivel(42,5, 17, 17,true,false,8,i)); 
			niveles.add(new DTOnivel(43,5, 23, 23,true,false,10,i)); 
			niveles.add(new DTOnivel(44,3, 7, 7,true,false,5,i));
			niveles.add(new DTOnivel(45,3, 11, 11,true,false,6,i)); 
			niveles.add(new DTOnivel(46,3, 15, 15,true,false,7,i)); 
			niveles.add(new DTOnivel(47,1, 7, 7,false,true,2,i));
			niveles.add(new DTOnivel(48,3, 17, 17,false,true,5,i)); 
			niveles.add(new DTOnivel(49,5, 27, 27,true,false,10,i)); 
			niveles.add(new DTOnivel(50,5, 30, 30,false,true,10,i)); 

		}
	}

}
