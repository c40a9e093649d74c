/*
 * Checks CutCond through its saved string and its comparisons: a condition is written with getStr
 * and parsed back, then each of the four relations is tested at, above and below a bound of 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The data table's conditions as they are saved and applied.
 */
public class CutCondTest {

    @Test
    public void aConditionReadsBackFromItsOwnString() {
        CutCond cd = new CutCond(new CutCond(GLBX.LT, "2.5", true).getStr());
        assertEquals(GLBX.LT, cd.getRelation());
        assertEquals(2.5, cd.getVal(), 0);
        assertTrue(cd.getState());
        // A string with no trailing state word reads back as switched off.
        assertFalse(new CutCond("Data < 2.5").getState());
    }

    @Test
    public void eachRelationHoldsAtItsBoundAsWritten() {
        // Row index is the relation; column 0 is the result at the bound 2 and column 1 at 3,
        // while 1 must give the opposite of 3.
        boolean[][] expected = {{false, true}, {true, true}, {false, false}, {true, false}};
        for (int rel = 0; rel < 4; rel++) {
            CutCond cd = new CutCond(rel, "2", true);
            assertEquals(GLBX.COND_STR[rel], expected[rel][0], cd.applyVal(2));
            assertEquals(GLBX.COND_STR[rel], expected[rel][1], cd.applyVal(3));
            assertEquals(GLBX.COND_STR[rel], !expected[rel][1], cd.applyVal(1));
        }
        // "=>" is none of the written relations, so this condition rejects every value.
        CutCond unknown = new CutCond("Data => 2 true");
        assertFalse(unknown.applyVal(1) || unknown.applyVal(2) || unknown.applyVal(3));
    }
}
