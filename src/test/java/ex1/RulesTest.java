/*
 * Checks the value rules without a database: how InputLimits rates a number, how ParamDef converts
 * units and picks placeholder values, how ParameterVal stores choice codes, and how ParamCompare
 * orders strings.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ex1.InputLimits.TableStatus;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RulesTest {

    @Test
    public void inputLimitsRateAbsoluteBeforeRecommended() {
        // Absolute range 0 to 10, recommended 2 to 8: 10 and 1 fall inside only the absolute
        // range, so they warn, while 10.5 and -1 are refused.
        InputLimits il = new InputLimits("0", "10", "2", "8", null, null, null, null);
        assertEquals(TableStatus.OKAY, il.evaluateInput(2));
        assertEquals(TableStatus.WARNSAVE, il.evaluateInput(10));
        assertEquals(TableStatus.WARNSAVE, il.evaluateInput(1));
        assertEquals(TableStatus.NOSAVE, il.evaluateInput(10.5));
        assertEquals(TableStatus.NOSAVE, il.evaluateInput(-1));

        // Empty strings set no limit; false makes the minimum 0 exclusive, so 0 is refused while
        // 0.001 and 1e9 pass.
        InputLimits exclusive = new InputLimits("0", "", "", "", false, null, null, null);
        assertEquals(TableStatus.NOSAVE, exclusive.evaluateInput(0));
        assertEquals(TableStatus.OKAY, exclusive.evaluateInput(0.001));
        assertEquals(TableStatus.OKAY, exclusive.evaluateInput(1e9));
        assertTrue(TableStatus.WARNSAVE.lessThan(TableStatus.NOSAVE));
        assertFalse(TableStatus.NOSAVE.lessThan(TableStatus.OKAY));
    }

    @Test
    public void paramDefConvertsAlternateUnitsBothWays() {
        ParamDef p = new ParamDef();
        assertEquals("3", p.getAltValue("3"));
        // With factor 2 and addEnd 1, 3 becomes 3*2+1 = 7.0, and the reverse gives (7-1)/2 = 3.0;
        // text that is not a number passes through.
        p.factor = 2.0f;
        assertEquals("6.0", p.getAltValue("3"));
        p.addEnd = 1.0f;
        assertEquals("7.0", p.getAltValue("3"));
        assertEquals("3.0", p.getAltRevValue("7"));
        assertEquals("abc", p.getAltValue("abc"));
    }

    @Test
    public void pseudoValuesFitTheType() {
        ParamDef p = new ParamDef();
        // The choices list is set first because a CHOICE placeholder is the first choice's code.
        p.choices = new ArrayList<>();
        assertEquals("0.0", p.getPseudoVal());
        p.setType(ParamDef.ColumnType.INTEGER);
        assertEquals("0", p.getPseudoVal());
        p.setType(ParamDef.ColumnType.STRING);
        assertEquals("???", p.getPseudoVal());
        p.setType(ParamDef.ColumnType.CHOICE);
        p.choices.add(new ChoiceParm("Straw", 4));
        assertEquals("4", p.getPseudoVal());
    }

    @Test
    public void parameterValStoresChoiceCodes() {
        ParamDef p = new ParamDef();
        p.setType(ParamDef.ColumnType.CHOICE);
        // A factor is set to show that choice codes are never scaled.
        p.factor = 2.0f;
        p.choices = new ArrayList<>(Arrays.asList(new ChoiceParm("Straw", 1), new ChoiceParm("None", -1)));
        ParameterVal v = new ParameterVal(p, "1");
        assertEquals("Straw", v.getVal(true));
        // A name that is not a choice still returns true but keeps the raw code and leaves the
        // value unmodified.
        assertTrue(v.setVal("Unknown", false));
        assertEquals("1", v.getRawVal());
        assertFalse(v.isModified());
        v.setVal("None", false);
        assertEquals("-1", v.getRawVal());
        assertTrue(v.isModified());
        // Codes with no matching choice, or that are not numbers, display as "???".
        assertEquals("???", new ParameterVal(p, "7").getVal(false));
        assertEquals("???", new ParameterVal(p, "x").getVal(false));
        // with alternate units shown a choice name still is not converted by the factor
        assertTrue(v.setVal("Straw", true));
        assertEquals("1", v.getRawVal());
    }

    @Test
    public void paramCompareIsNumericOnlyWhenBothAreNumbers() {
        ParamCompare<String> c = new ParamCompare<>();
        assertTrue(c.compare("10", "9") > 0);
        assertEquals(0, c.compare("1.0", "1"));
        // "9a" is not a number, so the strings are compared as text, and "1" sorts before "9".
        assertTrue(c.compare("10", "9a") < 0);
        assertTrue(c.compare("b", "a") > 0);
    }
}
