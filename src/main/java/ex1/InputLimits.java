package ex1;

/* 
 *	This can be used to generate a tool tip AND to keep the user from saving 
 * an input value that is outside of the allowable more recommended range.
 *
 *	There are three possible ways to evaluate a number:
 *
 *			OKAY - Within absolute ranges AND within recommended range.
 *			WARNSAVE - Within the absolute range but outside the recommend range.
 *			NOSAVE - Outside the absolute range.
 *
 */
/**
 * Sets limits on what a user can put into a given field
 */
public class InputLimits 
{
	private final Double absoluteMinimum;
	private final Boolean absoluteMinimumIncluded;
	private final Double absoluteMaximum;
	private final Boolean absoluteMaximumIncluded;
	private final Double recommendedMinimum;
	private final Boolean recommendedMinimumIncluded;
	private final Double recommendedMaximum;
	private final Boolean recommendedMaximumIncluded;
	/**
	 * A bound includes its own value unless a constructor flag says otherwise.
	 */
	private final Boolean DEFAULT_INCLUSION = true;
	
	public enum TableStatus {
		OKAY(0), WARNSAVE(1), NOSAVE(2);
		private final int code;
		TableStatus(int input) {
			code = input;
		}
		/**
		 * Returns true if the code is less than the status of the parameter
		 * @param other the status to compare against
		 * @return true if our status is less than the 'other' status
		 */
		public boolean lessThan(TableStatus other) {
			// Ordered by code, OKAY < WARNSAVE < NOSAVE, so the worse of two statuses can be
			// chosen.
			return code < other.code;
		}
	}

	/**
	 * An empty bound string means no limit on that side, and a null inclusion flag defaults to
	 * inclusive. Bound strings must not be null and must parse as numbers, or the constructor
	 * throws.
	 */
	public InputLimits( String aAbsoluteMinimum, String aAbsoluteMaximum, String rRecommendedMinimum,String rRecommendedMaximum,Boolean aAbsoluteMinimumIncluded, Boolean aAbsoluteMaximumIncluded,Boolean rRecommendedMinimumIncluded, Boolean rRecommendedMaximumIncluded ){
		// An empty string means no restriction
		if ( !aAbsoluteMinimum.equals( "" ) ) absoluteMinimum = Double.parseDouble( aAbsoluteMinimum ); else absoluteMinimum = null;
		if ( aAbsoluteMinimumIncluded != null ) absoluteMinimumIncluded = aAbsoluteMinimumIncluded; else absoluteMinimumIncluded = DEFAULT_INCLUSION;
		if ( !aAbsoluteMaximum.equals( "" ) ) absoluteMaximum = Double.parseDouble( aAbsoluteMaximum ); else absoluteMaximum = null;
		if ( aAbsoluteMaximumIncluded != null ) absoluteMaximumIncluded = aAbsoluteMaximumIncluded; else absoluteMaximumIncluded = DEFAULT_INCLUSION ;
		if ( !rRecommendedMinimum.equals( "" ) ) recommendedMinimum = Double.parseDouble( rRecommendedMinimum ); else recommendedMinimum = null;
		if ( rRecommendedMinimumIncluded != null ) recommendedMinimumIncluded = rRecommendedMinimumIncluded; else recommendedMinimumIncluded = DEFAULT_INCLUSION;
		if ( !rRecommendedMaximum.equals( "" ) ) recommendedMaximum = Double.parseDouble( rRecommendedMaximum ); else recommendedMaximum = null;
		if ( rRecommendedMaximumIncluded != null ) recommendedMaximumIncluded = rRecommendedMaximumIncluded; else recommendedMaximumIncluded = DEFAULT_INCLUSION;
	}

	private Boolean belowAbsolute( double d ){
		if ( absoluteMinimum == null ) return false;
		// Inclusive minimum 0 accepts 0; exclusive minimum 0 rejects 0 and accepts 0.001.
		if ( absoluteMinimumIncluded ) return d < absoluteMinimum;
		return d <= absoluteMinimum;
	}
	
	private Boolean aboveAbsolute( double d ){
		if ( absoluteMaximum == null ) return false;
		if ( absoluteMaximumIncluded ) return d > absoluteMaximum;
		return d >= absoluteMaximum;
	}
	
	private Boolean belowRecommended( double d ){
		if ( recommendedMinimum == null ) return false;
		if ( recommendedMinimumIncluded ) return d < recommendedMinimum;
		return d <= recommendedMinimum;
	}
	
	private Boolean aboveRecommended( double d ){
		if ( recommendedMaximum == null ) return false;
		if ( recommendedMaximumIncluded ) return d > recommendedMaximum;
		return d >= recommendedMaximum;
	}
	
	/**
	 * This evaluates the input to the table to see if it can be saved to the database
	 * @param d The double valued number to evaluate
	 * @return the TableStatus of the input number
	 */
	public TableStatus evaluateInput( double d ) {
		// The absolute range is checked first, so a value outside both ranges is NOSAVE rather
		// than WARNSAVE.
		if (aboveAbsolute(d) || belowAbsolute(d)) return TableStatus.NOSAVE;
		if (belowRecommended(d) && !belowAbsolute(d)) return TableStatus.WARNSAVE;
		if (aboveRecommended(d) && !aboveAbsolute(d)) return TableStatus.WARNSAVE;
		// With no bounds set, every value is OKAY.
		return TableStatus.OKAY;
	}
}
