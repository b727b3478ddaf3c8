package ex1;

import java.io.Serializable;
import java.util.Comparator;

/**
 * ParamCompare - compares values numerically when both are numbers,
 * otherwise by their string form.
 */
public class ParamCompare<T> implements Comparator<T>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(T arg0, T arg1) {
		// Identical strings are equal before any parsing. Both must parse as floats for a numeric
		// result, so "10" sorts after "9", while "10" and "9a" compare as text.
		String o1s = arg0.toString();
		String o2s = arg1.toString();
		if (o1s.equals(o2s)) return 0;
		Float f1,f2;
		try {
			f1 = Float.valueOf(o1s);
			f2 = Float.valueOf(o2s);
			if (f1 > f2) return 1;
			else if (f1 < f2) return -1;
			else return 0;
		} catch (NumberFormatException nfe) {
			return o1s.compareTo(o2s);
		}
	}
    
}
