/*
 * Builds small arithmetic trees out of Game24Data nodes and checks that their results stay exact
 * fractions. Leaves come from setInitN, and inner nodes join two subtrees with an operator string.
 * getResultStr gives the reduced text, and getResult gives a pair: the whole value with a null
 * second slot when the fraction reduces to an integer.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.edu.qgclient.learn.doubleteacher.httpentity.Game24Data;

import org.junit.Test;

/** Game24Data's exact fractions: results stay reduced fractions, whole ones become integers. */
public class Game24DataTest {

    /**
     * A leaf node that holds one integer.
     */
    private static Game24Data n(int value) {
        Game24Data d = new Game24Data();
        d.setInitN(value);
        return d;
    }

    /**
     * An inner node. Nesting op calls builds deeper expressions, with the subtrees as operands.
     */
    private static Game24Data op(Game24Data a, String operator, Game24Data b) {
        Game24Data d = new Game24Data();
        d.setN1(a);
        d.setOperator(operator);
        d.setN2(b);
        return d;
    }

    @Test
    public void fractionsAreExactAndReduced() {
        // 8 ÷ 3 cannot reduce, so it stays "8/3". 6 ÷ 3 reduces to the whole number "2".
        assertEquals("8/3", op(n(8), "/", n(3)).getResultStr());
        assertEquals("2", op(n(6), "/", n(3)).getResultStr());
        // 1/3 + 1/2 = 2/6 + 3/6 = 5/6.
        assertEquals("5/6", op(op(n(1), "/", n(3)), "+", op(n(1), "/", n(2))).getResultStr());
        // 1/3 − 1/2 = −1/6, with the minus sign on the numerator.
        assertEquals("-1/6", op(op(n(1), "/", n(3)), "-", op(n(1), "/", n(2))).getResultStr());
        // 2/3 × 3/4 = 6/12, which reduces to 1/2.
        assertEquals("1/2", op(op(n(2), "/", n(3)), "*", op(n(3), "/", n(4))).getResultStr());
        // 1/2 ÷ 3/4 = 1/2 × 4/3 = 4/6, which reduces to 2/3.
        assertEquals("2/3", op(op(n(1), "/", n(2)), "/", op(n(3), "/", n(4))).getResultStr());
    }

    @Test
    public void twentyFourFromFractionsIsAWholeNumber() {
        // 3 − 8/3 = 1/3, and 8 ÷ 1/3 = 24. The first slot must equal the boxed Integer 24, and the
        // empty second slot marks a whole number.
        Object[] result = op(n(8), "/", op(n(3), "-", op(n(8), "/", n(3)))).getResult();
        assertEquals(24, result[0]);
        assertNull(result[1]);
        // 1/2 − 2/4 = 0, which also comes back as a whole number with no second part.
        Object[] zero = op(op(n(1), "/", n(2)), "-", op(n(2), "/", n(4))).getResult();
        assertEquals(0, zero[0]);
        assertNull(zero[1]);
    }

    /**
     * Dividing by a zero leaf must throw ArithmeticException rather than give a result.
     */
    @Test(expected = ArithmeticException.class)
    public void divisionByZeroIsNotARule() {
        op(n(8), "/", n(0)).getResult();
    }
}
